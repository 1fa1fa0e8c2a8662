/*
 * The matched partner from the random match poll: a guid, the partner's user id, the match mode,
 * whether to show their info, the topic and a voice value, all read-only.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.model.VersionType;

/**
 * The match found for this user, as the random match poll (GET anonymous/match) returns it.
 */
public class RandomMatchRes extends BaseEntity {

    private static final long serialVersionUID = 4101541987337458306L;

    private String guid;
    /** 匹配到的用户id */
    private long userId;
    /** 匹配模式 */
    private int matchMode;
    private boolean showInfo;
    private AnonymousMatchTopicRes topic;
    private VoiceValueBasic voiceValueBasicRes;

    public String getGuid() {
        return guid;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The raw int is not exposed; each call converts it through VersionType.fromCode.
     */
    public VersionType getMatchModeEnum() {
        return VersionType.fromCode(matchMode);
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public AnonymousMatchTopicRes getTopic() {
        return topic;
    }

    public VoiceValueBasic getVoiceValueBasicRes() {
        return voiceValueBasicRes;
    }
}
