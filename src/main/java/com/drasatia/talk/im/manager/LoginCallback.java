/*
 * Handles the reply to the auth request sent by LoginManager. It writes the outcome into
 * LoginManager.loginState and posts it on EventBus, so subscribers see LOGIN_SUCCESS or
 * LOGIN_FAILED. Success also posts ConnectEvent.CONNECT and sends a follow-up packet. An error
 * with code 12100 turns off auto-reconnect and broadcasts a forced kick-out OffSiteLogin before
 * reporting the failure.
 */
package com.drasatia.talk.im.manager;

import com.drasatia.talk.entity.notify.OffSiteLogin;
import com.drasatia.talk.im.codec.AuthRequestHandler;
import com.drasatia.talk.im.codec.PacketRequest;
import com.drasatia.talk.im.events.ConnectEvent;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;

class LoginCallback extends ResponseHandler<AuthRequestHandler, Object>{

    final LoginManager loginManager;

    LoginCallback(final LoginManager instance, AuthRequestHandler request) {
        super(request);
        this.loginManager = instance;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, Object o) {
        LogUtil.i(TAG, "登录成功");
        de.greenrobot.event.EventBus.getDefault().post(ConnectEvent.CONNECT);
        // The state is stored before it is posted, so a handler that reads loginState sees the
        // same value as the event.
        loginManager.loginState = ImEventType.LOGIN_SUCCESS;
        de.greenrobot.event.EventBus.getDefault().post(loginManager.loginState);

        ImProto.Packet resendPacket = PacketRequest.buildPacket(100, 104);
        loginManager.socketManager.sendMessage(resendPacket, null, null);
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError sendError) {
        int errorCode = sendError.getErrorCode();
        LogUtil.w(TAG, "登录失败,code-->" + errorCode);

        // Auto-reconnect is switched off before the broadcast, so the kicked-out session is not
        // re-established automatically.
        if (errorCode == 12100) {
            ConnectManager.getInstance().setAutoReconnect(false);
            OffSiteLogin offSiteLogin = new OffSiteLogin();
            offSiteLogin.setForceKickOut(true);
            GlobalNotifyReceiver.broadcast(offSiteLogin);
        }

        loginManager.loginState = ImEventType.LOGIN_FAILED;
        de.greenrobot.event.EventBus.getDefault().post(loginManager.loginState);
    }

    @Override
    public void onFailure() {
        LogUtil.w(TAG, "登录失败");

        // LOGIN_FAILED, unlike LOGIN_PROGRESS or LOGIN_SUCCESS, lets performLogin send a new auth
        // request later.
        loginManager.loginState = ImEventType.LOGIN_FAILED;
        de.greenrobot.event.EventBus.getDefault().post(loginManager.loginState);
    }
}
