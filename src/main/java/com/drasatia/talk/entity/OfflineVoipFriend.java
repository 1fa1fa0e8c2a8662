/*
 * Wraps a list of OfflineContact entries, each a profile with an online time and a friend flag.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class OfflineVoipFriend extends BaseEntity {
    private List<OfflineContact> friends;

    public List<OfflineContact> getFriends() {
        return friends;
    }

    public void setFriends(List<OfflineContact> friendsItem) {
        this.friends = friendsItem;
    }

}
