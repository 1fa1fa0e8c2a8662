/*
 * Sets up each new socket channel's pipeline: length-prefixed protobuf framing in both directions,
 * write and idle timeouts, then the given ConnectionHandler last.
 */
package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.proto.ImProto.RequestMessage;

import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

/** 给channel的pipeline管道添加初始handler连接处理器 */
public class PipelineInitializer extends ChannelInitializer<SocketChannel> {

	private ConnectionHandler handler;

	public PipelineInitializer(ConnectionHandler handler) {
		this.handler = handler;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		// Frames carry a 4-byte length at offset 0 that is stripped before decoding, and frames
		// over 10240 bytes are rejected; e.g. a 300-byte message arrives as 4 length bytes then
		// 300 bytes, and only those 300 reach ProtobufDecoder.
		pipeline.addLast(new ChannelHandler[] { new LengthFieldBasedFrameDecoder(10240, 0, 4, 0, 4) });

		pipeline.addLast(new ChannelHandler[] { new ProtobufDecoder(RequestMessage.getDefaultInstance()) });

		/**
		 * ---- 外层协议 ----
		 */
		pipeline.addLast(new ChannelHandler[] { new LengthFieldPrepender(4) });
		pipeline.addLast(new ChannelHandler[] { new ProtobufEncoder() });
		// A write not finished within 20 seconds raises WriteTimeoutException, which
		// ConnectionHandler handles.
		pipeline.addLast(new ChannelHandler[] { new WriteTimeoutHandler(20) });

		/**
		 * ---- 添加心跳handler ----
		 */
		pipeline.addLast(new ChannelHandler[] { new IdleStateHandler(60, 30, 0) });
		
		/**
		 * ----添加事件处理handler ----
		 */		
		pipeline.addLast(new ChannelHandler[] { handler });


	}

}
