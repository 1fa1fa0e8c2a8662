/*
 * Message kinds as integer codes, from -1 for unknown through 2.
 */
package com.drasatia.talk.model;

public enum MessageType {

	TYPE_UNKNOW(-1), TYPE_SYSTEM(0), TYPE_CALL_APPLY(1), TYPE_CONTACT_RECORD(2);

	private int code;

	private MessageType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
