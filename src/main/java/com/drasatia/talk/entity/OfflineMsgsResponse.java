/*
 * Outer response wrapper whose single offlineMessages field holds an OfflineMsgResponse, which in
 * turn holds the typed offline message lists.
 */
package com.drasatia.talk.entity;

public class OfflineMsgsResponse extends BaseEntity {

    private static final long serialVersionUID = -3151956326221034353L;

    private OfflineMsgResponse offlineMessages;

    public OfflineMsgResponse getOfflineMessages() {
        return offlineMessages;
    }

    public void setOfflineMessages(OfflineMsgResponse offlineMessages) {
        this.offlineMessages = offlineMessages;
    }

}
