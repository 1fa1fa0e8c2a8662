/*
 * Client-side entry point to the IM service: initializeInstance starts IMService and registers on
 * EventBus, and the command methods forward work to IMService once IMService.getInstance returns
 * it. When the service does not exist yet, a call is wrapped in CommandTask and RetryTask, which
 * poll every 500 ms and then re-invoke the same method. Status events update imStatus and reach
 * the PacketListener; incoming messages go to a waiting request callback, otherwise to
 * PushDispatcher on a background thread.
 */
package com.drasatia.talk.im.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Process;

import de.greenrobot.event.EventBus;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.im.codec.BaseRequestHandler;
import com.drasatia.talk.im.codec.PushDispatcher;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.events.MessageHolder;
import com.drasatia.talk.im.events.ServiceAction;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.Packet;
import com.drasatia.talk.im.proto.ImProto.RequestMessage;
import com.drasatia.talk.im.request.PacketListener;
import com.drasatia.talk.im.request.RequestCallback;
import com.drasatia.talk.im.request.RequestCallbackQueue;
import com.drasatia.talk.im.service.IMService;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.model.InviteCount;

public class IMController implements MessageHandlerListener {

	private static final String TAG = "IMController";

	private static final Object lock = new Object();

	private Context context;

	/**
	 * True from a successful initializeInstance until disconnect; it gates repeated initialization
	 * and sendRequest.
	 */
	private boolean connected = false;

	private ImEventType imStatus = ImEventType.NONE;


    public static class CommandType {

        public static final int SEND_MESSAGE = 1;
        public static final int INTERRUPT = 2;
        public static final int SUSPEND = 3;
        public static final int DISCONNECT = 4;
        public static final int SEND_REQUEST = 5;
	}

	private PacketListener listener;

	WeakHandler handler = new WeakHandler(this);

	/**
	 * Cached service reference; most command methods refresh it from IMService.getInstance before
	 * use, and RetryTask writes it too.
	 */
	IMService imService;

	private static IMController instance;

	private IMController() {
	}

	public PacketListener getListener() {
		return listener;
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
		// The new listener is told the current status at once, so it must not be null.
		listener.onPacket(imStatus);
	}

	public static IMController getInstance() {
		if (instance == null) {
			instance = new IMController();
		}
		return instance;
	}

	public static ResultCode initialize(Context context, boolean backgroundMode) {
		return getInstance().initializeInstance(context, backgroundMode);
	}

	public boolean isConnected() {
		return connected;
	}

	public ImEventType getImStatus() {
		return imStatus;
	}

	public void setImStatus(ImEventType s) {
		synchronized (lock) {
			this.imStatus = s;
		}
	}

	public ResultCode connect(Context context) {
		return initializeInstance(context, false);
	}

	public ResultCode initializeInstance(Context context, boolean backgroundMode) {
		LogUtil.i(TAG, "pid-->" + Process.myPid() + "\n" + "tid-->" + Process.myTid());
		synchronized (lock) {

			// A second call while connected returns INITIALIZED without touching the context or
			// restarting the service.
			if (connected) {
				LogUtil.w(TAG, "alreday initialized");
				return ResultCode.INITIALIZED;
			}

			if (!EventBus.getDefault().isRegistered(this)) {
				// Registered at priority 12; the check avoids a double registration, which
				// EventBus rejects with an exception.
				EventBus.getDefault().register(this, 12);
			}

			this.context = context;

			startService();

			connected = true;

			// startService only asks the system to start the service, so getInstance may still
			// return null here; the command methods cope with that by deferring.
			imService = IMService.getInstance();

			return ResultCode.SUCCESS;
		}
	}

	private void startService() {
		// 启动IMService
		Intent i = new Intent(context, IMService.class);
		context.startService(i);
	}

	private void postCommand(int command, Object... args) {
		LogUtil.w(TAG, "wait command id-->" + command);

		Runnable task = new CommandTask(this, command, args);

		// After 500 ms RetryTask checks for the service, re-posts itself every 500 ms while it is
		// missing, then runs the CommandTask, which calls the original method again.
		handler.postDelayed(new RetryTask(this, task), 500);
	}

    public void sendMessage(InviteCount inviteCount, String messsge) {
        imService = IMService.getInstance();

        if (null == imService) {
            postCommand(CommandType.SEND_MESSAGE, inviteCount, messsge);

            return;
        }

        // Enables IM and starts the service if it is not running before the push manager logs in
        // with the given arguments.
        imService.setImEnabled(true);
        if (!imService.isRunning()) {
            // 启动IMService
            imService.start(JuziApplication.mContext);
        }
        imService.getPushManager().loginWithAccount(inviteCount, messsge);
    }

	public void suspend() {
		imService = IMService.getInstance();
		if (null == imService) {
			postCommand(CommandType.SUSPEND);

			return;
		}

		imService.setImEnabled(false);
		if (imService.isRunning()) {
			// 断开服务器连接
			imService.getServerManager().disconnect();
		}
	}

	public void disconnect() {
		// Only acts while connected: it stops the service, shuts it down, posts DO_LOGOUT and
		// leaves EventBus, so a later initializeInstance registers again.
		if (connected) {

			context.stopService(new Intent(context, IMService.class));

			// 是否连接标记
			connected = false;

			if (null != imService) {
				imService.shutdown();
			}

			imService = null;

			// 注销
			EventBus.getDefault().post(ServiceAction.DO_LOGOUT);

			EventBus.getDefault().unregister(this);
		}
	}

    public void clearInstance() {
        // Clears the static singleton, so the next getInstance creates a new controller with
        // connected false.
        this.instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 服务相关的事件
     */
    public void onEventMainThread(ImEventType e) {
        setImStatus(e);
        if (null != listener) {
            listener.onPacket(e);
        }
    }

    /**
     * PUSH消息
     */
    public void onEventMainThread(MessageHolder result) {
        RequestMessage message = result.getMessage();
        ImSession session = message.getHeader();

        // 回复服务端，收到了PUSH消息
        PushDispatcher.sendReceipt(session);

        int sid = session.getSid();
        int cid = session.getCid();

        long seqNum = session.getCseqNo();
        // The receipt was already sent; the key is built from sid, cid and the client sequence
        // number, and a callback found under it receives the message as the reply to an earlier
        // request, skipping the push dispatcher.
        RequestCallback<RequestMessage> callback = RequestCallbackQueue.getInstance().remove(
                BaseRequestHandler.formatKey(sid, cid, seqNum));

        if (callback != null) {
            AppManager.log('i', TAG, "有回调");
            callback.onResult(message);
            return;
        }

        // Unmatched messages are dispatched off the main thread by MessageTask.
        BackgroundExecutor.getInstance().execute(new MessageTask(this, session, message));
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * 判断是否已连接并且imService不为空
     */
    private boolean isServiceReady() {
        return connected && (imService = IMService.getInstance()) != null;
    }

    /**
     * 发送命令
     */
    public ResultCode sendRequest(Packet packet, String sendBody, RequestCallback<RequestMessage> callback) {

        // With a null callback this check is skipped, so the request goes on even when not ready.
        if (!isServiceReady() && callback != null) {
            callback.onErrorCode(ResultCode.UNINITIALIZED);
            return ResultCode.UNINITIALIZED;
        }

        imService = IMService.getInstance();

        if (null == imService) {
            postCommand(CommandType.SEND_REQUEST, packet, sendBody, callback);

            // The request is queued, not sent; the deferred call passes the same callback to
            // sendRequest later.
            return ResultCode.NOT_BINDER_TO_SERVER;
        }

        return imService.getServerManager().sendMessage(packet, sendBody, callback);
    }

    public void interrupt() {
        imService = IMService.getInstance();

        if (null == imService) {
            postCommand(CommandType.INTERRUPT);

            return;
        }

        // Unlike suspend, which only disconnects the server, interrupt disables IM and stops the
        // service itself.
        imService.setImEnabled(false);

        imService.stop();
    }
}
