/*
 * Logs the result of a JPush tag/alias request. For code 6002, when the owner's context has
 * network, it also posts message 2002 carrying the tags to the owner's handler 60 seconds later;
 * without network it only logs.
 */
package com.drasatia.talk.util;

import cn.jpush.android.api.TagAliasCallback;

import com.drasatia.talk.AppManager;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {
	final JPushManager owner;
	TagAliasResultCallback(JPushManager jPushManager) {
		this.owner = jPushManager;
	}
	
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		switch (code) {
		case 0:
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "成功设置了标签!");
			break;
		case 6002:
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "设置标签超时，请稍候再试!");
			if (JPushManager.isNetworkAvailable(owner.context)) {
				owner.handler.sendMessageDelayed(owner.handler.obtainMessage(2002, tags), 60 * 1000);
			} else {
				AppManager.log('i', "com.drasatia.talk.utils.JPush", "网络不给力!");
			}
			break;
		default:
			AppManager.log('e', "com.drasatia.talk.utils.JPush", "设置标签失败，错误码：" + code);
			break;
		}
	}
}
