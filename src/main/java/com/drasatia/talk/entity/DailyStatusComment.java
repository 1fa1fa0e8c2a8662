/*
 * A comment on a daily status, either directly on the status or as a reply to an earlier comment.
 * It holds both parties' ids plus optional display names and UserBasic objects. createMsgReminder
 * turns it into an unread MessageReminder, and the static isFriendOrMyComment filters which
 * comments the signed-in user sees. isNeedCreateReminder takes the whole DailyStatusRes and
 * decides whether the signed-in user should be reminded, using two private scans of its comment
 * and praise lists. The signed-in user id always comes from JuziApplication.getUid().
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusComment extends BaseEntity {

    public static short STATUS_NORMAL = 0;

    public static short STATUS_DELETE = 1;

    private UserBasic userBasicFrom;

    private UserBasic userBasicTo;

    /**
     * Display names are read through getUserNameFrom and getUserNameTo, which turn null into the
     * empty string so callers can concatenate them without null checks.
     */
    private String userNameFrom;

    private String userNameTo;

    /**
     * 状态评论Id
     */
    private long dailyStatusCommentId;

    /**
     * 状态Id
     */
    private long dailyStatusId;

    /**
     * 评论人
     */
    private long commentUserFrom;

    /**
     * 被评论人Id
     */
    private long toDailyStatusCommentUserId;

    /**
     * 被评论的评论Id
     */
    private long toDailyStatusCommentId;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 创建时间
     */
    private long createdOn;

    private short status;

    public DailyStatusComment() {

    }

    public DailyStatusComment(long dailyStatusCommentId) {
        this.dailyStatusCommentId = dailyStatusCommentId;
    }

    public DailyStatusComment(long dailyStatusCommentId, long dailyStatusId,
                              long commentUserFrom, long toDailyStatusCommentUserId, long toDailyStatusCommentId,
                              String content, long createdOn, short status) {
        this.dailyStatusCommentId = dailyStatusCommentId;
        this.dailyStatusId = dailyStatusId;
        this.commentUserFrom = commentUserFrom;
        this.toDailyStatusCommentUserId = toDailyStatusCommentUserId;
        this.toDailyStatusCommentId = toDailyStatusCommentId;
        this.content = content;
        this.createdOn = createdOn;
        this.status = status;
    }

    /**
     * The reminder's data key is the status key and its data id is this comment's id. The sender
     * is the commenter, the recipient is the user being answered, and the creation time is the
     * comment's own time.
     */
    public MessageReminder createMsgReminder(DailyStatus dailyStatus) {
        MessageReminder msgReminder = new MessageReminder(ToastUtil.generateId());
        msgReminder.setDataKey(dailyStatus.getDailyStatusKey());
        msgReminder.setDailyStatus(dailyStatus);
        msgReminder.setDataId(dailyStatusCommentId);
        msgReminder.setUserIdFrom(commentUserFrom);
        msgReminder.setContent(content);
        msgReminder.setUserIdTo(toDailyStatusCommentUserId);
        msgReminder.setStatus(MessageReminder.STATUS_UNREAD);
        // An id of 0 means the comment targets no earlier comment, so it is typed
        // TYPE_DAILY_STATUS_REPLY. Any other id, say 17, means it answers comment 17 and is typed
        // TYPE_DAILY_COMMENT.
        if (toDailyStatusCommentId == 0) {
            msgReminder.setType(MessageReminder.TYPE_DAILY_STATUS_REPLY);
        } else {
            msgReminder.setType(MessageReminder.TYPE_DAILY_COMMENT);
        }
        msgReminder.setCreateOn(createdOn);
        return msgReminder;
    }

    public UserBasic getUserBasicFrom() {
        return userBasicFrom;
    }

    public void setUserBasicFrom(UserBasic userBasicFrom) {
        this.userBasicFrom = userBasicFrom;
    }

    public UserBasic getUserBasicTo() {
        return userBasicTo;
    }

    public void setUserBasicTo(UserBasic userBasicTo) {
        this.userBasicTo = userBasicTo;
    }

    public String getUserNameFrom() {
        return userNameFrom == null ? "" : userNameFrom;
    }

    public void setUserNameFrom(String userNameFrom) {
        this.userNameFrom = userNameFrom;
    }

    public String getUserNameTo() {
        return userNameTo == null ? "" : userNameTo;
    }

    public void setUserNameTo(String userNameTo) {
        this.userNameTo = userNameTo;
    }

    public long getDailyStatusCommentId() {
        return dailyStatusCommentId;
    }

    public void setDailyStatusCommentId(long dailyStatusCommentId) {
        this.dailyStatusCommentId = dailyStatusCommentId;
    }

    public long getDailyStatusId() {
        return dailyStatusId;
    }

    public void setDailyStatusId(long dailyStatusId) {
        this.dailyStatusId = dailyStatusId;
    }

    public long getCommentUserFrom() {
        return commentUserFrom;
    }

    public void setCommentUserFrom(long commentUserFrom) {
        this.commentUserFrom = commentUserFrom;
    }

    public long getToDailyStatusCommentUserId() {
        return toDailyStatusCommentUserId;
    }

    public void setToDailyStatusCommentUserId(long toDailyStatusCommentUserId) {
        this.toDailyStatusCommentUserId = toDailyStatusCommentUserId;
    }

    public long getToDailyStatusCommentId() {
        return toDailyStatusCommentId;
    }

    public void setToDailyStatusCommentId(long toDailyStatusCommentId) {
        this.toDailyStatusCommentId = toDailyStatusCommentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    /**
     * 判断是否为好友的评论
     *
     * @param uList
     * @return
     */
    public static boolean isFriendOrMyComment(DailyStatusComment item, List<Long> uList) {
        // Deleted comments never pass. Otherwise a null friend list lets every comment through.
        // With a list, a comment passes when both commenter and target are in it, or when the
        // signed-in user is either party. For example, with uList [5, 8] and signed-in user 3, a
        // comment from 5 to 8 passes, one from 5 to 9 fails, and one from 9 to 3 passes.
        if (item.getStatus() != DailyStatusComment.STATUS_DELETE
                && (
                uList == null
                        || (uList.contains(item.getCommentUserFrom())
                        && uList.contains(item.getToDailyStatusCommentUserId()))
                        || item.getCommentUserFrom() == JuziApplication.getUid()
                        || item.getToDailyStatusCommentUserId() == JuziApplication.getUid())) {

            return true;
        }
        return false;
    }

    /**
     * 是否需要手机提醒
     *
     * @param dailyStatusRes
     * @return
     */
    public boolean isNeedCreateReminder(DailyStatusRes dailyStatusRes) {
        // Three cases can trigger a reminder, and each requires that the commenter is not the
        // signed-in user. The first is a comment addressed to the signed-in user. The second is
        // any comment on a status the signed-in user owns. The third is the status owner
        // commenting on their own status after the signed-in user has already commented on it or
        // praised it.
        DailyStatus dailyStatus = dailyStatusRes.getDailyStatus();
        List<DailyStatusComment> dailyStatusCommentResList = dailyStatusRes
                .getDailyStatusCommentResList();
        // The praise object may be null, which the condition checks. Because of short-circuit
        // evaluation, the comment list is scanned only when the commenter is the status owner, and
        // it must then be non-null. A non-null praise object must likewise have a non-null praise
        // user list.
        DailyStatusPraiseRes dailyStatusPraiseRes = dailyStatusRes.getDailyStatusPraiseRes();
        // 评论container 我
        if ((getToDailyStatusCommentUserId() == JuziApplication.getUid() && getCommentUserFrom() != JuziApplication
                .getUid())
                // 对我发出的状态进行评论 , 并且不是自己回复自己
                || ((dailyStatus.getUserId() == JuziApplication.getUid()) && getCommentUserFrom() != JuziApplication
                .getUid())
                // 状态发布者评论自己的状态，并且自己有参与评论或点赞
                || (getCommentUserFrom() == dailyStatus.getUserId()
                && (isCommentContainerMe(dailyStatusCommentResList) || (dailyStatusPraiseRes != null && isPraiseContainerMe(dailyStatusPraiseRes))) && getCommentUserFrom() != JuziApplication
                .getUid())) {
            return true;
        }
        return false;
    }

    // 判断评论列表中是否有自己
    private boolean isCommentContainerMe(List<DailyStatusComment> dailyStatusCommentResList) {
        // Matches on each entry's commenter id only; being just the target of a comment does not
        // count as taking part.
        for (DailyStatusComment item : dailyStatusCommentResList) {
            if (item.getCommentUserFrom() == JuziApplication.getUid()) {
                return true;
            }
        }

        return false;

    }

    // 判断点赞列表中是否有自己
    private boolean isPraiseContainerMe(DailyStatusPraiseRes dailyStatusPraiseRes) {
        // Scans the praise users for the signed-in user id directly, without using the cached flag
        // in DailyStatusPraiseRes.isPraise.
        List<DailyPraiseUser> praiseUser = dailyStatusPraiseRes.getPraiseUser();
        for (DailyPraiseUser item : praiseUser) {
            if (item.getUserId() == JuziApplication.getUid()) {
                return true;
            }
        }

        return false;
    }
}
