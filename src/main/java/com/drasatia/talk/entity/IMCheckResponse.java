/*
 * Wraps the IM duration check result as its single im field.
 */
package com.drasatia.talk.entity;

/**
 * IM时长检测返回
 * 
 *
 */
public class IMCheckResponse extends BaseEntity{
	private IMCheckRes im;

	public IMCheckRes getIm() {
		return im;
	}

	public void setIm(IMCheckRes im) {
		this.im = im;
	}
	
}
