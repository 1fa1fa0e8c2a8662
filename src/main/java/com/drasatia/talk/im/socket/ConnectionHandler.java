package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.events.MessageHolder;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.RequestMessage;
import com.drasatia.talk.im.request.RequestCallbackQueue;

import a.a.b.c_2;

import io.netty.c.e.b_2;
import io.netty.c.e.h;
import io.netty.channel.at;
import io.netty.channel.cr;

/**
 * 与服务器的连接事件处理
 * 
 */
public class ConnectionHandler extends cr {

	private static final String TAG = "SocketConnecHandler";

	@Override
	protected void a_(at ctx, Object msg) throws Exception {
		// Any inbound message that is not a RequestMessage throws ClassCastException here.
		handleResponse(ctx, (RequestMessage) msg);
	}

	/** channel的生命周期 */
	@Override
	public void a(at ctx) throws Exception {
		LogUtil.i(TAG, "channel Registered");
	}

	@Override
	public void b(at ctx) throws Exception {
		LogUtil.i(TAG, "channel Unregistered");
		// Unregistration is reported as CON_SERVER_FAILED, the same event SocketThread posts when
		// a connect attempt fails.
		c_2.a().e(ImEventType.CON_SERVER_FAILED);
	}

	@Override
	public void c(at ctx) throws Exception {
		LogUtil.i(TAG, "连接上服务器");
		c_2.a().e(ImEventType.CON_SERVER_SUCCESS);
		// This resume() pairs with the pause() in the disconnect handler.
		RequestCallbackQueue.getInstance().resume();
	}

	protected void handleResponse(at ctx, RequestMessage msg) throws Exception {
		ImSession session = msg.getSession();
		// Each %d needs an integer value, or String.format throws
		// IllegalFormatConversionException.
		LogUtil.i(TAG, String.format("收到msg:sid-->%d;cid-->%d;cseqNum-->%d;sseqNum-->%d;code-->%d", session.getSid(), session.getCid(), session.getCseqNum(), session.getSseqNum(),
				session.getCode()));
		c_2.a().e(new MessageHolder(msg));
	}

	@Override
	public void d(at ctx) throws Exception {
		LogUtil.e(TAG, "与服务器断开连接");
		c_2.a().e(ImEventType.CON_SERVER_DISCONNET);
		// The queue is paused before pending callbacks get DISCONNECT.
		RequestCallbackQueue.getInstance().pause();
		RequestCallbackQueue.getInstance().notifyError(ResultCode.DISCONNECT);
	}

	/** 读完一次消息之后触发的事件 */
	@Override
	public void e(at ctx) throws Exception {
		LogUtil.d(TAG, "channel read complete");
	}

	@Override
	public void a(at ctx, Object evt) throws Exception {
		LogUtil.i(TAG, "EventTriggered");
		// Events of any other type are only logged.
		if (evt instanceof b_2) {
			b_2 event = (b_2) evt;// 超时事件
			switch (event.a()) {
			case READER_IDLE:
				c_2.a().e(ImEventType.READ_IDLE);
				LogUtil.i(TAG, "read idle");
				break;
			case WRITER_IDLE:
				c_2.a().e(ImEventType.WRITE_IDLE);
				LogUtil.i(TAG, "writer idle");

				break;
			// Other idle states post no event.
			default:
				break;
			}
		}
	}

	@Override
	public void f(at ctx) throws Exception {
	}

	@Override
	public void a(at ctx, Throwable cause) throws Exception {
		LogUtil.e(TAG, "exception caught-->" + cause.getLocalizedMessage());
		// Only exceptions of type h cause any action; all others are just logged. A write timeout
		// completes the queue rather than reporting an error.
		if (cause instanceof h) {
			LogUtil.w(TAG, "write time out");
			c_2.a().e(ImEventType.WRITE_TIME_OUT);
			RequestCallbackQueue.getInstance().notifyCompleted();
		}
	}

}
