/*
 * Keeps the signed-in account in the IM data SharedPreferences and clears it again on logout.
 * saveAccount writes the user id plus either phone credentials or a whole social-login map, and
 * records which login type was used. getLoginType and getAccountInfo read these back so a later
 * start can sign in again. clearPrefs removes the same keys, and logout pairs that wipe with
 * closing the push, call, IM and chat sessions.
 */
package com.drasatia.talk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.model.ActionState;
import com.drasatia.talk.model.InviteCount;

import java.util.HashMap;
import java.util.Map;

public class AccountUtil {

	private static final String TAG = "com.drasatia.talk.utils.AccountUtil";

	/**
	 * 保存账号: 账号,密码
	 */
	public static void saveAccount(Context context, InviteCount count, Map<String, Object> accounts) {
		// The account map must hold a non-null "User_Id" entry, since toString is called on it
		// directly. The id is written before the switch, so getUserId works for every login type.
		SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		String uid = accounts.get("User_Id").toString();
		PreferencesUtil.putString(prefs, "User_Id", uid);
		switch (count) {
		case PHONE_COUNT:
			// Phone login keeps the number and password as two separate string keys. Each social
			// type instead stores its whole map through PrefsObjectStore under its own key.
			String user_phoneumber = accounts.get("user_phoneumber").toString();
			String password = accounts.get("user_password").toString();
			PreferencesUtil.putString(prefs, "user_phoneumber", user_phoneumber);
			PreferencesUtil.putString(prefs, "user_password", password);
			PreferencesUtil.putInt(prefs, "login_type", InviteCount.PHONE_COUNT.getCount());
			break;
		case WX_COUNT:
			PrefsObjectStore.putObject(accounts, prefs, "wx_info");
			PreferencesUtil.putInt(prefs, "login_type", InviteCount.WX_COUNT.getCount());
			break;
		case QQ_COUNT:
			PrefsObjectStore.putObject(accounts, prefs, "qq_info");
			PreferencesUtil.putInt(prefs, "login_type", InviteCount.QQ_COUNT.getCount());
			break;
		case WEIBO_COUNT:
			PrefsObjectStore.putObject(accounts, prefs, "sina_info");
			PreferencesUtil.putInt(prefs, "login_type", InviteCount.WEIBO_COUNT.getCount());
			break;
		// No login_type is written here, so whatever type was stored before stays in place.
		default:
			break;
		}
	}

	public static void saveImToken(Context context, String token) {
		// A null token is ignored, which leaves any earlier saved token untouched.
		if (null != token) {
			SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
			PreferencesUtil.putString(prefs, "im_token", token);
		}
	}

	public static String getImToken(Context context) {
		SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		return prefs.getString("im_token", "");
	}

	public static Map<String, Object> getAccountInfo(Context context, InviteCount count) {
		SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		Map<String, Object> accounts = new HashMap<String, Object>();
		// The map returned here is a fresh HashMap filled from storage, so changing it does not
		// change what is stored.
		switch (count) {
		case PHONE_COUNT:
			String user_phoneumber = prefs.getString("user_phoneumber", "");
			String password = prefs.getString("user_password", "");
			accounts.put("user_phoneumber", user_phoneumber);
			accounts.put("user_password", password);
			break;
		case WX_COUNT:
			accounts.putAll((Map) PrefsObjectStore.getObject(prefs, "wx_info"));
			break;
		case QQ_COUNT:
			accounts.putAll((Map) PrefsObjectStore.getObject(prefs, "qq_info"));
			break;
		case WEIBO_COUNT:
			accounts.putAll((Map) PrefsObjectStore.getObject(prefs, "sina_info"));
			break;
		default:
			// Any other type, such as UNKNOW_COUNT, gives null rather than an empty map, so
			// callers must check for null.
			accounts = null;
			break;
		}
		return accounts;
	}

	public static long getUserId(Context context) {
		SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		// When no id is saved, for example after clearPrefs, the default "0" makes this return 0.
		String uid = prefs.getString("User_Id", "0");
		AppManager.log('i', TAG, "获取账号uid-->" + uid);

		return Long.parseLong(uid);
	}

	public static InviteCount getLoginType(Context context) {
		SharedPreferences prefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		InviteCount inviteCount = InviteCount.UNKNOW_COUNT;
		// A stored 1 means phone, 2 QQ_COUNT, 3 WEIBO_COUNT and 4 WX_COUNT. The default -1, or any
		// other value, falls through to UNKNOW_COUNT.
		switch (prefs.getInt("login_type", -1)) {
		case 1:
			inviteCount = InviteCount.PHONE_COUNT;
			break;
		case 2:
			inviteCount = InviteCount.QQ_COUNT;
			break;
		case 3:
			inviteCount = InviteCount.WEIBO_COUNT;
			break;
		case 4:
			inviteCount = InviteCount.WX_COUNT;
			break;
		}

		return inviteCount;
	}

	public static void clearPrefs(Context context) {
		// The app is marked OFFLINE before the stored login keys are removed.
		JuziApplication.getInstance().setStatus(ActionState.OFFLINE);
		SharedPreferences mPrefs = PreferencesUtil.getInstance(context).getImDataPrefs();
		PreferencesUtil.remove(mPrefs, "login_type");
		PreferencesUtil.remove(mPrefs, "qq_info");
		PreferencesUtil.remove(mPrefs, "wx_info");
		PreferencesUtil.remove(mPrefs, "user_phoneumber");
		PreferencesUtil.remove(mPrefs, "user_password");
		PreferencesUtil.remove(mPrefs, "sina_info");
		PreferencesUtil.remove(mPrefs, "User_Id");
	}

	/**
	 * Uses the application-wide context, so it needs no Context argument. Stored credentials are
	 * wiped before the call, IM and chat sessions are closed.
	 */
	public static void logout() {
		// 重置JPush别名和标签
		JPushManager.getInstance().clearAliasAndTags(JuziApplication.mContext);
		
		// 清除账号信息，帐号昵称等
		JuziApplication.clearUserInfo();
		
		// 清除登录信息
		AccountUtil.clearPrefs(JuziApplication.mContext);
		
		// 结束通话
		CallManager.getInstance().getCallController().hangUp();

		// 清除账号校验状态变量
		AppManager.debugEnabled = false;

		// 退出IM
		IMSender.getInstance().logout();

		// 退出环信
		EMChatManager.getInstance().logout(null);
	}

}
