/*
 * Carries a user's basic profile as string fields for a JSON extras payload, with Gson parsing and
 * conversion to and from UserBasic. Every field starts as an empty string. The numeric getters
 * parse these strings and fall back to -1, or to 2 for conversationType, when ToastUtil.isEmpty
 * reports a field empty. getExtra stores numbers as text through the overloaded setters, and
 * getBasic reads them back through the parsing getters.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

public class ExtraJson extends BaseEntity {

    private static final long serialVersionUID = -622715178981955279L;

    /**
     * Returns null for empty input or a Gson failure. Fields missing from the JSON keep their
     * empty-string defaults.
     */
    public static ExtraJson parse(String extrasJsonString) {
        if (!ToastUtil.isEmpty(extrasJsonString))
            try {
                return new Gson().fromJson(extrasJsonString, ExtraJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Fetches a UserBasic through UserBasic.get with the parsed id, then overwrites its id, name,
     * thumb, charge rate and gender from the extras. extrasJson must be non-null. A non-numeric
     * userId, chargeRate or gender throws NumberFormatException.
     */
    public static UserBasic getBasic(ExtraJson extrasJson) {
        UserBasic basic = UserBasic.get(extrasJson.getUserIdLong());
        basic.setUserId(extrasJson.getUserIdLong());
        basic.setNickName(extrasJson.getNickName());
        basic.setHeaderThumb(extrasJson.getHeaderThumb());
        basic.setChargeRate(extrasJson.getChargeRateDouble());
        basic.setGender(extrasJson.getGenderInteger());
        return basic;
    }

    /**
     * Reverse of getBasic. getChargeRate and getGender are unboxed, so a null Double or Integer in
     * basic throws a NullPointerException. conversationType is never set here and stays empty.
     */
    public static ExtraJson getExtra(UserBasic basic) {
        ExtraJson extraJson = new ExtraJson();
        extraJson.setUserId(basic.getUserId());
        extraJson.setNickName(basic.getNickName());
        extraJson.setHeaderThumb(basic.getHeaderThumb());
        extraJson.setChargeRate(basic.getChargeRate().doubleValue());
        extraJson.setGender(basic.getGender().intValue());
        return extraJson;
    }

    /**
     * Because these defaults are empty strings, a fresh instance reports -1 from the numeric
     * getters instead of throwing.
     */
    private String userId = "";
    private String nickName = "";
    private String headerThumb = "";
    private String chargeRate = "";
    private String gender = "";
    private String conversationType = "";

    /**
     * For example, "1024" gives 1024 and an empty value gives -1, while any other non-numeric text
     * throws NumberFormatException.
     */
    public long getUserIdLong() {
        return !ToastUtil.isEmpty(userId) ? Long.parseLong(userId) : -1;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The numeric overloads store String.valueOf text, so 3.5 becomes "3.5" and the parsing
     * getters can read it back.
     */
    public void setUserId(long userId) {
        this.userId = String.valueOf(userId);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public double getChargeRateDouble() {
        return !ToastUtil.isEmpty(chargeRate) ? Double.parseDouble(chargeRate) : -1;
    }

    public String getChargeRate() {
        return chargeRate;
    }

    public void setChargeRate(String chargeRate) {
        this.chargeRate = chargeRate;
    }

    public void setChargeRate(double chargeRate) {
        this.chargeRate = String.valueOf(chargeRate);
    }

    public int getGenderInteger() {
        return !ToastUtil.isEmpty(gender) ? Integer.parseInt(gender) : -1;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGender(int gender) {
        this.gender = String.valueOf(gender);
    }

    /**
     * Falls back to 2, not -1, when conversationType is empty.
     */
    public int getConversationTypeInteger() {
        return !ToastUtil.isEmpty(conversationType) ? Integer
                .parseInt(conversationType) : 2;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = String.valueOf(conversationType);
    }

}
