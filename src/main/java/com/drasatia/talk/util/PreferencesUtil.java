/*
 * Stores app-wide and per-user settings in Android SharedPreferences files. One shared instance
 * keeps a Context. getImDataPrefs opens the app-wide file, which holds the current user ID, and
 * getUserPrefs puts that ID in front of a requested file name, so per-user files change when the
 * stored ID changes. The static put, remove and replace helpers each open an editor on a
 * caller-supplied SharedPreferences and write it before returning: replaceStringSet uses apply,
 * and the others use commit. The two nested interfaces only hold key names for callers.
 */
package com.drasatia.talk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Every editor opened in this class is committed or applied in the same method, so no edit is left
 * pending.
 */
@SuppressLint("CommitPrefEdits")
public class PreferencesUtil {

	private static String TAG = "com.drasatia.talk.utils.PreferencesUtil";

	// 运行配置信息名称
	public static final String runConfigName = "juzi_run_config";
	// 消息输入草稿信息名称
	public static final String msgDraftName = "msg_draft";
	// 表情包内存SharedPreferences名称
	public static final String emotionPackageName = "emotion_package";

	/**
	 * Created once by either getInstance overload; later calls return it and ignore any Context
	 * they pass.
	 */
	private static PreferencesUtil instance;

	/**
	 * The Context from the first getInstance call; every SharedPreferences file is opened through
	 * it.
	 */
	private Context context;

	// 这里是应用公共信息SharedPreferences名称
	public static final String imDataName = "Juzi_Im_Data";
	// 用户名(ID)
	public static final String userIdKey = "User_Id";

	/**
	 * Key names only; as interface fields they are implicitly public static final constants.
	 */
	public static interface AppConfigKeys {
		String recommendedRes = "recommendedRes";
		String isOpenLogUpload = "isOpenLogUpload";
		String topicList = "topicList";
		String hongbaoLargestAmount = "hongbaoLargestAmount";
		// 充值的最小额度
		String rechargeMinimumAmount = "rechargeMinimumAmount";
		// 积分兑换过期时间
		String balanceExchangeDays = "balanceExchangeDays";
		// 积分兑换说明
		String balanceExchangeDesc = "balanceExchangeDesc";
		// 排行榜等级超越值
		String rankListSuperConfig = "rank_list_super_config";

		/* 礼物管理 */
		// 礼物列表
		String presentList = "present_list";
		// 礼物包裹格式
		String presentNumberList = "present_number_list";

		/* 装饰管理 */
		// 装饰包裹格式
		String decorationNumberList = "decoration_number_list";

		// 支付渠道配置
		String paymentChannelConfig = "payment_channel_config";

		// 扩音机开关
		String loudspeakerSwitch = "loudspeakerSwitch";
		// 扩音机提示语
		String loudspeakerHint = "loudspeakerHint";
		// 扩音机提示语
		String maxLoudspeakerHint = "maxLoudspeakerHint";
		// 装饰商店-头饰
		String decorationStoreHeadwear = "decorationStoreHeadwear";
		// 装饰商店-挂件
		String decorationStorePendant = "decorationStorePendant";
		// 装饰商店-动画效果
		String decorationStoreDyEffect = "decorationStoreDyEffect";
		String callChargeSettingDesc = "callChargeSettingDesc";

		String maxNumChatUsers = "maxNumChatUsers";

		String maxNumWatchUsers = "maxNumWatchUsers";

		/*聊天室红包相关配置*/
		//总金额
		String maxChatRoomHongbaoAmount = "maxChatRoomHongbaoAmount";
		//单个红包金额
		String maxEachChatRoomHongbaoAmount = "maxEachChatRoomHongbaoAmount";

		//红包个数
		String maxChatRoomHongbaoCount = "maxChatRoomHongbaoCount";

		//每个红包的最小金额
		String minEachChatRoomHongbaoAmount = "minEachChatRoomHongbaoAmount";

		/* 用户认证信息 */

		// 用户ID
		String userId = PreferencesUtil.userIdKey;
		// IM Token
		String imToken = "im_token";
		// 登录类型
		String loginType = "login_type";
		// 新浪信息
		String sinaInfo = "sina_info";
		// QQ信息
		String qqInfo = "qq_info";
		// 微信信息
		String wxInfo = "wx_info";
		// 账户密码
		String userPassword = "user_password";
		// 账户手机号码
		String userPhoneNumber = "user_phoneumber";

		// 用户信息
		String userInfo = "user_info";

		/* 消息提醒 */

		// 消息提醒总开关
		String remindMessageAllCheck = "remind_message_all_check";
		// 通话申请提醒开关
		String remindCallApplyCheck = "remind_call_apply_check";
		// 声音提醒开关
		String remindSoundCheck = "remind_sound_check";
		// 震动提醒开关
		String remindShakeCheck = "remind_shake_check";
		// 勿扰提醒开关
		String remindSlientCheck = "remind_slient_check";
		// 勿扰时间段开始
		String remindSlientStart = "remind_slient_start";
		// 勿扰时间段结束
		String remindSlientEnd = "remind_slient_end";
		// 匹配提示文字
		String randomMatchHints = "random_match_hints";
		// loading 配置文本
		String loadingConfig = "loading_config";
		String scrambledKey = "djautia_vmejrusziiomn";
		// 应用版本
		String versionCode = "version_code";
		// 最小录音时长
		String minRecordSession = "minRecordSession";
		//最大录音时长
		String maxRecordSession = "maxRecordSession";
		//协商录音的最小通话时长
		String minCallForRecord = "minCallForRecord";
		//协商录音的匿名通话时间
		String anonymousChangeTime = "anonymousChangeTime";
		//SVIP购买方式
		String memberPurchase = "memberPurchase";
		//Banner图
		String bannerRes = "bannerRes";
	}

	/**
	 * 用户设置是跟用户相关的配置， 因为用户可以切换，所以需要动态切换SharedPreferences
	 */
	public static interface UserSettingKeys {
		// 不听的语音号
		String blockVoipId = "block_voip_id";
		// 不听持续时间
		String blockTime = "block_time";
		// 性别过滤
		String genderFilter = "gender_filter";
		// 地理位置过滤
		String locationFilter = "location_filter";
		// 语音简介栏提示
		String isGoAudioDesc = "isGoAudioDesc";
		// 进入我的主页--栏提示
		String isGoMySetting = "isGoMySetting";
		// 未读消息数映射Map
		String unReadCountMap = "unReadCountMap";
		// 黑名单
		String blackList = "blackList";
		// 首次使用帮助提示
		String isFirstUseHelp = "isFirstUseHelp";
		// 首次提示转离线
		String isFirstOffline = "isFirstOffline";
		// 表情包
		String emotionPackages = "emotionPackages";
		// 好友列表更新版本
		String friendListVersion = "friendListVersion";
		// 红包可抢门槛
		String hongbaoCondition = "hongbaoCondition";
		// 语音值
		String voiceValue = "voice_value";
		// 语音值提示语
		String voiceValueConfig = "voice_value_config";
		// 语音值升级提示语
		String voiceValueConfigUpgrade = "voice_value_config_upgrade";
		//我的头饰
		String decorationMyHeadwear = "decorationMyHeadwear";
		//我的胸标icon
		String decorationMyMiniHeadwear = "decorationMyMiniHeadwear";
		//我的挂件
		String decorationMyPendant = "decorationMyPendant";
		//我的动画特效
		String decorationMyDyEffect = "decorationMyDyEffect";
		//我的背景
		String decorationMyBackground = "decorationMyBackground";

		//是否开启定位
		String isOpenLbs = "isOpenLbs";
	}

	private PreferencesUtil(Context context) {
		this.context = context;
	}

	public static PreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesUtil(context);
		}
		return instance;
	}

	// 实例化PreferencesUtil类
	public static PreferencesUtil getInstance() {
		if (instance == null) {
			// Falls back to the application-wide context held by JuziApplication.
			instance = new PreferencesUtil(JuziApplication.mContext);
		}
		return instance;
	}

	/**
	 * 获取即时通讯数据公共SharedPreferences
	 * */
	public SharedPreferences getImDataPrefs() {
		// Opened with MODE_PRIVATE on each call. The file name is fixed, so this file is the same
		// for every user, and getUserPrefs reads userIdKey from it.
		return context.getSharedPreferences(imDataName, Context.MODE_PRIVATE);
	}

	/**
	 * The app-wide preferences, the same file as getImDataPrefs.
	 */
	public SharedPreferences getPreferences() {
		return getImDataPrefs();
	}

	/**
	 * 获取运行配置信息SharedPreferences对象
	 * 
	 * @return
	 */
	public static SharedPreferences getRunConfigPrefs() {
		// Static shortcut that goes through the shared instance, so the run-config file is per
		// user like any other getUserPrefs result.
		return PreferencesUtil.getInstance(JuziApplication.mContext)
				.getUserPrefs(runConfigName);
	}

	/**
	 * 获取用户独享SharedPreferences
	 * 
	 * @param prefsNameSuffix
	 *            SharedPreferences名称后缀
	 * @return SharedPreferences实例对象
	 */
	public SharedPreferences getUserPrefs(String prefsNameSuffix) {

		// 获取用户ID
		String userId = getImDataPrefs().getString(userIdKey, "null");
		// The file name is the user ID followed by the suffix, e.g. ID 1024 and suffix msg_draft
		// give 1024msg_draft; with no stored ID the default "null" is used, so every caller before
		// a login shares nullmsg_draft.
		String prefsName = new StringBuffer().append(userId)
				.append(prefsNameSuffix).toString();
		AppManager.log('i', TAG, "independent SharedPreferences name-->"
				+ prefsName);
		// 生成SharedPreference对象
		SharedPreferences retPrefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Each distinct suffix gives a separate file, which Android creates when it is first
		// written.
		return retPrefs;
	}

	/**
	 * 替换键值对
	 * 
	 * @param prefs
	 *            SharedPreferences
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void replaceStringSet(SharedPreferences prefs, String key,
			Set<String> value) {
		SharedPreferences.Editor editor = prefs.edit();
		// clear() is applied before the put whatever their order in the editor, so every other key
		// in this file is removed and only this key remains.
		editor.clear();
		editor.putStringSet(key, value);
		// apply() writes to disk in the background and reports no result, unlike the commit() used
		// by the other helpers.
		editor.apply();
	}

	/**
	 * 保存一组键值对
	 * 
	 * @param prefs
	 *            SharedPreferences
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void putString(SharedPreferences prefs, String key,
			String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		editor.commit();
	}

	/**
	 * 保存一组键值对
	 * 
	 * @param prefs
	 *            SharedPreferences
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void putBoolean(SharedPreferences prefs, String key,
			boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 保存一组Long型键值对
	 * 
	 * @param prefs
	 * @param key
	 * @param value
	 */
	public static void putLong(SharedPreferences prefs, String key, long value) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putInt(SharedPreferences prefs, String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存一组Float型键值对
	 * 
	 * @param prefs
	 * @param key
	 * @param value
	 */
	public static void putFloat(SharedPreferences prefs, String key, float value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/** 删除一组键值 */
	public static void remove(SharedPreferences prefs, String key) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		// Removing a key that is not present leaves the file unchanged.
		editor.commit();
	}

	/** 删除包含特定子字符串的key */
	public static void removeKeysContaining(SharedPreferences prefs,
			String[] containKeys) {

		// An empty array removes nothing, though the final commit still runs.
		int containKeysLength = containKeys.length;

		// Removals go through the editor, not this map, so the key set being iterated is never
		// modified inside the loop.
		Map<String, ?> allmap = prefs.getAll();

		Set<String> allKeys = allmap.keySet();

		String curKey = null;
		SharedPreferences.Editor editor = prefs.edit();

		Iterator<String> iterator = allKeys.iterator();
		while (iterator.hasNext()) {

			curKey = iterator.next();
			AppManager.log('d', TAG, "all key-->" + curKey);
			for (int i = 0; i < containKeysLength; i++) {

				// Plain substring match: containKeys {"draft"} removes both 12draft and draft_old;
				// a key that matches several entries is removed more than once, which has the same
				// effect as removing it once.
				if (curKey.contains(containKeys[i])) {

					AppManager.log('d', TAG, "delete key-->" + curKey);
					editor.remove(curKey);
				}
			}
		}

		// All matching removals are written together in one commit.
		editor.commit();
	}
}
