/*
 * Carries the result of sending a message red envelope, wrapping the HongbaoRes that getHongbao
 * returns.
 */
package com.drasatia.talk.entity;

/**
 * 发送留言红包结果
 *
 */
public class HongbaoSendRes extends BaseEntity {

	private static final long serialVersionUID = -2444078701611361678L;
	private HongbaoRes hongbao;

	public HongbaoRes getHongbao() {
		return hongbao;
	}

	public void setHongbaoRes(HongbaoRes hongbao) {
		this.hongbao = hongbao;
	}

}
