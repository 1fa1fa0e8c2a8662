/*
 * Scenes needing verification, coded 0 for register, 1 for password reset and 2 for offline call.
 */
package com.drasatia.talk.model;

public enum VerifyScene {

	REGISTER(0), RESET_PWD(1), OFFLINE_CALL(2);

	private int code;

	private VerifyScene(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
