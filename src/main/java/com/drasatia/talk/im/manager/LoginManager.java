/*
 * Logs the user in to the IM server once a socket connection exists, using an account type and IM
 * token either loaded through AccountUtil or passed to loginWithAccount. A DO_LOGIN action or a
 * direct call first posts LOGIN_PROGRESS. It then logs in at once if SocketManager reports a
 * connection; otherwise it posts DO_CONNECT_SERVER, and the later CON_SERVER_SUCCESS event
 * triggers the login. loginState, shared with LoginCallback, keeps a second auth request from
 * going out while one is pending or has succeeded. It is cleared when the connection fails or
 * drops.
 */
package com.drasatia.talk.im.manager;

import android.text.TextUtils;

import com.google.protobuf.ByteString;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.im.codec.AuthRequestHandler;
import com.drasatia.talk.im.codec.UidRequest;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.events.ServiceAction;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.util.AccountUtil;

public class LoginManager extends BaseManager {


	private static LoginManager instance;

	private String imToken;
	private InviteCount account;
	SocketManager socketManager;

	// 当前发送auth请求的状态
	ImEventType loginState;
	private final Object stateLock = new Object();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	private void loadAccount() {
		// Stored values are read only when the in-memory pair is unusable, so an account set by
		// loginWithAccount is kept. Any account type outside the four listed clears both fields,
		// leaving hasAccount false.
		if (!hasAccount()) {
			account = AccountUtil.getLoginType(context);
			imToken = AccountUtil.getImToken(context);
			AppManager.log('d', tag, "type-->" + account + ";im token-->" + (TextUtils.isEmpty(imToken) ? "empty" : "***"));
			switch (account) {
				case PHONE_COUNT:
				case QQ_COUNT:
				case WEIBO_COUNT:
				case WX_COUNT:
					break;
				default:
					account = null;
					imToken = null;
					AppManager.log('w', tag, "当前无自动登录账号信息");
					break;
            }
		}
	}

	private boolean hasAccount() {
		return account != null && !TextUtils.isEmpty(imToken);
	}

	public void onEvent(ImEventType event) {
		switch (event) {
		case CON_SERVER_SUCCESS:
            // Both login paths call performLogin under stateLock, so its check and set of
            // loginState happen as one step.
            synchronized (stateLock) {
                performLogin();
            }
			break;
		case CON_SERVER_DISCONNET:
		case CON_SERVER_FAILED:
			// Clearing the state lets the next successful connect log in again.
			loginState = null;
			break;
		default:
			break;
		}
	}

	public void onEvent(ServiceAction event) {
		switch (event) {
		case DO_LOGIN:
			LogUtil.i(tag, "接收登录操作事件");
			doLogin();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
        de.greenrobot.event.EventBus.getDefault().post(ImEventType.LOGIN_PROGRESS);
        loadAccount();
        if (hasAccount()) {
            loginOrConnect();
        }
	}

	private void loginOrConnect() {
        if (SocketManager.getInstance().isConnected()) {
            LogUtil.d(tag, "已连接至服务器，直接登录");
            synchronized (stateLock) {
                performLogin();
            }
        } else {
            LogUtil.w(tag, "还未连接至服务器，先连接服务器");
            de.greenrobot.event.EventBus.getDefault().post(ServiceAction.DO_CONNECT_SERVER);
        }
	}

	public void loginWithAccount(InviteCount account, String imToken) {
		// Switching to a different token while the state is not LOGIN_FAILED clears the state and
		// asks SocketManager to drop the connection, so the new credentials get a fresh session.
		// For example, after logging in with token A, a call with token B clears the state, posts
		// DO_DISCONNECT_SERVER, and then goes through loginOrConnect.
		if(!imToken.equals(this.imToken) && loginState != ImEventType.LOGIN_FAILED) {
			loginState = null;
			de.greenrobot.event.EventBus.getDefault().post(ServiceAction.DO_DISCONNECT_SERVER);
		}
		this.account = account;
		this.imToken = imToken;

        de.greenrobot.event.EventBus.getDefault().post(ImEventType.LOGIN_PROGRESS);
		loginOrConnect();
	}

    private void sendSessionRequest() {
        UidRequest uidRequest = new UidRequest(100, 101);
        ImProto.PacketHeader requestPacket = uidRequest.getType();

        ImProto.UidMessage requestMessage = UidRequest.buildUidMessage();
        ByteString content = uidRequest.serialize(requestMessage);

        ImProto.Packet sendPacket = uidRequest.buildPacket(requestPacket, content);

        socketManager.sendMessage(sendPacket, null, null);
    }

	private void performLogin() {
		// A null or failed state allows a new attempt. Both an account and a non-empty token are
		// required.
		if (loginState != null && loginState != ImEventType.LOGIN_FAILED) {
			LogUtil.w(tag, "当前正在登录中或已登录成功-->" + loginState.name());
			return;
		} else if (!hasAccount()) {
			LogUtil.w(tag, "无账号信息");
			return;
		}
		// The state is set before sending, so a second CON_SERVER_SUCCESS or DO_LOGIN returns
		// early instead of sending a duplicate auth request.
		loginState = ImEventType.LOGIN_PROGRESS;

		final AuthRequestHandler authRequest = new AuthRequestHandler(200, 100);
		ImProto.PacketHeader requestPacket = authRequest.getType();

		ImProto.LoginRequestProto requestMessage = AuthRequestHandler.buildLoginRequest(account, imToken);
		ByteString content = authRequest.serialize(requestMessage);
		ImProto.Packet sendPacket = authRequest.buildPacket(requestPacket, content);

		// The request key lets SocketManager register LoginCallback in RequestCallbackQueue so the
		// reply reaches it. When no connection exists, SocketManager reports the error to the
		// callback's onErrorCode instead.
		socketManager.sendMessage(sendPacket, authRequest.getKey(), new LoginCallback(this, authRequest));
	}

	@Override
	public void onStart() {
		// performLogin and LoginCallback use this field, so onStart must have run before any
		// login.
		socketManager = SocketManager.getInstance();
		de.greenrobot.event.EventBus.getDefault().register(this, 11);
	}

	@Override
	public void onStop() {
		LogUtil.i(tag, "reset login manager");
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

    @Override
    public void release() {
        // loginState and socketManager are left as they are. Nulling instance makes getInstance
        // build a new manager.
        account = null;
        imToken = null;
        instance = null;
    }


}
