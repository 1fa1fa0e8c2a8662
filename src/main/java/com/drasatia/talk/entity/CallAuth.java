/*
 * Holds a call permission flag, a phone number and a flag for whether the current time falls in a
 * silence period.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.util.ToastUtil;

public class CallAuth extends BaseEntity {

	private boolean callAuth;
	private String phoneNumber;
	private boolean silenceInTime;//true时是静音时间段，false不是
	
	public boolean isSilenceInTime() {
		return silenceInTime;
	}

	public void setSilenceInTime(boolean silenceInTime) {
		this.silenceInTime = silenceInTime;
	}

	public boolean isCallAuth() {
		return callAuth;
	}

	public void setCallAuth(boolean callAuth) {
		this.callAuth = callAuth;
	}

	/**
	 * Returns the stored number after passing it through ToastUtil.formatPhoneNumber, so the value
	 * read back can differ from what the setter stored.
	 */
	public String getPhoneNumber() {
		return ToastUtil.formatPhoneNumber(phoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
}
