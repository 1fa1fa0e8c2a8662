/*
 * Wraps a VoiceValueDetailRes under the voiceValue field.
 */
package com.drasatia.talk.entity;

public class VoiceValueDetailModel extends BaseEntity{

    private VoiceValueDetailRes voiceValue;

    public VoiceValueDetailRes getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(VoiceValueDetailRes voiceValue) {
        this.voiceValue = voiceValue;
    }
}
