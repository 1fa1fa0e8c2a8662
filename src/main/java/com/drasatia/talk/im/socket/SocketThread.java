package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.codes.ImConfig;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.Packet;

import a.a.b.c_2;

import io.netty.a.d;
import io.netty.channel.ah;
import io.netty.channel.am;
import io.netty.channel.ay;
import io.netty.channel.ch;
import io.netty.channel.d.i;

/** 建立与服务器的连接 */
public class SocketThread extends Thread {

	private static final String TAG = "SocketThread";

	private d bootstrap = null;

	private ch eventLoopGroup = null;

	private am channelFuture;;

	private boolean connected;

	private ConnectionHandler handler;

	private ImEventType status;

	/**
	 * The NONE status is posted from the constructor, before any connection attempt.
	 */
	public SocketThread(ConnectionHandler handler) {
		super();
		this.handler = handler;
		connected = false;
		status = ImEventType.NONE;
		notifyStatus();
		createBootstrap();
	}

	public void createBootstrap() {
		bootstrap = new d();
	}

	@Override
	public void run() {
		// connected reflects only this attempt's result. disconnect() and close() reset it, and
		// setConnected() can overwrite it.
		connected = connect();
		if (!connected) {
			status = ImEventType.CON_SERVER_FAILED;
			notifyStatus();
		}
	}

	private boolean connect() {
		status = ImEventType.CON_SERVER_PROGRESS;
		notifyStatus();
		try {
			// A new event loop group is created on each connect. close() shuts it down after the
			// channel.
			eventLoopGroup = new i();
			bootstrap.a(eventLoopGroup).a(io.netty.channel.i.a.d.class).a(ay.m, true).a(ay.d, 10000).a(ay.y, true)
					.a(new PipelineInitializer(handler));
			channelFuture = bootstrap.d(ImConfig.SERVER_IP, ImConfig.SERVER_PORT).f();

		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Any exception above returns false, so run() posts CON_SERVER_FAILED.
		return (channelFuture.n());
	}

	public void disconnect() {
		connected = false;
		// Calling this before a connect has produced a channel only logs.
		if (channelFuture != null && channelFuture.e() != null) {
			LogUtil.d(TAG, "disconnect-->channelFuture断开连接");
			channelFuture.e().k();
		} else {
			LogUtil.e(TAG, "disconnect-->channelFuture为空");
		}
	}

	public void close() {
		connected = false;
		if (channelFuture != null && channelFuture.e() != null) {
			channelFuture.e().s();
			LogUtil.d(TAG, "close-->channelFuture关闭");
		} else {
			LogUtil.e(TAG, "close-->channelFuture为空");
		}
		if (eventLoopGroup != null) {
			LogUtil.d(TAG, "close-->NioEventLoopGroup关闭");
			eventLoopGroup.n();
		} else {
			LogUtil.e(TAG, "close-->NioEventLoopGroup关闭");
		}
	}

	public boolean isConnected() {
		return this.connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** 通知连接状态 */
	private void notifyStatus() {
		c_2.a().e(status);
	}

	public ResultCode sendMessage(Packet packet) {
		ResultCode result;
		// A null packet and a missing channel both give CHANNEL_NULL. CHANNEL_DISABLE is only for
		// a channel that exists but fails the check.
		if (packet != null && channelFuture != null && channelFuture.e() != null) {
			ah ch = channelFuture.e();
			if (ch.I() && ch.a()) {
				beforeSend(packet);
				ch.b(packet);
				// SUCCESS is returned without waiting for any write result.
				result = ResultCode.SUCCESS;
			} else {
				LogUtil.e(TAG, "发送消息失败,channel不可用");
				result = ResultCode.CHANNEL_DISABLE;
			}
		} else {
			LogUtil.e(TAG, "发送消息失败");
			result = ResultCode.CHANNEL_NULL;
		}
		return result;
	}

	private void beforeSend(Packet packet) {
	}

}
