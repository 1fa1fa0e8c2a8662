/*
 * Reasons a call was missed, coded 0 for normal, 1 for timeout and 2 for cancel.
 */
package com.drasatia.talk.model;

public enum MissedCallType {

	MISS_CALL_NORMAL(0), MISS_CALL_TIME_OUT(1), MISS_CALL_CANCLE(2);

	private int code;

	private MissedCallType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
