package com.drasatia.talk.model;

/**
 * Each endpoint pairs a path name with a numeric code. Codes run 1 to 25 in declaration order, so
 * a new entry would take 26 to keep them unique.
 */
public enum PageType {

	VERIFY_PHONE("verifyPhone", 1),

	RESET_PASSWORD("resetPassword", 2),

	EXCHANGE_LIST("exchangeList", 3),

	EXCHANGE_DETAIL("exchangeDetail", 4),

	ADD_CONTACT("addContact", 5),

	TAG_GROUP("tagGroup", 6),

	CONTACT("contact", 7),

	ENVELOP_SEND("envelopeSend", 8),

	ENVELOPE_DETAIL("envelopeDetail", 9),

	CONVERSATION_DETAIL("conversationDetail", 10),

	NET_HEADER_PREVIEW("netHeaderPreview", 11),

	NET_HEADER_MORE("netHeaderMore", 12),

	CALL_APPLY_DETAIL("callApplyDetail", 13),

	BLACK_LIST("blackList", 14),

	VIP("vip", 15),

	OFFLINE("offline", 16),

	ADDOFFLINECONTACT("addofflinecontact", 17),

	ANSWERPHONE("answerphone", 18),

	BINDINGPHONE("bindingphone", 19),

	VERIFICATION("verification", 20),

	EMOTION_STORE("emotionStore", 21),

	EMOTION_STORE_DETAIL("emotionStoreDetail", 22),
	
	VISITORS_NORMAL("visitorsNormal" , 23),
	VISITORS_MEMBER("visitorsMember" , 24),
	
	
	ANONYMOUS_PRESENT("anonymousPresent" ,25);
	

	/**
	 * This is the bare name, with no leading slash or base URL.
	 */
	private String path;
	private int code;

	private PageType(String path, int code) {
		this.path = path;
		this.code = code;
	}

	public String getPath() {
		return path;
	}

	public int getCode() {
		return code;
	}

}
