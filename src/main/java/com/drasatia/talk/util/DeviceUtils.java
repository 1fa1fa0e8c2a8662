/*
 * Static helpers that read app package details, device identity and build info, and toggle the
 * keep-screen-on window flag. PackageManager lookups catch any Exception and fall back to
 * "Unknown" or 0. The identity helpers use the global JuziApplication.mContext, which must be set
 * before they run.
 */
package com.drasatia.talk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.BaseActivity;

public class DeviceUtils {

	public static String getVersionName(Context context) {
		String versionName = "Unknown";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * If the meta-data bundle is missing, the call throws inside the try and the method yields
	 * "Unknown". If the bundle lacks the key, it yields null.
	 */
	public static String getChannel(Context context) {
		String umengChannel = "Unknown";
		try {
			umengChannel = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return umengChannel;
	}

	/**
	 * channel must be non-null, since equals is called on it. A null application channel simply
	 * compares unequal.
	 */
	public static boolean isChannel(String channel){
		String myChannel = getChannel(JuziApplication.mContext);
		boolean result = false;
		if(channel.equals(myChannel)) {
			result = true;
		}
		return result;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Falls back from IMEI to Wi-Fi MAC address to a single space, so a returned id is never null
	 * or empty.
	 */
	public static String getDeviceId() {
		String id = getImei();
		if (TextUtils.isEmpty(id)) {
			id = getMacAddress();
			if (TextUtils.isEmpty(id)) {
				id = " ";
			}
		}
		return id;
	}

	private static String getImei() {
		TelephonyManager tm = (TelephonyManager) JuziApplication
				.mContext.getSystemService(
						Context.TELEPHONY_SERVICE);
		// Null when no telephony service is available, which sends getDeviceId on to the MAC
		// address.
		return tm != null ? tm.getDeviceId() : null;
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) JuziApplication.mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			// Null when Wi-Fi has no connection info or no MAC address.
			return info != null && info.getMacAddress() != null ? info
					.getMacAddress() : null;
		}
		return null;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Scale factor relative to 160 dpi; for example, 2.0 on a 320 dpi screen.
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Pair with allowScreenOff. The flag stays on the activity's window until cleared.
	 */
	public static void keepScreenOn(BaseActivity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public static void allowScreenOff(BaseActivity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public static boolean isSpecialDevice(){
		String model = getModel();
		boolean result = false;
		// Because && binds tighter than ||, this is true when the model is non-empty and
		// ToastUtil.isAtLeast(21) holds, or when the model contains any listed substring. For
		// example, "MI 3W" matches "MI 3" whatever the SDK level.
		if(!TextUtils.isEmpty(model) && ToastUtil.isAtLeast(21) ||
		model.contains("Hol-U10") || 
		model.contains("2014") ||
		model.contains("MI 3") || 
		model.contains("GT-I9500") ||
		model.contains("SM-G9006") ||
		model.contains("SM-G9008") ||
		model.contains("SM-G9009") ||
		model.contains("SM-G9098") ||
		model.contains("H60-L01") ||
		model.contains("H60-L02") ||
		model.contains("H60-L11") ||
		model.contains("H60-L12") ||
		model.contains("H60-L21")) {
			result = true;
		}
		
		return result;
	}
}
