/*
 * List orderings: by letter 0, by creation 1, by last login 2.
 */
package com.drasatia.talk.model;

public enum SortOrder {

	SORT_BY_LETTER(0), SORT_BY_CREATE(1), SORT_BY_LAST_LOGIN(2);

	private int code;

	private SortOrder(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
