package com.drasatia.talk.entity.notify;

/**
 * Loudspeaker broadcast (IM push 710/100), tagged LOUD_SPEAKER. Screens show it when it passes
 * between the users they concern.
 */
public class LoudSpeaker extends BaseNotify {

    private static final long serialVersionUID = -7329419617713504838L;

    /** 2: shown as a text broadcast */
    private int speakerType;
    private long fromUserId;
    private long toUserId;
    private String content;
    /** true: the largest amount, shown longer and in cycling colours */
    private boolean maxAmount;
    private String chatRoomsId;

    @Override
    public NotifyType getType() {
        return NotifyType.LOUD_SPEAKER;
    }

    public int getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(int speakerType) {
        this.speakerType = speakerType;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(boolean maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setChatRoomsId(String chatRoomsId) {
        this.chatRoomsId = chatRoomsId;
    }
}
