package com.drasatia.talk.im.messaging;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Client sequence numbers (CseqNo) for request headers. They start at 1 and only grow, so a
 * response can be matched to its request; 0 stays free for the heartbeat and for pushes.
 */
public class IdGenerator {

	private static final IdGenerator instance = new IdGenerator();

	private final AtomicLong lastId = new AtomicLong();

	private IdGenerator() {
	}

	public static IdGenerator getInstance() {
		return instance;
	}

	public long nextId() {
		return lastId.incrementAndGet();
	}

}
