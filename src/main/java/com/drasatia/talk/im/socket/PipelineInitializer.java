package com.drasatia.talk.im.socket;

import com.drasatia.talk.im.proto.ImProto.RequestMessage;

import io.netty.c.a.f.a_2;
import io.netty.c.a.f.b_2;
import io.netty.c.a.o;
import io.netty.c.a.p;
import io.netty.c.e.c_2;
import io.netty.c.e.i;
import io.netty.channel.ar;
import io.netty.channel.aw;
import io.netty.channel.bg;
import io.netty.channel.i.k;

/** 给channel的pipeline管道添加初始handler连接处理器 */
public class PipelineInitializer extends aw<k> {

	/**
	 * The caller supplies this handler, so every channel set up here shares that one instance with
	 * SocketThread.
	 */
	private ConnectionHandler handler;

	public PipelineInitializer(ConnectionHandler handler) {
		this.handler = handler;
	}

	@Override
	protected void a(k ch) throws Exception {
		bg pipeline = ch.c();
		pipeline.b(new ar[] { new o(10240, 0, 4, 0, 4) });

		pipeline.b(new ar[] { new a_2(RequestMessage.getDefaultInstance()) });

		/**
		 * ---- 外层协议 ----
		 */
		pipeline.b(new ar[] { new p(4) });
		pipeline.b(new ar[] { new b_2() });
		pipeline.b(new ar[] { new i(20) });

		/**
		 * ---- 添加心跳handler ----
		 */
		pipeline.b(new ar[] { new c_2(60, 30, 0) });
		
		/**
		 * ----添加事件处理handler ----
		 */		
		pipeline.b(new ar[] { handler });


	}

}
