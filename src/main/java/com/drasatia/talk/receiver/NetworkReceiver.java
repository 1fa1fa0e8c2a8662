/*
 * Logs the connectivity state each time a broadcast arrives: one line for whether the active
 * network is connected, and separate lines when the mobile or Wi-Fi network is connected. It
 * changes no state.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasatia.talk.AppManager;

public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = "NetworkReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Mobile and Wi-Fi are checked independently of the active network, so their lines can
		// appear together with the connected line.
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			AppManager.log('d', TAG, "网络已连接");
		}else {
			AppManager.log('e', TAG, "网络断开");
		}

		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			AppManager.log('d', TAG, "移动网络已连接");
		}

		if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			AppManager.log('d', TAG, "wifi已连接");
		}

	}

}
