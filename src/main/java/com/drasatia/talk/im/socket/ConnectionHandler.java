/*
 * Last inbound handler in the pipeline, turning connection events into EventBus posts and driving
 * RequestCallbackQueue. Decoded replies are logged and posted in a MessageHolder. Going active
 * posts success and resumes the queue, while going inactive posts a disconnect, pauses the queue
 * and reports DISCONNECT to it; idle and write-timeout events become their own ImEventType posts.
 */
package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.events.MessageHolder;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.RequestMessage;
import com.drasatia.talk.im.request.RequestCallbackQueue;

import de.greenrobot.event.EventBus;

import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.WriteTimeoutException;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 与服务器的连接事件处理
 * 
 */
public class ConnectionHandler extends SimpleChannelInboundHandler {

	private static final String TAG = "SocketConnecHandler";

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		// The cast relies on the ProtobufDecoder earlier in the pipeline producing RequestMessage
		// objects; anything else throws ClassCastException, which reaches exceptionCaught.
		handleResponse(ctx, (RequestMessage) msg);
	}

	/** channel的生命周期 */
	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		LogUtil.i(TAG, "channel Registered");
	}

	@Override
	public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
		LogUtil.i(TAG, "channel Unregistered");
		// Unregistration is reported as CON_SERVER_FAILED, the same event SocketThread posts when
		// its connect attempt fails.
		EventBus.getDefault().post(ImEventType.CON_SERVER_FAILED);
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		LogUtil.i(TAG, "连接上服务器");
		EventBus.getDefault().post(ImEventType.CON_SERVER_SUCCESS);
		RequestCallbackQueue.getInstance().resume();
	}

	protected void handleResponse(ChannelHandlerContext ctx, RequestMessage msg) throws Exception {
		ImSession session = msg.getHeader();
		LogUtil.i(TAG, String.format("收到msg:sid-->%d;cid-->%d;cseqNum-->%d;sseqNum-->%d;code-->%d", session.getSid(), session.getCid(), session.getCseqNo(), session.getSseqNo(),
				session.getCode()));
		// The whole message, header and body, goes to subscribers; the header fields are only
		// logged here.
		EventBus.getDefault().post(new MessageHolder(msg));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		LogUtil.e(TAG, "与服务器断开连接");
		EventBus.getDefault().post(ImEventType.CON_SERVER_DISCONNET);
		// Pause and the DISCONNECT error are issued on every drop; channelActive resumes the queue
		// on the next connection.
		RequestCallbackQueue.getInstance().pause();
		RequestCallbackQueue.getInstance().notifyError(ResultCode.DISCONNECT);
	}

	/** 读完一次消息之后触发的事件 */
	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		LogUtil.d(TAG, "channel read complete");
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		LogUtil.i(TAG, "EventTriggered");
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;// 超时事件
			// READER_IDLE fires after 60 seconds without reads and WRITER_IDLE after 30 seconds
			// without writes, per the IdleStateHandler in PipelineInitializer; ALL_IDLE is
			// disabled there and ignored here.
			switch (event.state()) {
			case READER_IDLE:
				EventBus.getDefault().post(ImEventType.READ_IDLE);
				LogUtil.i(TAG, "read idle");
				break;
			case WRITER_IDLE:
				EventBus.getDefault().post(ImEventType.WRITE_IDLE);
				LogUtil.i(TAG, "writer idle");

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Exceptions stop here: none is forwarded with fireExceptionCaught, and this method does
		// not close the channel.
		LogUtil.e(TAG, "exception caught-->" + cause.getLocalizedMessage());
		// Only a WriteTimeoutException causes any action; all others are just logged. A write timeout
		// completes the queue rather than reporting an error.
		if (cause instanceof WriteTimeoutException) {
			LogUtil.w(TAG, "write time out");
			EventBus.getDefault().post(ImEventType.WRITE_TIME_OUT);
			RequestCallbackQueue.getInstance().notifyCompleted();
		}
	}

}
