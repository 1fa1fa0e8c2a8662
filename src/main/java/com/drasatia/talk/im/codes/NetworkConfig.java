/*
 * Two millisecond timeouts: 12100 short, 98000 for long connections.
 */
package com.drasatia.talk.im.codes;

public class NetworkConfig {

	public static final int SHORT_TIMEOUT_MS = 12100;

	/** 长连接超时时间 */
	public static final int LONG_TIMEOUT_MS = 98000;
}
