/*
 * A notification entity whose type is always ANONYMOUS_PRAISE, carrying the sending user's id and
 * a guid.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.entity.notify.BaseNotify;

public class AnonymousPraiseNotification extends BaseNotify {

    private static final long serialVersionUID = -2044528957531765600L;
    private long fromUserId;
    private String guid;

    /**
     * Returned as a constant rather than stored, so every instance reports the same NotifyType
     * whatever its fields hold.
     */
    @Override
    public NotifyType getType() {
        return NotifyType.ANONYMOUS_PRAISE;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
