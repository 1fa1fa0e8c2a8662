/*
 * One friend of the signed-in user: the friend's id, an extra text, the relation type and an
 * offline-contact flag, with plain getters and setters. As a BaseNotify it reports
 * FRIEND_RELATION_CHANGE as its type, so an instance can travel the notify path.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.entity.notify.BaseNotify;

/**
 * Entity mapped to table "FRIEND_RELATION" (see FriendRelationDao): one row per friend of the
 * signed-in user. Broadcast as FRIEND_RELATION_CHANGE when the friend list is saved.
 */
public class FriendRelation extends BaseNotify {

    private static final long serialVersionUID = 3594871064185247750L;

    /** 好友的用户id */
    private long userId;
    private String extra;
    /** 好友关系类型 */
    private Integer relationType;
    /** 1: 离线通话联系人 */
    private Integer offlineContact;

    /**
     * Only the id is set; the three other fields stay null, which differs from a zero value.
     */
    public FriendRelation(long userId) {
        this.userId = userId;
    }

    public FriendRelation(long userId, String extra, Integer relationType, Integer offlineContact) {
        this.userId = userId;
        this.extra = extra;
        this.relationType = relationType;
        this.offlineContact = offlineContact;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public Integer getOfflineContact() {
        return offlineContact;
    }

    public void setOfflineContact(Integer offlineContact) {
        this.offlineContact = offlineContact;
    }

    @Override
    public NotifyType getType() {
        // The same constant for every instance, whatever its fields hold.
        return NotifyType.FRIEND_RELATION_CHANGE;
    }
}
