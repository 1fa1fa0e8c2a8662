package com.drasatia.talk.entity;

/**
 * Groups a VoiceValueBasic with two VoiceValueConfigRes levels, lastVoiceValue and nextVoiceValue.
 * These are plain fields with no logic.
 */
public class VoiceValueDetailRes extends BaseEntity{

    private VoiceValueBasic voiceValueBasicRes;
    /**
     * Both neighbouring levels use the same VoiceValueConfigRes type, so each carries its own
     * threshold, name and limits.
     */
    private VoiceValueConfigRes lastVoiceValue;
    private VoiceValueConfigRes nextVoiceValue;

    public VoiceValueBasic getVoiceValueBasicRes() {
        return voiceValueBasicRes;
    }

    public void setVoiceValueBasicRes(VoiceValueBasic voiceValueBasicRes) {
        this.voiceValueBasicRes = voiceValueBasicRes;
    }

    public VoiceValueConfigRes getLastVoiceValue() {
        return lastVoiceValue;
    }

    public void setLastVoiceValue(VoiceValueConfigRes lastVoiceValue) {
        this.lastVoiceValue = lastVoiceValue;
    }

    public VoiceValueConfigRes getNextVoiceValue() {
        return nextVoiceValue;
    }

    public void setNextVoiceValue(VoiceValueConfigRes nextVoiceValue) {
        this.nextVoiceValue = nextVoiceValue;
    }
}
