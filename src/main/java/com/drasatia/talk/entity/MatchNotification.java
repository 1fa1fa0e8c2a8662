/*
 * Carries one match event: the user, a timestamp, match type and mode, charge rate, a guid, an
 * optional topic, voice-value details and a showInfo flag. All members are plain getters and
 * setters except getMatchModeEnum, which converts the stored mode code.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.model.VersionType;

public class MatchNotification extends BaseEntity {

    /**
     * Named match-type codes.
     */
    public static final int MATCHED = 0;
    public static final int MATCH_CANCLE = 1;

    private static final long serialVersionUID = 8020180268191099217L;

    private long userId;

    private long timestamp;
    private int matchType;
    private double chargeRate; // 收费标准
    private String guid;
    private int matchMode;//匹配模式

    private AnonymousMatchTopicRes topic;
    private VoiceValueBasic voiceValueBasicRes;
    /**
     * Defaults to false until set.
     */
    private boolean showInfo;


    /**
     * 获得 匹配子对象
     */
    public VoiceValueBasic getVoiceValueBasicRes() {
        return voiceValueBasicRes;
    }

    /**
     * 设置子对象方法
     */
    public void setVoiceValueBasicRes(VoiceValueBasic voiceValueBasicRes) {
        this.voiceValueBasicRes = voiceValueBasicRes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getChargeRate() {
        return chargeRate;
    }

    public void setChargeRate(double chargeRate) {
        this.chargeRate = chargeRate;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMatchMode() {
        return matchMode;
    }

    /**
     * Converts matchMode through VersionType.fromCode on every call without caching, so a later
     * setMatchMode is reflected at once; what comes back for an unknown code is decided by
     * fromCode.
     */
    public VersionType getMatchModeEnum(){
        return VersionType.fromCode(matchMode);
    }

    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public AnonymousMatchTopicRes getTopic() {
        return topic;
    }

    public void setTopic(AnonymousMatchTopicRes topic) {
        this.topic = topic;
    }
}
