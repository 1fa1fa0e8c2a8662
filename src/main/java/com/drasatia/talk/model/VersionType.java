/*
 * Old or new version flag, coded 0 and 1, decoded by fromCode.
 */
package com.drasatia.talk.model;

public enum VersionType {

	OLD_VERSION (0),
	
	NEW_VERSION(1);
	
	
	private int code;
	
	private VersionType (int code ){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
	
	public static VersionType fromCode(int code){
		VersionType version;
		switch (code) {
		case 0:
			version =OLD_VERSION;
			break;
		case 1: 
			version = NEW_VERSION;
			break;
		// Any code other than 0 or 1, say 2, decodes to OLD_VERSION.
		default:
			version = OLD_VERSION;
			break;
		}
		return version;
	}
}
