package com.drasatia.talk.entity;

/**
 * Wraps a VoiceValueBasic under the voiceValue field.
 */
public class VoiceValueModel extends BaseEntity{

    private VoiceValueBasic voiceValue;

    public VoiceValueBasic getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(VoiceValueBasic voiceValue) {
        this.voiceValue = voiceValue;
    }
}
