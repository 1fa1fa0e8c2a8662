/*
 * Pairs each call outcome with a text label and an integer code; the CALL_DURATION label holds a
 * %s slot for a formatted duration.
 */
package com.drasatia.talk.model;

public enum CallResult {

	CALL_PASS("我通过你的通话申请了，给我打电话吧", -1), CALL_REJECT("拒绝通话", 1), CALL_CANCEL(
			"取消通话", 2), CALL_MISS("未接来电", 3), CALL_BUSY("对方正忙", 4), CALL_TIME_OUT(
			"对方未接听", 5), CALL_DURATION("通话时长: %s", 6);

	private int code;
	private String label;

	private CallResult(String label, int code) {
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
