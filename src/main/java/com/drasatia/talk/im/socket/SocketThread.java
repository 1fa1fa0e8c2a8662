/*
 * Opens the client connection on its own thread and offers send and shutdown for the resulting
 * channel. The constructor posts NONE, and run() posts CON_SERVER_PROGRESS, connects synchronously
 * and posts CON_SERVER_FAILED on failure, while success is announced by ConnectionHandler once the
 * channel is active. sendMessage, disconnect and close all act on the channel held by the stored
 * ChannelFuture.
 */
package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.codes.ImConfig;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.Packet;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

/** 建立与服务器的连接 */
public class SocketThread extends Thread {

	private static final String TAG = "SocketThread";

	private Bootstrap bootstrap = null;

	private EventLoopGroup eventLoopGroup = null;

	private ChannelFuture channelFuture;;

	/**
	 * Set from the connect result and cleared by disconnect and close; nothing in this class
	 * updates it when the server drops the link.
	 */
	private boolean connected;

	private ConnectionHandler handler;

	private ImEventType status;

	public SocketThread(ConnectionHandler handler) {
		super();
		this.handler = handler;
		connected = false;
		status = ImEventType.NONE;
		notifyStatus();
		createBootstrap();
	}

	public void createBootstrap() {
		bootstrap = new Bootstrap();
	}

	@Override
	public void run() {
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
			eventLoopGroup = new NioEventLoopGroup();
			// Keepalive is on, Nagle's algorithm is off, and connect attempts give up after 10
			// seconds; each channel gets a pipeline from PipelineInitializer sharing the one
			// handler.
			bootstrap.group(eventLoopGroup).channel(io.netty.channel.socket.nio.NioSocketChannel.class).option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000).option(ChannelOption.TCP_NODELAY, true)
					.handler(new PipelineInitializer(handler));
			// sync() blocks this thread until the attempt ends and rethrows a connect failure,
			// which the catch blocks turn into false.
			channelFuture = bootstrap.connect(ImConfig.SERVER_IP, ImConfig.SERVER_PORT).sync();

		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return (channelFuture.isSuccess());
	}

	public void disconnect() {
		connected = false;
		if (channelFuture != null && channelFuture.channel() != null) {
			LogUtil.d(TAG, "disconnect-->channelFuture断开连接");
			channelFuture.channel().disconnect();
		} else {
			LogUtil.e(TAG, "disconnect-->channelFuture为空");
		}
	}

	public void close() {
		connected = false;
		if (channelFuture != null && channelFuture.channel() != null) {
			channelFuture.channel().closeFuture();
			LogUtil.d(TAG, "close-->channelFuture关闭");
		} else {
			LogUtil.e(TAG, "close-->channelFuture为空");
		}
		if (eventLoopGroup != null) {
			LogUtil.d(TAG, "close-->NioEventLoopGroup关闭");
			// Only close shuts down the event loop group; disconnect leaves it running.
			eventLoopGroup.shutdownGracefully();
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
		EventBus.getDefault().post(status);
	}

	/**
	 * SUCCESS means writeAndFlush accepted the packet, not that it was delivered. CHANNEL_NULL
	 * covers a null packet or no connection yet, and CHANNEL_DISABLE covers an inactive channel or
	 * one whose outbound buffer is over its high-water mark.
	 */
	public ResultCode sendMessage(Packet packet) {
		ResultCode result;
		if (packet != null && channelFuture != null && channelFuture.channel() != null) {
			Channel ch = channelFuture.channel();
			if (ch.isActive() && ch.isWritable()) {
				beforeSend(packet);
				ch.writeAndFlush(packet);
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
