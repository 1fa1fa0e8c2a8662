package com.drasatia.talk.entity;

/**
 * Answer of the random match poll (GET anonymous/match): anonymous is null until a match is
 * found; index is the queue position (negative when unknown) and version the queue state to send
 * with the next poll.
 */
public class RandomMatchCheck extends BaseEntity {

    private static final long serialVersionUID = -2985263707406468170L;

    private RandomMatchRes anonymous;
    private int index;
    private long version;
    private long timestamp;

    /**
     * Returns null when the text is empty or Gson fails to parse it.
     */
    public static RandomMatchCheck parse(String rawMsg) {
        return parse(rawMsg, RandomMatchCheck.class);
    }

    public RandomMatchRes getAnonymous() {
        return anonymous;
    }

    public int getIndex() {
        return index;
    }

    public long getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
