/*
 * Account states coded 0 to 3, with fromCode mapping a stored code back to a constant.
 */
package com.drasatia.talk.model;

public enum UserStatus {
	NORMAL(0), AUDITING(1), BANNED(2), LOW_QUALITY(3);

	public static UserStatus fromCode(int code) {
		UserStatus status;
		switch (code) {
		case 0:
			status = NORMAL;
			break;
		case 1:
			status = AUDITING;
			break;
		case 2:
			status = BANNED;
			break;
		case 3:
			status = LOW_QUALITY;
			break;
		// Unknown codes, such as 9, fall back to NORMAL rather than null.
		default:
			status = NORMAL;
			break;
		}
		return status;
	}

	private int code;

	private UserStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
