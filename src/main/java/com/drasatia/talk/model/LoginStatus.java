/*
 * Login results as integer codes; only success, code 0, exists.
 */
package com.drasatia.talk.model;

public enum LoginStatus {
	LOGIN_SUCCESS(0);
	private int code;

	private LoginStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
