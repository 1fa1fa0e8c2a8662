/*
 * Holds one exchange option as plain serializable fields: an id, a double amount and a
 * factorageContent text.
 */
package com.drasatia.talk.entity;

public class ExchangeConfig extends BaseEntity {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = -8807442568323332414L;

	private String factorageContent;

	private double amount;

	private long exchangeConfigId;

	public String getFactorageContent() {
		return factorageContent;
	}

	public void setFactorageContent(String factorageContent) {
		this.factorageContent = factorageContent;
	}

	public long getExchangeConfigId() {
		return exchangeConfigId;
	}

	public void setExchangeConfigId(long exchangeConfigId) {
		this.exchangeConfigId = exchangeConfigId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

}
