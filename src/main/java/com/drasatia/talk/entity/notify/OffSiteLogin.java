package com.drasatia.talk.entity.notify;

/**
 * Off-site login notice, tagged OFF_SITE_LOGIN: another device logged in with this user id (IM
 * push), or the IM server refused the login and forces a kick-out.
 */
public class OffSiteLogin extends BaseNotify {

    private static final long serialVersionUID = -2021508694457315843L;

    private long userId;
    private String deviceId;
    private boolean forceKickOut;

    @Override
    public NotifyType getType() {
        return NotifyType.OFF_SITE_LOGIN;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isForceKickOut() {
        return forceKickOut;
    }

    public void setForceKickOut(boolean forceKickOut) {
        this.forceKickOut = forceKickOut;
    }
}
