/*
 * A serializable configuration entity with plain getters and setters, plus four converters that
 * turn string-typed fields into numbers. Each converter returns 0 when its string is null or empty
 * and otherwise parses it, so a non-numeric value throws NumberFormatException instead of falling
 * back to 0. The int and float fields are stored as numbers and returned as stored.
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

public class AnonymousConfig extends BaseEntity {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 2626272503056690470L;

    /**
     * Stored as a string; getAnonyMousMatchChangeTimeInt reads it as an int.
     */
    private String anonyMousMatchChangeTime;
    private String balanceExchangeDays;     // 余额兑换需要的天数
    private String balanceExchangDescribed;
    private int maxWatchingCount;           // 最大关注好友数量
    private int maxChattingCount;            // 最大聊天列表数量
    private float minEachChatRoomHongbaoAmount;// 最小每个群红包金额
    private float maxEachChatRoomHongbaoAmount;// 最大每个群红包金额
    private float maxChatRoomHongbaoAmount;    // 最大群红包金额
    private int maxChatRoomHongbaoCount;   // 最大群红包数量
    /**
     * Kept as a string; getIsOpenMemberPurchaseInt reads it as an int, for example "1" gives 1 and
     * "" gives 0.
     */
    private String isOpenMemberPurcahse;   // 会员功能是否开启
    /**
     * Read as a float by getHongbaoLargestAmountFloat, for example "200.5" gives 200.5f.
     */
    private String hongbaoLargestAmount;   //红包最大发放数额
    /**
     * Read as a float by getRechargeMinimumAmountFloat, with 0 for null or empty.
     */
    private String rechargeMinimumAmount;  //充值下限

    public float getMaxChatRoomHongbaoAmount() {
        return maxChatRoomHongbaoAmount;
    }

    public void setMaxChatRoomHongbaoAmount(float maxChatRoomHongbaoAmount) {
        this.maxChatRoomHongbaoAmount = maxChatRoomHongbaoAmount;
    }

    public float getMaxEachChatRoomHongbaoAmount() {
        return maxEachChatRoomHongbaoAmount;
    }

    public void setMaxEachChatRoomHongbaoAmount(float maxEachChatRoomHongbaoAmount) {
        this.maxEachChatRoomHongbaoAmount = maxEachChatRoomHongbaoAmount;
    }

    public int getMaxChatRoomHongbaoCount() {
        return maxChatRoomHongbaoCount;
    }

    public void setMaxChatRoomHongbaoCount(int maxChatRoomHongbaoCount) {
        this.maxChatRoomHongbaoCount = maxChatRoomHongbaoCount;
    }

    public float getMinEachChatRoomHongbaoAmount() {
        return minEachChatRoomHongbaoAmount;
    }

    public void setMinEachChatRoomHongbaoAmount(float minEachChatRoomHongbaoAmount) {
        this.minEachChatRoomHongbaoAmount = minEachChatRoomHongbaoAmount;
    }

    public int getMaxChattingCount() {
        return maxChattingCount;
    }

    public void setMaxChattingCount(int maxChattingCount) {
        this.maxChattingCount = maxChattingCount;
    }

    public int getMaxWatchingCount() {
        return maxWatchingCount;
    }

    public void setMaxWatchingCount(int maxWatchingCount) {
        this.maxWatchingCount = maxWatchingCount;
    }

    public String getBalanceExchangDescribed() {
        return balanceExchangDescribed;
    }

    public void setBalanceExchangDescribed(String balanceExchangDescribed) {
        this.balanceExchangDescribed = balanceExchangDescribed;
    }

    public String getBalanceExchangeDays() {
        return balanceExchangeDays;
    }

    public void setBalanceExchangeDays(String balanceExchangeDays) {
        this.balanceExchangeDays = balanceExchangeDays;
    }

    public String getAnonyMousMatchChangeTime() {
        return anonyMousMatchChangeTime;
    }

    public void setAnonyMousMatchChangeTime(String anonyMousMatchChangeTime) {
        this.anonyMousMatchChangeTime = anonyMousMatchChangeTime;
    }

    /**
     * Integer.parseInt accepts only an optional sign and digits: "30" gives 30 and null or ""
     * gives 0, while " 30" or "30.0" throws NumberFormatException.
     */
    public int getAnonyMousMatchChangeTimeInt() {
        return TextUtils.isEmpty(anonyMousMatchChangeTime)? 0 : Integer.parseInt(anonyMousMatchChangeTime);
    }

    public String getIsOpenMemberPurcahse() {
        return isOpenMemberPurcahse;
    }
    /**
     * Same rule as getAnonyMousMatchChangeTimeInt; the getter above returns the raw string
     * instead.
     */
    public int getIsOpenMemberPurchaseInt(){
        return TextUtils.isEmpty(isOpenMemberPurcahse)? 0 : Integer.parseInt(isOpenMemberPurcahse);
    }
    public void setIsOpenMemberPurcahse(String isOpenMemberPurcahse) {
        this.isOpenMemberPurcahse = isOpenMemberPurcahse;
    }

    public String getHongbaoLargestAmount() {
        return hongbaoLargestAmount;
    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts decimals, so " 99.9" gives 99.9f,
     * while an unparsable string throws NumberFormatException.
     */
    public float getHongbaoLargestAmountFloat(){
        return TextUtils.isEmpty(hongbaoLargestAmount)? 0 : Float.parseFloat(hongbaoLargestAmount);
    }

    public void setHongbaoLargestAmount(String hongbaoLargestAmount) {
        this.hongbaoLargestAmount = hongbaoLargestAmount;
    }

    public String getRechargeMinimumAmount() {
        return rechargeMinimumAmount;
    }

    /**
     * Same parsing rule as getHongbaoLargestAmountFloat; null or "" gives 0.
     */
    public float getRechargeMinimumAmountFloat(){
        return TextUtils.isEmpty(rechargeMinimumAmount)? 0 : Float.parseFloat(rechargeMinimumAmount);
    }

    public void setRechargeMinimumAmount(String rechargeMinimumAmount) {
        this.rechargeMinimumAmount = rechargeMinimumAmount;
    }
}
