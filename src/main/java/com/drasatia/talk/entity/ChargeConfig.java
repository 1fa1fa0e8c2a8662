/*
 * Describes one charge option as a numeric id and an amount, both held exactly as given.
 */
package com.drasatia.talk.entity;

public class ChargeConfig extends BaseEntity {
	private static final long serialVersionUID = -7584302716877001491L;
	private long chargeConfigId;    //id
    /**
     * A double, so decimal amounts such as 0.1 are kept as binary approximations.
     */
    private double amount;

    public long getChargeConfigId() {
        return chargeConfigId;
    }

    public void setChargeConfigId(long chargeConfigId) {
        this.chargeConfigId = chargeConfigId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
