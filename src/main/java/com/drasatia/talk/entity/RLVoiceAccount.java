/*
 * Holds one VoIP account string, exposed read-only by its single getter.
 */
package com.drasatia.talk.entity;

/**
 * 融联VOIP账号
 */
public class RLVoiceAccount extends BaseEntity {

    private static final long serialVersionUID = 4930806432702264839L;

    private String voipAccount;

    public String getVoipAccount() {
        return voipAccount;
    }
}
