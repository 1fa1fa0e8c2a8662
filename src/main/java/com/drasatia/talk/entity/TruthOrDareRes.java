/*
 * Notification payload carrying a truth text, its time and a prompt message. getType returns
 * NotifyType.TRUTH_OR_DARE for every instance, whatever its fields hold.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.entity.notify.BaseNotify;

public class TruthOrDareRes extends BaseNotify {

	private static final long serialVersionUID = -1025017631741146559L;
	/**
	 * 推送的真心话
	 */
	private String truth;
	/**
	 * 推送真心话时间
	 */
	private long time;
	/**
	 * 提示消息
	 */
	private String toast;

	public TruthOrDareRes() {
	}

	public String getTruth() {
		return truth;
	}

	public void setTruth(String truth) {
		this.truth = truth;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	@Override
	public NotifyType getType() {
		return NotifyType.TRUTH_OR_DARE;
	}
}
