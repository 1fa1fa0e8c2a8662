/*
 * Describes a buddy or lover relation request carried by a message: its ids, relation type, status
 * and extra text. Records are read from the default database by message id, directly or through
 * querySyncInBack with a UserRelationRequestTask. Static getContent picks a localized display
 * string from the relation type and whether the request is out of date.
 */
package com.drasatia.talk.entity;

import android.content.Context;

import com.drasatia.talk.R;
import com.drasatia.talk.dao.JuziSqliteManager;

import java.lang.reflect.Field;
import java.util.List;

public class UserRelationRequest extends BaseMsgExtra {

    private String msgId;

    private long userRelationRequestId;
    private long fromUserId;
    private long toUserId;
    private int relationType;
    private int status;
    private String extra;

    /**
     * Only these two relation types are supported by isSupportRelation and get their own text in
     * getContent.
     */
    public static final int RELATION_BUDDY = 1;
    public static final int RELATION_LOVER = 2;

    /**
     * These are the status values. Only OUT_DATE changes the wording chosen by getContent.
     */
    public static final int IN_REQUEST = 0;
    public static final int CONFIRM = 1;
    public static final int REFUSE = 2;
    public static final int OUT_DATE = 3;

    public UserRelationRequest() {

    }

    public UserRelationRequest(String msgId) {
        this.msgId = msgId;
    }

    public UserRelationRequest(String msgId, long userRelationRequestId, long fromUserId, long toUserId,
            int relationType, int status, String extra) {
        this.msgId = msgId;
        this.userRelationRequestId = userRelationRequestId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.relationType = relationType;
        this.status = status;
        this.extra = extra;
    }


    public long getUserRelationRequestId() {
        return userRelationRequestId;
    }

    public void setUserRelationRequestId(long userRelationRequestId) {
        this.userRelationRequestId = userRelationRequestId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A null msgId returns null before any lookup. Both branches end in the same
     * getUserRelationRequest query. syncInBack only routes it through querySyncInBack with a
     * UserRelationRequestTask instead of running it directly.
     */
    public static UserRelationRequest getByMsgId(String msgId, boolean syncInBack){
        if(msgId == null){
            return null;
        }
        if(syncInBack){
            return querySyncInBack(new UserRelationRequestTask(msgId));
        } else {
            return JuziSqliteManager.initDefaultDbName().getUserRelationRequest(msgId);
        }
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    protected void putField(Field[] fields, List<JuziMsgExtra> list) throws IllegalAccessException,
            IllegalArgumentException {

    }

    public boolean isSupportRelation() {
        return relationType == RELATION_BUDDY || relationType == RELATION_LOVER;
    }

    /**
     * This maps a status onto the boolean overload, so IN_REQUEST, CONFIRM and REFUSE all give the
     * plain text, and OUT_DATE gives the expired text.
     */
    public static String getContent(Context ctx, int relationType, int status){
        return getContent(ctx, relationType, status == OUT_DATE);
    }

    public static String getContent(Context ctx, int relationType, boolean isOutDate){
        int resid;
        // Any type other than RELATION_BUDDY or RELATION_LOVER, for example 0 or 3, falls to
        // chatUnknowMsg whatever isOutDate is.
        switch(relationType){
            case RELATION_BUDDY:
                resid = isOutDate ? R.string.relationRequestBuddyOutDate : R.string.relationRequestBuddy;
                break;
            case RELATION_LOVER:
                resid = isOutDate ? R.string.relationRequestLoverOutDate : R.string.relationRequestLover;
                break;
            default:
                resid = R.string.chatUnknowMsg;
                break;
        }
        return ctx.getString(resid);
    }

}
