/*
 * Holds the IM duration check answer: a completion flag and a minute count, both plain get/set
 * fields.
 */
package com.drasatia.talk.entity;

/**
 * 
 * IM时长检测的返回
 *
 */
public class IMCheckRes extends BaseEntity{
	private boolean complete;
	private int minutes;
	
	public boolean isComplete() {
		return complete;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

}
