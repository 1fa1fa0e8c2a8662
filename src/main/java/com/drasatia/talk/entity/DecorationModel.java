/*
 * Message-extra payload for a decoration sent to a user. It extends BaseMsgExtra with decoration
 * fields and overrides the msgId accessors to use its own field. The full constructor and
 * setToUserId both pass the target user through getSafety, which turns the boxed Long into the
 * primitive toUserId. All other fields are stored as given. putField has an empty body, so this
 * class adds no JuziMsgExtra entries through it.
 */
package com.drasatia.talk.entity;

import java.lang.reflect.Field;
import java.util.List;

public class DecorationModel extends BaseMsgExtra {

	/**
	 * Empty override, so data receives nothing from this class's fields.
	 */
	@Override
	protected void putField(Field[] fields, List<JuziMsgExtra> data)
			throws IllegalAccessException, IllegalArgumentException {

	}

	/**
	 * Leaves every field at its default: strings are null, and ids and count are 0.
	 */
	public DecorationModel() {

	}

	/**
	 * Sets only the key; every other field keeps its default.
	 */
	public DecorationModel(String decorationKey) {
		this.decorationKey = decorationKey;
	}

	/**
	 * Only toUserId is converted, through getSafety; all other arguments are stored unchanged.
	 * DecorationModelRes.parseToModel passes the same msgId as both decorationKey and msgId.
	 */
	public DecorationModel(String decorationKey, long decorationConfigId,
			String msgId, String decorationName, String decorationThumb,
			String usageTip, String expirationTimeDescription, int count,
			Long toUserId) {
		this.decorationKey = decorationKey;
		this.decorationConfigId = decorationConfigId;
		this.msgId = msgId;
		this.decorationName = decorationName;
		this.decorationThumb = decorationThumb;
		this.usageTip = usageTip;
		this.expirationTimeDescription = expirationTimeDescription;
		this.count = count;
		this.toUserId = getSafety(toUserId);
	}

	private String decorationKey;

	private long decorationConfigId;

	private String msgId;

	private String decorationName;

	private String decorationThumb;

	/**
	 * A primitive long that is written only through getSafety, so a null Long never reaches it
	 * directly.
	 */
	private long toUserId;

	private String usageTip;

	// 有效期
	private String expirationTimeDescription;

	private int count;

	public String getDecorationKey() {
		return decorationKey;
	}

	public void setDecorationKey(String decorationKey) {
		this.decorationKey = decorationKey;
	}

	public long getDecorationConfigId() {
		return decorationConfigId;
	}

	public void setDecorationConfigId(long decorationConfigId) {
		this.decorationConfigId = decorationConfigId;
	}

	/**
	 * Reads this class's own msgId field instead of inheriting the parent's accessor.
	 */
	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getDecorationName() {
		return decorationName;
	}

	public void setDecorationName(String decorationName) {
		this.decorationName = decorationName;
	}

	public String getDecorationThumb() {
		return decorationThumb;
	}

	public void setDecorationThumb(String decorationThumb) {
		this.decorationThumb = decorationThumb;
	}

	public long getToUserId() {
		return toUserId;
	}

	/**
	 * Takes a boxed Long so callers may pass null; getSafety decides the primitive value that gets
	 * stored.
	 */
	public void setToUserId(Long toUserId) {
		this.toUserId = getSafety(toUserId);
	}

	public String getUsageTip() {
		return usageTip;
	}

	public void setUsageTip(String usageTip) {
		this.usageTip = usageTip;
	}

	public String getExpirationTimeDescription() {
		return expirationTimeDescription;
	}

	public void setExpirationTimeDescription(String expirationTimeDescription) {
		this.expirationTimeDescription = expirationTimeDescription;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Prefixes the count with "x ", so a count of 3 gives "x 3".
	 */
	public String getCountDisplay() {
		return String.format("x %s", count);
	}

}
