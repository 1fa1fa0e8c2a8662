/*
 * Holds one user's decoration grant data: user id and name, count, config id, name, thumbnail,
 * usage tip and expiry text. parseToModel converts it to a DecorationModel.
 */
package com.drasatia.talk.entity;

public class DecorationModelRes extends BaseEntity {

    private long userId;

    private String userName;

    private int count;

    private long decorationConfigId;

    private String decorationName;

    private String decorationThumb;

    private String usageTip;

    // 有效期
    private String expirationTimeDescription;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDecorationConfigId() {
        return decorationConfigId;
    }

    public void setDecorationConfigId(long decorationConfigId) {
        this.decorationConfigId = decorationConfigId;
    }

    public String getDecorationName() {
        return decorationName;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }

    public String getDecorationThumb() {
        return decorationThumb;
    }

    public void setDecorationThumb(String decorationThumb) {
        this.decorationThumb = decorationThumb;
    }

    public String getUsageTip() {
        return usageTip;
    }

    public void setUsageTip(String usageTip) {
        this.usageTip = usageTip;
    }

    public String getExpirationTimeDescription() {
        return expirationTimeDescription;
    }

    public void setExpirationTimeDescription(String expirationTimeDescription) {
        this.expirationTimeDescription = expirationTimeDescription;
    }

    /**
     * Uses msgId both as the decoration key and as the message id. The userId and userName in res
     * are not carried over; the target user comes from the toUserId argument, boxed to Long for
     * the constructor. For example, parseToModel("m1", res, 42) gives a model whose decorationKey
     * and msgId are both "m1", with toUserId set from getSafety(42). res must be non-null, or the
     * first getter call throws a NullPointerException.
     */
    public static DecorationModel parseToModel(String msgId,
                                               DecorationModelRes res, long toUserId) {
        return new DecorationModel(msgId, res.getDecorationConfigId(), msgId,
                res.getDecorationName(), res.getDecorationThumb(),
                res.getUsageTip(), res.getExpirationTimeDescription(),
                res.getCount(), toUserId);
    }
}
