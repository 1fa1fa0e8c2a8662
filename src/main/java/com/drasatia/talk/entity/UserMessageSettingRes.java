/*
 * Holds a user's message-notification settings: switches for notification, sound, vibration,
 * silence, friend requests and loudspeaker, plus a silence window. The window bounds are stored as
 * set but read back divided by 60.
 */
package com.drasatia.talk.entity;

public class UserMessageSettingRes extends BaseEntity{
    private static final long serialVersionUID = 3890796191208988616L;

    private boolean notification;
    private boolean soundEnable;
    private boolean vibrationEnable;
    private boolean silence;
    private int silenceFrom;
    private int silenceTo;
    private boolean friendsRequest;
    private boolean loudspeakerSwitch;

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    public boolean isVibrationEnable() {
        return vibrationEnable;
    }

    public void setVibrationEnable(boolean vibrationEnable) {
        this.vibrationEnable = vibrationEnable;
    }

    public boolean isSilence() {
        return silence;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    public int getSilenceFrom() {
        // Integer division by 60 means the getter does not mirror the setter. For example,
        // setSilenceFrom(1380) makes this return 23, and a stored 59 reads back as 0.
        return silenceFrom/60;
    }

    public void setSilenceFrom(int silenceFrom) {
        this.silenceFrom = silenceFrom;
    }

    public int getSilenceTo() {
        // Same rule as getSilenceFrom: setSilenceTo(450) reads back as 7, because the remainder of
        // 30 is dropped.
        return silenceTo/60;
    }

    public void setSilenceTo(int silenceTo) {
        this.silenceTo = silenceTo;
    }

    public boolean isFriendsRequest() {
        return friendsRequest;
    }

    public void setFriendsRequest(boolean friendsRequest) {
        this.friendsRequest = friendsRequest;
    }

    public boolean isLoudspeakerSwitch() {
        return loudspeakerSwitch;
    }

    public void setLoudspeakerSwitch(boolean loudspeakerSwitch) {
        this.loudspeakerSwitch = loudspeakerSwitch;
    }

}
