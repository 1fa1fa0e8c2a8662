/*
 * Holds one reminder about activity on a daily status post, sent from one user to another, with a
 * read status and a type code. The sender, the recipient, the daily status, the comment and the
 * image list are not stored up front. Each getter loads its object once through JuziSqliteManager
 * or DailyStatus and caches it in a field. A matching setter can fill that cache ahead of time, so
 * no lookup runs. The image list depends on the daily status, so getImgList triggers
 * getDailyStatus first.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.List;

public class MessageReminder extends BaseEntity {

    /**
     * The default short value 0 matches STATUS_UNREAD, so a reminder built with the no-argument
     * constructor reads as unread.
     */
    public static short STATUS_UNREAD = 0;
    public static short STATUS_READED = 1;

    public static short TYPE_DAILY_COMMENT = 0; // 动态评论
    public static short TYPE_DAILY_STATUS_FAIL = 1; // 动态管控审核回执
    public static short TYPE_DAILY_STATUS_REPLY = 2; // 动态评论回复
    public static short TYPE_COMMENT_DELETE = 3; // 评论删除
    public static short TYPE_DAILY_PRAISE_USER = 4; // 动态点赞

    private List<CommonImg> imgList;

    private String messageReminderKey;
    private long dataId;
    private long userIdFrom;
    private long userIdTo;
    private String content;
    private long createOn;

    private short status;

    private short type;

    private String extra;

    /**
     * Like imgList, these are lazy caches: null means either not loaded yet or the last lookup
     * returned null, and in both cases the next getter call queries again.
     */
    private UserBasic userBasic;
    private UserBasic userBasicTo;
    private DailyStatus dailyStatus;
    private DailyStatusComment comment;
    String dataKey;


    public MessageReminder(String messageReminderKey) {
        this.messageReminderKey = messageReminderKey;
    }


    public MessageReminder() {
    }


    /**
     * Sets only the stored columns; the related objects stay null until their getters load them.
     */
    public MessageReminder(String messageReminderKey, String dataKey, long dataId, long userIdFrom, long userIdTo,
                           String content, long createOn, short status, short type, String extra) {
        this.messageReminderKey = messageReminderKey;
        this.dataKey = dataKey;
        this.dataId = dataId;
        this.userIdFrom = userIdFrom;
        this.userIdTo = userIdTo;
        this.content = content;
        this.createOn = createOn;
        this.status = status;
        this.type = type;
        this.extra = extra;
    }

    public String getMessageReminderKey() {
        return messageReminderKey;
    }

    public void setMessageReminderKey(String messageReminderKey) {
        this.messageReminderKey = messageReminderKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Needs the daily status first: if getDailyStatus yields null, the list stays null and the
     * whole lookup repeats on the next call. Otherwise the images are fetched by that status's
     * dailyStatusKey, not by this reminder's dataId.
     */
    public List<CommonImg> getImgList() {
        if (imgList == null) {
            DailyStatus daily = getDailyStatus();
            if (daily != null) {
                imgList = JuziSqliteManager.initDefaultDbName().getCommonImgsAsync(daily.getDailyStatusKey());
            }
        }
        return imgList;
    }

    public void setImgList(List<CommonImg> imgList) {
        this.imgList = imgList;
    }

 


    /**
     * Loads the sender profile by userIdFrom; a null result is not cached, so a missing user is
     * queried again on every call.
     */
    public UserBasic getUserBasic() {
        if (userBasic == null) {
            setUserBasic(JuziSqliteManager.initDefaultDbName().loadUserBasic( userIdFrom));
        }
        return userBasic;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public UserBasic getUserBasicTo() {
        if (userBasicTo == null) {
            // When the recipient is the signed-in user, the profile comes from the app's in-memory
            // user info instead of the database.
            if (userIdTo == JuziApplication.getUid()) {
                setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
            } else {
                setUserBasicTo(JuziSqliteManager.initDefaultDbName()
                        .loadUserBasic( userIdTo));
            }
        }
        return userBasicTo;
    }

    public void setUserBasicTo(UserBasic userBasicTo) {
        this.userBasicTo = userBasicTo;
    }

    public DailyStatus getDailyStatus() {
        if (dailyStatus == null) {
            // The query receives this whole reminder wrapped in a DailyStatusTask, rather than a
            // single key.
            dailyStatus = DailyStatus.querySyncInBack(new DailyStatusTask(this));
        }
        return dailyStatus;
    }

    public void setDailyStatus(DailyStatus dailyStatus) {
        this.dailyStatus = dailyStatus;
    }

    public DailyStatusComment getComment() {
        if (comment == null) {
            // Here dataId is used as the id of the comment to look up.
            comment = JuziSqliteManager.initDefaultDbName().getDailyStatusCommentAsync(dataId);
        }
        return comment;
    }

    public void setComment(DailyStatusComment comment) {
        this.comment = comment;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getUserIdFrom() {
        return userIdFrom;
    }

    public void setUserIdFrom(long userIdFrom) {
        this.userIdFrom = userIdFrom;
    }

    public long getUserIdTo() {
        return userIdTo;
    }

    public void setUserIdTo(long userIdTo) {
        this.userIdTo = userIdTo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateOn() {
        return createOn;
    }

    public void setCreateOn(long createOn) {
        this.createOn = createOn;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
