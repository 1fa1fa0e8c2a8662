/*
 * Handles the result of a JPush alias-only request. Success and every code other than 6002 are
 * only logged, while 6002 (timeout) schedules a retry of the same alias through the owner's
 * handler.
 */
package com.drasatia.talk.util;

import cn.jpush.android.api.TagAliasCallback;

import com.drasatia.talk.AppManager;

import java.util.Set;

class AliasResultCallback implements TagAliasCallback {

	final JPushManager owner;
	

	AliasResultCallback(JPushManager jPushManager){
		this.owner  = jPushManager;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {

		switch (code) {
		case 0 :
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "成功设置了别名!");
			break;
		// On timeout this re-posts message 2001, which must equal JPushManager.MSG_SET_ALIAS,
		// carrying the alias after 60000 ms. It relies on owner.handler and owner.context already
		// being set.
		case 6002:
			AppManager.log('i', "com.drasatia.talk.utils.JPush", "设置别名超时，请稍候再试!");
			// 网络可用时一分钟后重新设置别名
			if(JPushManager.isNetworkAvailable(owner.context))
				owner.handler.sendMessageDelayed(owner.handler.obtainMessage(2001, alias), 1000*60);
			else
				AppManager.log('i', "com.drasatia.talk.utils.JPush", "网络不给力!");
			break;
		default:
			AppManager.log('e', "com.drasatia.talk.utils.JPush", "设置别名失败，错误码："+code);
			break;
		}
	}
}
