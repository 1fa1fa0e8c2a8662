/*
 * Holds the signed-in user's profile bundle, built from a JSON string by Gson in parse. parse
 * returns null instead of throwing when the input is empty or malformed. Callers read the nested
 * sections through the getters. getUserGender walks from user to its UserBasic and uses the
 * default gender when either link is missing. The other fields are plain holders, filled by Gson
 * or by the setters.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;

import java.util.ArrayList;

public class SelfUserInfo extends BaseEntity {


    /**
     * Log tag used by both catch branches of parse.
     */
    private static final String TAG = "com.drasatia.talk.entity.SelfUserInfo";

    private static final long serialVersionUID = 7977786546560088695L;
    private UserDetail user;
    /**
     * 融联VOIP账号
     */
    private RLVoiceAccount rlVoiceAccount;
    private MemberRes membersRes;
    private EasemobRes easemobRes;
    /**
     * Stays null when the JSON has no dailyStatus field, so check for null before iterating.
     */
    private ArrayList<DailyStatusRes> dailyStatus;


    private String imToken;
    private FyAccountRes fyAccountRes;

    public ArrayList<DailyStatusRes> getDailyStatus() {
        return dailyStatus;
    }

    public void setDailyStatus(ArrayList<DailyStatusRes> dailyStatus) {
        this.dailyStatus = dailyStatus;
    }

    public MemberRes getMembersRes() {
        return membersRes;
    }

    public void setMembersRes(MemberRes membersRes) {
        this.membersRes = membersRes;
    }

    public EasemobRes getEasemobRes() {
        return easemobRes;
    }

    public void setEasemobRes(EasemobRes easemobRes) {
        this.easemobRes = easemobRes;
    }

    /**
     * Null or "" input returns null without calling Gson. A JsonSyntaxException or any other
     * exception is logged at level 'e' and also yields null, so every caller must check for null.
     */
    public static SelfUserInfo parse(String userStr) {
        if (userStr != null && !"".equals(userStr)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(userStr, SelfUserInfo.class);
            } catch (JsonSyntaxException e) {
                AppManager.log('e', TAG, "JSON解析出错:" + e.getMessage());
            } catch (Exception e) {
                AppManager.log('e', TAG, "未知异常:" + e.getMessage());
            }
        }
        return null;
    }

    public UserDetail getUser() {
        return user;
    }

    public void setUser(UserDetail user) {
        this.user = user;
    }

    public RLVoiceAccount getRlVoiceAccount() {
        return rlVoiceAccount;
    }

    public void setRlVoiceAccount(RLVoiceAccount rlVoiceAccount) {
        this.rlVoiceAccount = rlVoiceAccount;
    }

    /**
     * Falls back to UserBasic.GENDER_DEFAULT (0) when user or its UserBasic is null. For example,
     * a UserBasic with gender 2 gives 2, and a missing user gives 0.
     */
    public int getUserGender() {
        int gender = UserBasic.GENDER_DEFAULT;
        if (null != this.user) {
            UserBasic userBasic = this.user.getUserBasic();
            if (null != userBasic) {
                gender = userBasic.getGender();
            }
        }
        return gender;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImToken() {
        return imToken;
    }

    public FyAccountRes getFyAccountRes() {
        return fyAccountRes;
    }

    public void setFyAccountRes(FyAccountRes fyAccountRes) {
        this.fyAccountRes = fyAccountRes;
    }
}
