/*
 * Owns the single socket connection: a SocketThread driven by a ConnectionHandler. It is created
 * on DO_CONNECT_SERVER and torn down on DO_DISCONNECT_SERVER, on a server disconnect, or on stop.
 * Other managers send packets through sendMessage, which returns UNINITIALIZED when there is no
 * connected thread. sendMessage can also register a per-request callback in RequestCallbackQueue
 * before writing. The static lock guards both singleton creation and disconnect.
 */
package com.drasatia.talk.im.manager;

import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ServiceAction;
import com.drasatia.talk.im.exceptions.SeqNumRepeatException;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.RequestCallback;
import com.drasatia.talk.im.request.RequestCallbackQueue;
import com.drasatia.talk.im.socket.ConnectionHandler;
import com.drasatia.talk.im.socket.SocketThread;

public class SocketManager extends BaseManager {

	private static SocketManager instance;
	private static final Object lock = new Object();

	private ConnectionHandler socketHandler;
	private SocketThread connection;

	private SocketManager() {
	}

	public static SocketManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				// The second check inside the lock means that two threads racing past the first
				// check create only one instance.
				if (instance == null) {
					instance = new SocketManager();
				}
			}
		}

		LogUtil.d("IM Socket Manager", "hash code" + instance);
		return instance;
	}

	@Override
	public void onStart() {
		de.greenrobot.event.EventBus.getDefault().register(this, 11);
	}

	public void onEvent(ServiceAction event) {
		switch (event) {
			case DO_CONNECT_SERVER:
				// A connect still under way is left to finish: torn down, its thread would still
				// report its end, and that report would close the connection started after it.
				if (!isConnected() && (connection == null || !connection.isAlive())) {
					connect();
				} else {
					LogUtil.w(tag, "当前已连接至服务器，无需再次连接");
				}
				break;
			case DO_DISCONNECT_SERVER:
				LogUtil.w(tag, "do disconnect server");
				disconnect();
				break;
			default:
				break;
		}
	}

	public boolean isConnected() {
		// A connection needs the handler, the thread, and the thread's own connected state.
		return socketHandler != null && connection != null && connection.isConnected();
	}

	public void onServerDisconnect() {
		LogUtil.w(tag, "server disconnect,do disconnect");
		disconnect();
	}

	private void connect() {
		// Any previous thread is closed first, so only one connection thread is held, and each new
		// SocketThread gets its own new ConnectionHandler.
		disconnect();

		if (socketHandler != null) {
			socketHandler = null;
		}

		socketHandler = new ConnectionHandler();
		connection = new SocketThread(socketHandler);
		connection.start();
	}

	public void disconnect() {
		if (connection != null) {
			synchronized (lock) {
				// The check is repeated under the lock, so concurrent callers disconnect and close
				// the thread only once. socketHandler stays set, but isConnected turns false
				// because connection becomes null.
				if (connection != null) {
					connection.disconnect();
					connection.close();
					connection = null;
				}
			}
		}
	}

	@Override
	public void onStop() {
		LogUtil.w(tag, "reset manager");
		disconnect();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

    @Override
    public void release() {
        socketHandler = null;
        connection = null;
        instance = null;
    }

	public ConnectionHandler getSocketHandler() {
		return socketHandler;
	}

	public void setSocketHandler(ConnectionHandler socketHandler) {
		this.socketHandler = socketHandler;
	}

	public SocketThread getConnection() {
		return connection;
	}

	public ResultCode sendMessage(ImProto.Packet packet, String requestKey, RequestCallback<ImProto.RequestMessage> messageCallback) {
		// There are three paths. When there is no connection, the error goes to the callback if
		// one is given, and UNINITIALIZED is returned without sending. With both a key and a
		// callback, the callback is registered first, so a fast reply can find it, and any code
		// other than SUCCESS is reported to it. Otherwise the packet is sent with no tracking.
		ResultCode resultCode = checkConnected();

		if (resultCode != null) {
			if (messageCallback != null) {
				messageCallback.onErrorCode(resultCode);
            }
		} else if (requestKey != null && messageCallback != null) {
			try {
				RequestCallbackQueue.getInstance().register(requestKey, messageCallback);
			} catch (SeqNumRepeatException e) {
                // A duplicate key means a callback for that request is already waiting. Nothing is
                // sent, and both the callback and the caller get SEQ_NUM_REPEAT.
                messageCallback.onErrorCode(ResultCode.SEQ_NUM_REPEAT);
				e.printStackTrace();
				return ResultCode.SEQ_NUM_REPEAT;
			}

			resultCode = connection.sendMessage(packet);
			if (resultCode != ResultCode.SUCCESS) {
                messageCallback.onErrorCode(resultCode);
            }
		} else {
			resultCode = connection.sendMessage(packet);
		}

		return resultCode;
	}

	private ResultCode checkConnected() {
		// null signals a usable connection, and UNINITIALIZED covers both a missing thread and one
		// that is not connected.
		if (connection == null || !connection.isConnected()) {
			return ResultCode.UNINITIALIZED;
		} else {
			return null;
		}
	}
}
