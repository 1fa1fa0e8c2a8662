/*
 * Registers the current user's JPush alias and tags, or replaces them at logout.
 * setUserAliasAndTags and clearAliasAndTags build the alias and tag set, store the context, and
 * post a message to a new TagAliasHandler on the main looper. That handler calls
 * JPushInterface.setAliasAndTags with the callback for the message kind. The callbacks read the
 * shared context and handler, and AliasResultCallback re-posts through handler on timeout, so one
 * of the two entry points must run before any request.
 */
package com.drasatia.talk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.Address;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushManager {

	private static final String LOG_TAG = "com.drasatia.talk.utils.JPush";

	public static final String EXAMPLE_KEY = "JPUSH_EXAMPLE";

	public static final String EXAMPLE_DAYS_KEY = "JPUSH_EXAMPLE_DAYS";

	public static final String START_TIME_KEY = "PREFS_START_TIME";
	public static final String END_TIME_KEY = "PREFS_END_TIME";
	public static final String APP_KEY_NAME = "JPUSH_APPKEY";
	public static final String CONFIG_PREFS_NAME = "jpush_config";
	public static final String TAG_ALIAS_KEY = "tag_alias";

	/**
	 * These codes select the request type in TagAliasHandler. AliasResultCallback posts 2001
	 * literally, so MSG_SET_ALIAS must stay 2001.
	 */
	private static final int MSG_SET_ALIAS = 2001;
	private static final int MSG_SET_TAGS = 2002;
	private static final int MSG_SET_ALIAS_AND_TAGS = 2003;

	/**
	 * Package-private so the callbacks can use them. Both stay null until setUserAliasAndTags
	 * passes its checks or clearAliasAndTags runs.
	 */
	Context context;
	Handler handler;
	private static JPushManager instance;
	public final TagAliasCallback aliasCallback = new AliasResultCallback(this);
	public final TagAliasCallback tagsCallback = new TagAliasResultCallback(this);
	public final TagAliasCallback aliasAndTagsCallback = new JPushAliasCallback(this);
	
	private JPushManager(){}
	
	public static JPushManager getInstance(){
		if(instance == null)
			instance = new JPushManager();
		return instance;
	}
	
	/**
	 * 校验Tag Alias 只能是数字,英文字母,中文,下划线和连字符
	 */
	public static boolean isValidTag(String tag) {
		String regex = "^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$";
		Pattern ps = Pattern.compile(regex);
		Matcher ms = ps.matcher(tag);
		return ms.matches();
	}
	
	/**
	 * 获取AppKey
	 */
	public static String getAppKey(Context context) {
		Bundle metaData = null;
		String appKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai)
				metaData = ai.metaData;
			if (null != metaData) {
				appKey = metaData.getString(APP_KEY_NAME);
				// Only a value of exactly 24 characters is returned. A missing value, missing
				// meta-data or unknown package all give null.
				if ((null == appKey) || appKey.length() != 24) {
					appKey = null;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return appKey;
	}

	/**
	 * 检查网络连接情况
	 */
	public static boolean isNetworkAvailable(Context context){
		//判断网络是否可用
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return networkInfo == null || !networkInfo.isConnected() ? false : true;
	}

	/**
	 * 获取 IMEI
	 * 获取失败时返回传入的 deviceId
	 */
	public static String getDeviceId(Context context , String deviceId){
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			// If the service is missing, the call throws and the passed deviceId is returned. A
			// null from getDeviceId, however, replaces it with null.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	public void setUserAliasAndTags(Context context, SelfUserInfo userInfo) {
		// Each failed check logs and returns before context or handler are touched, so their
		// earlier values stay.
		if (userInfo == null) {
			AppManager.log('e', LOG_TAG, "UserInfo 为空");
			return;
		}
		UserDetail user =  userInfo.getUser();
		if (user == null) {
			AppManager.log('e', LOG_TAG, "UserDetail 为空");
			return;
		}
		Address address = user.getAddress();
		if(address == null) {
			AppManager.log('e', LOG_TAG, "Adress 为空");
			return;
		}
		
		UserBasic userBasic = user.getUserBasic();
		if (userBasic == null) {
			AppManager.log('e', LOG_TAG, "UserBasic 为空");
			return;
		}
		
		AppManager.log('i', LOG_TAG, "参数检查通过,开始设置别名标签" );
		this.context = context ;
		
		//设置标签和别名
		Set<String> tags = new LinkedHashSet<String>();
		Map<String, Object> tagAliasMap = new HashMap<String, Object>();
		
		tags.add("province_"+address.getProvince());
		tags.add("city_"+address.getCity());
		tags.add("online");
		tags.add("gender_"+userBasic.getGender());
		// Dots become underscores, so "2.3.1" becomes "2_3_1", a form isValidTag accepts.
		tags.add(DeviceUtils.getVersionName(context).replaceAll("\\.", "_"));
		
		
		tagAliasMap.put("tags", tags);
		tagAliasMap.put("alias", userBasic.getUserId()+"");
		//开始设置标签和别名
		handler = new TagAliasHandler(context.getMainLooper());
		handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS_AND_TAGS,tagAliasMap));
	}

	public void clearAliasAndTags(Context context){
		this.context = context;
		Set<String> tags = new LinkedHashSet<String>();
		tags.add("offline");
		Map<String, Object> tagAliasMap = new HashMap<String, Object>();
		// An empty alias and a tag set holding only "offline", the counterpart of the "online" tag
		// added by setUserAliasAndTags.
		tagAliasMap.put("alias", "");
		tagAliasMap.put("tags", tags);

		handler = new TagAliasHandler(context.getMainLooper());
		handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS_AND_TAGS,tagAliasMap));
	}

	/**
	 * Stores the flag that isAliasSet reads back; isAliasSet returns false when nothing was saved.
	 */
	void saveAliasState(boolean aliasState){
		PreferencesUtil pUtil = PreferencesUtil.getInstance(JuziApplication.mContext);
		SharedPreferences sp = pUtil.getUserPrefs(CONFIG_PREFS_NAME);

		PreferencesUtil.putBoolean(sp, TAG_ALIAS_KEY, aliasState);
	}

	public static boolean isAliasSet(){
		PreferencesUtil pUtil = PreferencesUtil.getInstance(JuziApplication.mContext);
		SharedPreferences sp = pUtil.getUserPrefs(CONFIG_PREFS_NAME);
		return sp.getBoolean(TAG_ALIAS_KEY, false);
	}


	/**
	 * Inner class, so handleMessage reads the outer context and callbacks as they are when each
	 * message runs.
	 */
	class TagAliasHandler extends Handler {
		public TagAliasHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				AppManager.log('d', LOG_TAG, "正在设置别名...");
				JPushInterface.setAliasAndTags(context , (String)msg.obj, null , aliasCallback);
				break;
			case MSG_SET_TAGS:
				AppManager.log('d', LOG_TAG, "正在设置标签...");
				JPushInterface.setAliasAndTags(context , null , (Set<String>)msg.obj, tagsCallback);
				break;
			case MSG_SET_ALIAS_AND_TAGS:
				AppManager.log('d', LOG_TAG, "正在设置别名和标签...");
				// The map must hold a String under "alias" and a Set<String> under "tags", as both
				// entry points build it. Other types throw ClassCastException here.
				Map<String, Object> tagAliasMap = (Map<String, Object>) msg.obj;
				JPushInterface.setAliasAndTags(context , (String)tagAliasMap.get("alias") , (Set<String>)tagAliasMap.get("tags"), aliasAndTagsCallback);
				break;
			default:
				AppManager.log('i', LOG_TAG, "未知的Handler消息: "+msg.what);
			}
		}
	}
}
