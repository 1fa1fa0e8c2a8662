/*
 * Message direction codes; TYPE_SEND and TYPE_SYSTEM both use 0, so a code alone cannot tell them
 * apart.
 */
package com.drasatia.talk.model;

public enum MessageDirection {

	TYPE_SEND(0), TYPE_RECV(1), TYPE_UNKNOW(-1), TYPE_SYSTEM(0);

	private int code;

	private MessageDirection(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
