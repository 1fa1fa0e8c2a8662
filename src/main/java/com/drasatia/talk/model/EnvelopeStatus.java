/*
 * Red-envelope states mapped to integer codes, with fromCode turning a stored code back into a
 * constant.
 */
package com.drasatia.talk.model;

//红包状态
//1: 已发送
//2: 已被对方领取
//3: 已过期
//100: 已领取对方的红包
public enum EnvelopeStatus {

	SEND(1), BROUGHT_OUT(2), OVER_DATE(3), HAS_BROUGHT(100);
	private int code;

	private EnvelopeStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static EnvelopeStatus fromCode(int code) {
		EnvelopeStatus status;
		switch (code) {
		case 1:
			status = SEND /* 已发送 */;
			break;
		case 2:
			status = BROUGHT_OUT /* 已被对方领取 */;
			break;
		case 3:
			status = OVER_DATE /* 已过期 */;
			break;
		case 100:
			status = HAS_BROUGHT /* 已领取对方的红包 */;
			break;
		// Any code outside 1, 2, 3 and 100 falls back to SEND, so fromCode(7) yields SEND, never
		// null.
		default:
			status = SEND;
			break;
		}
		return status;
	}

}
