/*
 * Holds a present-giving record as received: giver and receiver ids, present config and display
 * fields, count, voice value, effects and visibility. createPresentModel maps one record into a
 * PresentModel, packing any decoration effects into a JSON string through PresentEffectModel.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class UserPresentRes extends BaseEntity{

    private long toUserId;
    private long userId;
    private UserBasic userBasic;
    private String userName;
    /**
     * isVip and userVipFlag are separate fields with their own accessors, and only isVip feeds
     * createPresentModel.
     */
    private boolean isVip;

    private long presentConfigId;
    private String presentName;
    private String presentThumb;
    private double voiceValue;
    private int count;
    private boolean privateGive;
    private long createTime;

    private String effect;
    private int presentDynamicEffect;

    private int visibleType;


    private boolean userVipFlag;
    private List<DecorationEffect> decorationEffectModelList;

    /**
     * Both setPrivateGive and setIsPrivate write this same privateGive field, so either one
     * changes what isPrivateGive and createPresentModel see.
     */
    public void setPrivateGive(boolean privateGive) {
        this.privateGive = privateGive;
    }

    public boolean isUserVipFlag() {
        return userVipFlag;
    }

    public void setUserVipFlag(boolean userVipFlag) {
        this.userVipFlag = userVipFlag;
    }

    public UserBasic getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getVoiceValue() {
        return voiceValue;
    }

    /**
     * The cast truncates toward zero, so 12.9 becomes 12 and -1.5 becomes -1.
     */
    public int getVoiceValueInt() {
        return (int)voiceValue;
    }

    public void setVoiceValue(double voiceValue) {
        this.voiceValue = voiceValue;
    }

    public boolean isPrivateGive() {
        return privateGive;
    }

    /**
     * This is the second setter for privateGive and behaves exactly like setPrivateGive.
     */
    public void setIsPrivate(boolean privateGive) {
        this.privateGive = privateGive;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public List<DecorationEffect> getDecorationEffectModelList() {
        return decorationEffectModelList;
    }

    public void setDecorationEffectModelList(List<DecorationEffect> decorationEffectModelList) {
        this.decorationEffectModelList = decorationEffectModelList;
    }

    public static PresentModel createPresentModel(String presentId, UserPresentRes presentRes){
        // Without decoration effects the model gets an empty string, not null, for its decoration
        // JSON.
        String decorationJsonString = "";
        List<DecorationEffect> decorationEffects = presentRes.getDecorationEffectModelList();
        // Both a null list and an empty list skip building a PresentEffectModel, so only a
        // non-empty list produces JSON.
        if(decorationEffects != null && !decorationEffects.isEmpty()){
            final PresentEffectModel effectModel = new PresentEffectModel();
            effectModel.setDecorationEffects(decorationEffects);
            decorationJsonString = effectModel.getJsonString();
        }

        // presentId fills both the first and the third argument. isVip and userId are read
        // straight from the fields, and the 0 is passed as given. userName, userBasic, createTime
        // and userVipFlag are not carried into the PresentModel.
        return new PresentModel(presentId,
                presentRes.getPresentConfigId(), presentId, presentRes.isVip,
                presentRes.getPresentName(), presentRes.getVoiceValue(),
                presentRes.getEffect(), presentRes.getPresentThumb(), 0,
                presentRes.userId, presentRes.getCount(), presentRes.isPrivateGive(),
                decorationJsonString, presentRes.getPresentDynamicEffect(), presentRes.getVisibleType(), presentRes.getToUserId());

    }

    public int getPresentDynamicEffect() {
        return presentDynamicEffect;
    }

    public void setPresentDynamicEffect(int presentDynamicEffect) {
        this.presentDynamicEffect = presentDynamicEffect;
    }

    public int getVisibleType() {
        return visibleType;
    }

    public void setVisibleType(int visibleType) {
        this.visibleType = visibleType;
    }
}
