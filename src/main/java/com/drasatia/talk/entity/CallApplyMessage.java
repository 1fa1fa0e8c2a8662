/*
 * Plain holder for one comment on a call application's reply thread: the writer's id and nickname,
 * the text and the reply time, each with a getter and setter and no checks.
 */
package com.drasatia.talk.entity;

/**
 * One comment in the reply thread of a call application.
 */
public class CallApplyMessage extends BaseEntity {

    private static final long serialVersionUID = -5543066935346212286L;

    /**
     * Set separately from nickName; nothing here keeps the two consistent.
     */
    private long userId;
    private String nickName;
    private String comment;
    /** reply time, epoch milliseconds */
    private long replyTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
