package com.drasatia.talk.entity;

/**
 * A topic offered for anonymous random matching (anonymous/topic/list). Cached in prefs with the
 * topic list, so it must stay Serializable.
 */
public class AnonymousMatchTopicRes extends BaseEntity {

    private static final long serialVersionUID = -8455208553203960571L;

    private long anonymousMatchTopicId;
    private String topicContent;

    public long getAnonymousMatchTopicId() {
        return anonymousMatchTopicId;
    }

    public String getTopicContent() {
        return topicContent;
    }
}
