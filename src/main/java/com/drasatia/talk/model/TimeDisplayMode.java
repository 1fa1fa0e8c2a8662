/*
 * Time display modes coded 1 for plain and 2 for with time.
 */
package com.drasatia.talk.model;

public enum TimeDisplayMode {

	NORMAL(1), WITH_TIME(2);

	private int code;

	private TimeDisplayMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
