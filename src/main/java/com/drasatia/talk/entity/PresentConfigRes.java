/*
 * Describes one present configuration: id, name, thumbnail, price, effect text, a vip flag and a
 * type code from TYPE_NORMAL, TYPE_LUCK_BOX or TYPE_REDUCE. Besides plain accessors, it builds two
 * display strings: the price with a currency symbol, and the effect with a label.
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

public class PresentConfigRes extends BaseEntity {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LUCK_BOX = 2;
    public static final int TYPE_REDUCE = 3;

    private long presentConfigId;
    private String presentName;
    private String presentThumb;
    private double amount;
    private String effect;
    private boolean vip;
    private int presentType;

    public PresentConfigRes() {
    }

    /**
     * presentType is not set here, so it stays 0, which matches none of the TYPE constants until
     * setPresentType is called.
     */
    public PresentConfigRes(long presentConfigId, String presentName, String presentThumb, double amount,
                            String effect, boolean vip) {
        this.presentConfigId = presentConfigId;
        this.presentName = presentName;
        this.presentThumb = presentThumb;
        this.amount = amount;
        this.effect = effect;
        this.vip = vip;
    }

    public long getPresentConfigId() {
        return presentConfigId;
    }

    public void setPresentConfigId(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getPresentThumb() {
        return presentThumb;
    }

    public void setPresentThumb(String presentThumb) {
        this.presentThumb = presentThumb;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Puts RMBSymbol before the amount as Java prints a double, so 12 shows as 12.0 and 12.5 as
     * 12.5.
     */
    public String getAmountDisplay() {
        return String.format("%s%s", RMBSymbol, amount);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEffect() {
        return effect;
    }

    /**
     * A null or empty effect shows the label followed by the word for none; otherwise the label is
     * followed by the effect text.
     */
    public String getEffectDisplay() {
        return TextUtils.isEmpty(effect) ? String.format("%s无", "特效:")
                : String.format("%s%s", "特效:", effect);
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPresentType() {
        return presentType;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }

}
