/*
 * Models a custom push message, built from JSON by parse, that carries either a random-match text
 * message or a message red envelope, as told by messageType. It holds the current and matched user
 * ids, profile details, a charge rate, a voice account, text, direction values and, for red
 * envelopes, a hongbaoId. TYPE_RED_ENVELOPE has the same value, 2, as HongbaoRes's msgType.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

/**
 * 通过jpush自定义messageType定义的消息类型
 * 
 */
public class JpushMsg extends BaseEntity {
	private static final long serialVersionUID = 4336647014194730939L;
	
	/** 随机匹配文字消息 */
	public static final int TYPE_RANDOM = 1;
	
	/** 留言红包 */
	public static final int TYPE_RED_ENVELOPE = 2;

	/** 当前用户userId */
	private long userId;
	
	/** 下一个与当前匹配用户 userId */
	private long toUserId;
	
	/** 用户昵称 */
	private String nickName;
	
	/** 性别 */
	private int gender;
	
	/** 小头像 图片的url */
	private String headerThumb;
	
	/** 扣款比率 */
	private double chargeRate;
	
	/** 环联账号 */
	private String rlVoipAccount;
	
	/** 文字 */
	private String text;
	
	/** 留言红包发送方向 */
	private boolean directionFrom;

	/** 消息收发的方向 */
	private String messageOn;// 消息收发的方向
	
	/** 消息类型 ,{@link #TYPE_RANDOM} */
	private int messageType;// 消息类型
	
	/** 消息id */
	private String messageId;
	
	/** 留言红包id 当type == [TYPE_RED_ENVELOPE] 时存在 */
	private long hongbaoId;//留言红包id

	/**
	 * Returns null for empty input or when Gson throws on malformed JSON, so callers must check
	 * for null. Gson matches JSON keys to the Java field names, so the type arrives under
	 * messageType, not msgType.
	 */
	public static JpushMsg parse(String json) {
		if (!ToastUtil.isEmpty(json)) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, JpushMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** 当前用户userId */
	public long getUserId() {
		return userId;
	}

	/** 当前用户userId */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/** 下一个与当前匹配用户 userId */
	public long getToUserId() {
		return toUserId;
	}

	/** 下一个与当前匹配用户 userId */
	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	/** 用户昵称 */
	public String getNickName() {
		return nickName;
	}

	/** 用户昵称 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 性别 */
	public int getGender() {
		return gender;
	}

	/** 性别 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/** 小头像 图片的url */
	public String getHeaderThumb() {
		return headerThumb;
	}

	/** 小头像 图片的url */
	public void setHeaderThumb(String headerThumb) {
		this.headerThumb = headerThumb;
	}

	/** 扣款比率 */
	public double getChargeRate() {
		return chargeRate;
	}

	/** 扣款比率 */
	public void setChargeRate(double chargeRate) {
		this.chargeRate = chargeRate;
	}

	/** 环联账号 */
	public String getRlVoipAccount() {
		return rlVoipAccount;
	}

	/** 环联账号 */
	public void setRlVoipAccount(String rlVoipAccount) {
		this.rlVoipAccount = rlVoipAccount;
	}

	/** 文字 */
	public String getText() {
		return text;
	}

	/** 文字 */
	public void setText(String text) {
		this.text = text;
	}

	/** 留言红包发送方向 */
	public boolean isDirectionFrom() {
		return directionFrom;
	}

	/** 留言红包发送方向 */
	public void setDirectionFrom(boolean directionFrom) {
		this.directionFrom = directionFrom;
	}

	/**
	 * Kept as a free string; no values are checked here.
	 */
	public String getMessageOn() {
		return messageOn;
	}

	public void setMessageOn(String messageOn) {
		this.messageOn = messageOn;
	}

	/**
	 * Reads messageType; compare it with TYPE_RANDOM or TYPE_RED_ENVELOPE, since other values pass
	 * through unchanged.
	 */
	public int getMsgType() {
		return messageType;
	}

	public void setMsgType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Stays 0 when the JSON has no hongbaoId, as with random-match messages, because the primitive
	 * keeps its default.
	 */
	public long getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(long hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

}
