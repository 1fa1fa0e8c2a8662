/*
 * One balance exchange record with ids, amounts, an account, a comment, a time and a numeric type
 * code that getStatus maps to a WithdrawStatus. The display getters put the RMB constant in front
 * of exchangeAmount or factorage, using Double.toString formatting with no fixed count of
 * decimals.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.model.WithdrawStatus;

public class BalanceExchangeRes extends BaseEntity{

    private static final long serialVersionUID = 7417540447608579428L;
    private static final String RMB = "￥";

    private long userId;
    private long balanceExchangeId;
    private double exchangeAmount;
    private String payAccount;
    /**
     * Raw status code; it is read through getStatus and written through setStatus rather than
     * through its own getter and setter.
     */
    private int balanceExchangeType;
    private String comment;
    private String modifiedTime;
    private double factorage;

    public double getFactorage() {
        return factorage;
    }
    /**
     * %s on a double uses Double.toString, so 5.0 shows as RMB followed by "5.0" and 0.1 as RMB
     * followed by "0.1".
     */
    public String getFactorageDisplay() {
        return String.format("%s%s",RMB,factorage);
    }
    public void setFactorage(double factorage) {
        this.factorage = factorage;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBalanceExchangeId() {
        return balanceExchangeId;
    }

    public void setBalanceExchangeId(long balanceExchangeId) {
        this.balanceExchangeId = balanceExchangeId;
    }

    public double getExchangeAmount() {
        return exchangeAmount;
    }

    /**
     * Formatted like getFactorageDisplay; values of ten million or more use exponent form, for
     * example "1.0E7".
     */
    public String getExchangeAmountDisplay() {
        return String.format("%s%s",RMB,exchangeAmount);
    }

    public void setExchangeAmount(double exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Searches WithdrawStatus.values() in order for the first constant whose code equals
     * balanceExchangeType; an unknown code leaves the REQUESTING default.
     */
    public WithdrawStatus getStatus() {
        WithdrawStatus status = WithdrawStatus.REQUESTING; // default
        WithdrawStatus[] allStatus = WithdrawStatus.values();
        for(WithdrawStatus icStatus:allStatus){
            if(icStatus.getCode()==balanceExchangeType){
                status = icStatus;
                break;
            }
        }
        return status;
    }

    /**
     * Writes balanceExchangeType, the value getStatus reads, so setStatus takes a raw code while
     * getStatus returns the enum.
     */
    public void setStatus(int status) {
        this.balanceExchangeType = status;
    }
}
