/*
 * Maps a user's role in a chat to the integer codes 1 through 4.
 */
package com.drasatia.talk.model;

public enum ChatRole {

	USER_IN_CHAT(1),
	
	USER_IN_WATCHING(2),
	
	USER_IN_PASSERBY(3),
	
	OWNER(4);
	
	
	private int code;

	private ChatRole(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
