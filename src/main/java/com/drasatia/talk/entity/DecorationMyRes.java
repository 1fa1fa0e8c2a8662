/*
 * Pairs one DecorationConfigRes with a primitive boolean inuse flag, which reads false until it is
 * set.
 */
package com.drasatia.talk.entity;

public class DecorationMyRes extends BaseEntity {

	/**
	 * Null unless set, so check it before reading its fields.
	 */
	private DecorationConfigRes decorationConfigRes;

	private boolean inuse;

	public DecorationConfigRes getDecorationConfigRes() {
		return decorationConfigRes;
	}

	public void setDecorationConfigRes(
			DecorationConfigRes decorationConfigRes) {
		this.decorationConfigRes = decorationConfigRes;
	}

	public boolean isInuse() {
		return inuse;
	}

	public void setInuse(boolean inuse) {
		this.inuse = inuse;
	}

}
