/*
 * Generic envelope for one offline message: a message id, sender and recipient user ids, a
 * creation time, and a payload. The payload's type T is a BaseMsgExtra subtype chosen by whoever
 * declares the envelope.
 */
package com.drasatia.talk.entity;

public class OfflineMsg<T extends BaseMsgExtra> extends BaseEntity {

    private static final long serialVersionUID = -2586128346857509742L;
    /**
     * messageId
     */
    private String messageId;
    private long fromUserID;
    private long toUserId;
    private long createTime;
    /**
     * Payload typed by T; OfflineMsgResponse, for example, declares envelopes that carry
     * HongbaoRes here.
     */
    private T offlineMessage;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(long fromUserID) {
        this.fromUserID = fromUserID;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public T getOfflineMessage() {
        return offlineMessage;
    }

    public void setOfflineMessage(T offlineMessage) {
        this.offlineMessage = offlineMessage;
    }

}
