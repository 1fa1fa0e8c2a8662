/*
 * Core user profile record, holding ids, nickname, gender, age, charge rate, call accounts,
 * remark, tags, status and local UI flags. It also defines constants for gender, online type and
 * account status. Getters for boxed fields return 0 or GENDER_DEFAULT in place of null, and the
 * full constructor passes boxed inputs through the inherited getSafety. The static get resolves a
 * user in one of two ways. The current user comes from JuziApplication's cached info. Other users
 * come from a background query or a direct database read, with an id-only placeholder when nothing
 * is found. Display helpers choose between remark and nickname, format age and charge rate, and
 * pick a nickname colour by membership.
 */
package com.drasatia.talk.entity;

import android.content.Context;
import android.content.res.Resources;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class UserBasic extends BaseEntity {

    private static final long serialVersionUID = -5374357714515513070L;
    /**
     * 男性
     */
    public static final int GENDER_MALE = 1;
    /**
     * 女性
     */
    public static final int GENDER_FEMAL = 2;
    /**
     * 默认，性别保密
     */
    public static final int GENDER_DEFAULT = 0;
    /**
     * 在线用户类型
     */
    /** 普通类型，活跃于非常用城市 */
    public static final int ONLINE_USER_TYPE_NORMAL = 1;
    /** 活跃于常用城市 */
    public static final int ONLINE_USER_TYPE_SAME_CITY = 2;
    /** 系统用户ID **/
    public static final long SYSTEM_USER = 7000;

    /**
     * 默认，正常
     */
    public static final int USER_STATUS_NORMAL = 0;
    /**
     * 待核查
     */
    public static final int USER_STATUS_WAIT_FOR_CHECK = 1;
    /**
     * 永久封杀
     */
    public static final int USER_STATUS_BAN_FOREVER = 2;
    /**
     * 低质量用户
     */
    public static final int USER_STATUS_LOW_QUALITY = 3;
    /**
     * 封杀设备
     */
    public static final int USER_STATUS_BAN_DEVICE = 4;
    /**
     * 封杀一天
     */
    public static final int USER_STATUS_BAN_ONE_DAY = 5;
    /**
     * 封杀
     */
    public static final int USER_STATUS_BAN = 11;
    /**
     * Compared with SYSTEM_USER in isComplete and with JuziApplication.getUid() in get.
     */
    private long userId;
    private long juziId;
    private String nickName;
    /**
     * Boxed and may be null. getGender substitutes GENDER_DEFAULT when it is.
     */
    private Integer gender;
    private String description;
    private String birthday;
    private Integer age;
    private String horoscope;
    private String headerThumb;
    private Double chargeRate;
    private String rlVoipAccount;
    private String fyAccountId;
    private Long onlineTime;

    private String remark;
    /**
     * hasRecord and member are primitives, and their setters take Boolean and pass it through
     * getSafety.
     */
    private boolean hasRecord;

    /**
     * selected and focus are local UI state. Neither full constructor sets them, so they start
     * false.
     */
    private boolean selected;
    private boolean member;
    private boolean focus;
    private List<String> tags;
    /**
     * 是否编辑过描述（默认没有编辑过）
     */
    private boolean descriptionEdited;
    /**
     * 用户状态
     * @see #USER_STATUS_NORMAL
     */
    private int status;

    public UserBasic() {
    }

    /**
     * Id-only constructor, which get uses as the placeholder when no stored record exists. Every
     * other field keeps its Java default, so isComplete is false unless the id is SYSTEM_USER.
     */
    public UserBasic(long userId) {
        this.userId = userId;
    }

    public UserBasic(long userId, long juziId, String nickName, Integer gender, String description, String birthday,
                     Integer age, String horoscope, String headerThumb, Double chargeRate, String rlVoipAccount,
                     String fyAccountId, Long onlineTime, String remark, Boolean hasRecord, Boolean member,
                     int status) {
        // Delegates with tags set to null and descriptionEdited set to false.
        this(userId, juziId, nickName, gender, description, birthday, age, horoscope, headerThumb, chargeRate,
                rlVoipAccount, fyAccountId, onlineTime, remark, hasRecord, member, null, false, status);
    }

    public UserBasic(long userId, long juziId, String nickName, Integer gender, String description, String birthday,
                     Integer age, String horoscope, String headerThumb, Double chargeRate, String rlVoipAccount,
                     String fyAccountId, Long onlineTime, String remark, Boolean hasRecord, Boolean member, List<String> tags,
                     boolean descriptionEdited, int status) {
        // Boxed arguments go through getSafety. descriptionEdited, status and tags are stored as
        // given.
        this.userId = userId;
        this.juziId = juziId;
        this.nickName = nickName;
        this.gender = getSafety(gender);
        this.description = description;
        this.birthday = birthday;
        this.age = getSafety(age);
        this.horoscope = horoscope;
        this.headerThumb = headerThumb;
        this.chargeRate = getSafety(chargeRate);
        this.rlVoipAccount = rlVoipAccount;
        this.fyAccountId = fyAccountId;
        this.onlineTime = getSafety(onlineTime);
        this.remark = remark;
        this.hasRecord = getSafety(hasRecord);
        this.member = getSafety(member);
        this.tags = tags;
        this.descriptionEdited = descriptionEdited;
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Flips selected, so false becomes true on one call and returns to false on the next.
     */
    public void onSelected() {
        selected = !selected;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getJuziId() {
        return juziId;
    }

    public void setJuziId(long juziId) {
        this.juziId = juziId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getGender() {
        // Never returns null: an unset gender reads as GENDER_DEFAULT (0).
        return gender == null ? GENDER_DEFAULT : gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getAge() {
        // An unset age reads as 0.
        return age == null ? 0 : age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * 获取展示的年龄字符串
     */
    public String getAgeDisplay() {
        // Age 23 gives "23岁", and an unset age gives "0岁".
        return new StringBuffer().append(getAge()).append("岁").toString();
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    /**
     * 获取呼叫账号
     */
    public String getCallAccount() {
        // Delegates to the CallManager singleton, passing this record, so the account returned
        // depends on that manager.
        return CallManager.getInstance().getAccountId(this);
    }

    public Double getChargeRate() {
        // An unset rate reads as 0.0, which getDisplayChargeRate renders as free.
        return chargeRate == null ? 0.0 : chargeRate;
    }

    public void setChargeRate(Double chargeRate) {
        this.chargeRate = chargeRate;
    }

    public String getRlVoipAccount() {
        return rlVoipAccount;
    }

    public void setRlVoipAccount(String rlVoipAccount) {
        this.rlVoipAccount = rlVoipAccount;
    }

    public String getFyAccountId() {
        return fyAccountId;
    }

    public void setFyAccountId(String fyAccountId) {
        this.fyAccountId = fyAccountId;
    }

    public Long getOnlineTime() {
        // An unset online time reads as 0.
        return onlineTime == null ? 0 : onlineTime;
    }

    public void setOnlineTime(Long onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * 备注
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(Boolean hasRecord) {
        // Goes through getSafety, unlike the plain boxed setters such as setGender.
        this.hasRecord = getSafety(hasRecord);
    }

    public boolean getMember() {
        return member;
    }

    public void setMember(Boolean member) {
        this.member = getSafety(member);
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean getDescriptionEdited() {
        return descriptionEdited;
    }

    public void setDescriptionEdited(boolean descriptionEdited) {
        this.descriptionEdited = descriptionEdited;
    }

    /**
     * Sorts by the raw nickname, not by getDisplayName, so remarks don't affect ordering. The key
     * may be null.
     */
    @Override
    public Object getSortKey() {
        return this.nickName;
    }

    /**
     * The system user (id 7000) always counts as complete. Any other user needs at least one of
     * description, nickName, horoscope or headerThumb to be non-null. A placeholder from new
     * UserBasic(uid) therefore fails.
     */
    public boolean isComplete() {
        return userId == SYSTEM_USER || (description != null || nickName != null || horoscope != null || headerThumb != null);
    }

    /**
     * Fetches through ApiRequests. The result reaches callback through a UserBasicHttpCallback
     * wrapper, whose first two arguments are null and third is true.
     */
    public static void getUserBasicByHttp(long userId, Callback<UserBasic> callback) {
        ApiRequests.fetchUserBasic(userId, new UserBasicHttpCallback(null, null, true, callback));
    }

    /**
     * The current user's id returns the profile cached in JuziApplication. A null user info or
     * user there throws NullPointerException. Other ids take the isSync == true path.
     */
    public static UserBasic get(long uid) {
        if (uid == JuziApplication.getUid()) {
            return JuziApplication.getUserInfo().getUser().getUserBasic();
        }
        return get(uid, true);
    }

    /**
     * 根据ID获取UserBasic
     */
    public static UserBasic get(long uid, boolean isSync) {
        UserBasic userBasic = null;
        if (isSync) {
            userBasic = querySyncInBack(new UserBasicByIdTask(uid));
        } else {
            userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicById(uid);
        }
        return userBasic == null ? new UserBasic(uid) : userBasic;
    }

    /**
     * Sets the remark to "", so hasRemark turns false and getDisplayName falls back to the
     * nickname.
     */
    public static void clearCustom(UserBasic userBasic) {
        userBasic.setRemark("");
    }

    /**
     * 显示名字
     */
    public String getDisplayName() {
        // A remark "Mom" with nickname "abc" gives "Mom". An empty remark gives "abc", which may
        // be null if no nickname is set.
        return hasRemark() ? remark : nickName;
    }

    /**
     * 帐号是否有备注。
     */
    public boolean hasRemark() {
        return !ToastUtil.isEmpty(remark);
    }

    /**
     * 获取用户收费标准
     * @return 收费标准显示字符串
     */
    public static String getDisplayChargeRate(int status, double chargeRate) {
        String showRate;
        showRate = chargeRate > 0 ? chargeRate + "元/分钟" : "免费";
        return showRate;
    }

    public int getNickNameColor(Context context) {
        return getNickNameColor(context.getResources());
    }

    public int getNickNameColor(Resources resources) {
        // Members get the textColorVip resource colour, and everyone else gets textColorNormal.
        return member ? resources.getColor(R.color.textColorVip) : resources.getColor(R.color.textColorNormal);
    }

    /**
     * 获取用户自身信息的个人描述
     * @return 个人描述
     */
    public String getDescriptionSelf() {
        // Until descriptionEdited is true, this returns the noDescription string resource even if
        // description holds text.
        return descriptionEdited ? description : JuziApplication.mContext.getString(R.string.noDescription);
    }
    /**
     * Returns "" instead of the placeholder text while the description is unedited.
     */
    public String getDescriptionSelfEdit() {
        return descriptionEdited ? description : "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Statuses 2, 4, 5 and 11 count as banned. Status 0 (normal), 1 (awaiting check) and 3 (low
     * quality) do not, and neither does any other value.
     */
    public boolean isBanned(){
        return status == USER_STATUS_BAN_FOREVER
                ||status == USER_STATUS_BAN_DEVICE
                ||status== USER_STATUS_BAN_ONE_DAY
                ||status== USER_STATUS_BAN;
    }
}
