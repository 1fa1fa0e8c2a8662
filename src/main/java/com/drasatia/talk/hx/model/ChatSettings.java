package com.drasatia.talk.hx.model;

/**
 * Settings the chat SDK helper copies onto the SDK's chat options, plus the stored credentials.
 * getNotifyText names the process the SDK may start in.
 */
public abstract class ChatSettings {

    public abstract void setUseRoster(boolean value);

    public abstract boolean isUseRoster();

    public abstract boolean isNotifyBySoundAndVibrate();

    public abstract void setNoticeBySound(boolean value);

    public abstract boolean isNoticeBySound();

    public abstract void setNoticedByVibrate(boolean value);

    public abstract boolean isNoticedByVibrate();

    public abstract void setUseSpeaker(boolean value);

    public abstract boolean isUseSpeaker();

    public abstract boolean setUsername(String username);

    public abstract String getUsername();

    public abstract boolean setPassword(String password);

    public abstract String getPassword();

    public abstract String getNotifyText();

    public boolean isDebugMode() {
        return false;
    }

    public boolean isAcceptInvitationAlways() {
        return true;
    }

    /**
     * Read acks let the other side see which messages were read.
     */
    public boolean isRequireAck() {
        return true;
    }

    /**
     * Delivery acks mark sent messages as delivered (HxEventListener, ChatAdapter).
     */
    public boolean isRequireDeliveryAck() {
        return true;
    }
}
