package com.drasatia.talk.entity;

/**
 * Wraps an OfflineVoipFriendNumber in the voip field.
 */
public class VoipinfoParse extends BaseEntity{

    private OfflineVoipFriendNumber voip;

    public OfflineVoipFriendNumber getVoip() {
        return voip;
    }

    /**
     * The setter is named setFriend but writes voip.
     */
    public void setFriend(OfflineVoipFriendNumber voip) {
        this.voip = voip;
    }
}
