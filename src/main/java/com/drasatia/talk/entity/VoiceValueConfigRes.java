/*
 * Holds one voice-value level: its threshold value, level name, friend-request count and maximum
 * recording sessions.
 */
package com.drasatia.talk.entity;

public class VoiceValueConfigRes extends BaseEntity{

    private double voiceValue;
    private String levelName;
    private int friendsRequestCount;
    private int maxRecordingSession;

    public double getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(double voiceValue) {
        this.voiceValue = voiceValue;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getFriendsRequestCount() {
        return friendsRequestCount;
    }

    public void setFriendsRequestCount(int friendsRequestCount) {
        this.friendsRequestCount = friendsRequestCount;
    }

    public int getMaxRecordingSession() {
        return maxRecordingSession;
    }

    public void setMaxRecordingSession(int maxRecordingSession) {
        this.maxRecordingSession = maxRecordingSession;
    }
    
    /**
     * The cast truncates toward zero, so a voiceValue of 99.7 reads as 99.
     */
    public int getVoiceValueInt() {
        return (int)voiceValue;
    }
}
