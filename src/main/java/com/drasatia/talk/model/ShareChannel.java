/*
 * Share targets coded as distinct powers of two, 1 to 32, so the codes can combine as bits without
 * overlap.
 */
package com.drasatia.talk.model;

public enum ShareChannel {

	SHARE_SMS(1), SHARE_WX_FRENDS(2), SHARE_WX_CIRCLE(4), SHARE_SINA(8), SHARE_QQ(
			16), SHARE_QZONE(32);

	private ShareChannel(int code) {
		this.code = code;
	}

	private int code;

	public int getCode() {
		return code;
	}

}
