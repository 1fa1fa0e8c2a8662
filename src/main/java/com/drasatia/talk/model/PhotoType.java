/*
 * Photo sizes and purposes, each given a code from 0 to 4.
 */
package com.drasatia.talk.model;

public enum PhotoType {

	THUMBER(0), NORMAL(1), HIGH(2), INTEREST_TAG(3), NET_HEADER(4);

	private int code;

	private PhotoType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
