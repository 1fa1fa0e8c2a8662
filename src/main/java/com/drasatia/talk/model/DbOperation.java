package com.drasatia.talk.model;

public enum DbOperation {

	/**
	 * There are no explicit codes, so reordering these constants changes their ordinals.
	 */
	CREATE, UPDATE, RETRIEVE, DELETE,

	/* update database or entity */
	DB_UPDATE,
	
	
	/*额外的类型*/
	EXTRA;

}
