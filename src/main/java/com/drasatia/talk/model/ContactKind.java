/*
 * Contact kinds as integer codes, where -1 marks an unknown kind.
 */
package com.drasatia.talk.model;

public enum ContactKind {

	TYPE_UNKNOW(-1), TYPE_NORMAL(0), TYPE_SPECIAL(1);

	private int code;

	private ContactKind(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
