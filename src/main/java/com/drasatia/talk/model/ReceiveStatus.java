/*
 * Receive progress coded 1 through 3, from not yet received to finished.
 */
package com.drasatia.talk.model;

//接收状态
public enum ReceiveStatus {

	STATUS_UNRECEIVE(1), STATUS_RECEIVED(2), STATUS_FINISHED(3);

	private int code;

	private ReceiveStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
