package com.drasatia.talk.entity;

/**
 * A user's voice value with its level. Cached in prefs under "voice_value".
 */
public class VoiceValueBasic extends BaseEntity {

    private static final long serialVersionUID = 6893003440549137724L;

    private double voiceValue;
    private int level;
    private String levelName;

    /**
     * The voice value without its fraction, as the screens show it: 12.8 gives 12.
     */
    public int getVoiceValueInt() {
        return (int) voiceValue;
    }

    public void setVoiceValue(double voiceValue) {
        this.voiceValue = voiceValue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
