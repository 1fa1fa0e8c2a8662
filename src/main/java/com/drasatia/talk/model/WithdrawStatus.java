/*
 * Withdrawal states, each with an integer code from 0 to 2 and a text label.
 */
package com.drasatia.talk.model;

public enum WithdrawStatus {
	REQUESTING(0, "处理中"), SUCCESS(1, "提现成功"), FAILURE(2, "提现失败");

	private int code;
	private String label;

	private WithdrawStatus(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

}
