/*
 * Handles JPush's result after setting an alias and tags, and records in JPushManager whether it
 * succeeded. On result 6002, logged as a timeout, it retries through the manager's handler when
 * the network is up. Otherwise it records failure.
 */
package com.drasatia.talk.util;

import android.os.Message;

import cn.jpush.android.api.TagAliasCallback;

import com.drasatia.talk.AppManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class JPushAliasCallback implements TagAliasCallback {

	final JPushManager pushManager;

	JPushAliasCallback(JPushManager jPushManager) {
		pushManager = jPushManager;
	}

	@Override
	public void gotResult(int resultCode, String alias, Set<String> tagSet) {
		switch (resultCode) {
		case 0:
			pushManager.saveAliasState(true);
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "成功设置了别名和标签!");
			break;
		// With a network, the same alias and tags are posted back as message 2003 after 60 000 ms,
		// a one-minute delay. The alias state is left unchanged until that retry reports back.
		case 6002:
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "设置别名和标签超时，请稍候再试!");
			if (JPushManager.isNetworkAvailable(pushManager.context)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("alias", alias);
				params.put("tags", tagSet);
				Message tmpMessage = pushManager.handler.obtainMessage(2003, params);
				pushManager.handler.sendMessageDelayed(tmpMessage, 1000 * 60);
			} else {
				pushManager.saveAliasState(false);
				AppManager.log('e', "com.drasatia.talk.utils.JPush", "网络不给力!");
			}
			break;
		// Every other result code records failure and logs the code.
		default:
			pushManager.saveAliasState(false);
			AppManager.log('e', "com.drasatia.talk.utils.JPush", "设置别名和标签失败，错误码：" + resultCode);
		}
	}

}
