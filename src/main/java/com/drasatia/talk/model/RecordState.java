/*
 * Record states coded 0 for sent, 1 for received and 2 for overdate.
 */
package com.drasatia.talk.model;

public enum RecordState {

	SENT(0), RECEIVED(1), OVERDATE(2);

	private int code;

	private RecordState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
