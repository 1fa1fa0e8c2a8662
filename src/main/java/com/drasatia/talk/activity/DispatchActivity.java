/*
 * Clears the unread count and the system notification for the group named in the launching intent,
 * then for intent type 0 starts the next screen; the activity finishes at once either way. With
 * AppManager.debugEnabled set it opens HomePageActivity on tab 1, otherwise LoadingActivity as a
 * main launcher intent. Any other intent type only clears the notification.
 */
package com.drasatia.talk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.util.NotificationHelper;

public class DispatchActivity extends BaseActivity {

	private Intent nextIntent;
	private int notificationGroup;
	private int intentType;

	/** 描述:页面中用到的一些数据进行初始化 **/
	@Override
	protected void initData() {

	}

	/** 描述:页面中的组件注册点击事件或其他事件监听器 **/
	@Override
	protected void initListeners() {

	}

	/** 描述:页面中的组件进行初始化 **/
	@Override
	protected void initViews() {

	}

	/** 获取页面名称 **/
	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tag is set before the first log call so the entry carries this class name.
		super.tag = this.getClass().getSimpleName();
		AppManager.log('d', tag, "DispatchActivity");
		super.onCreate(savedInstanceState);
		// The group number doubles as the notification id passed to cancel; missing extras default
		// to 0.
		notificationGroup = this.getIntent().getIntExtra("notificationGroupEnum", 0);
		intentType = this.getIntent().getIntExtra("key_intent_type", 0);
		NotificationHelper.getInstance().setUnReadCount(notificationGroup, 0);
		NotificationHelper.getNotificationManager(this.getApplicationContext()).cancel(notificationGroup);
		switch (intentType) {
		case 0:
			nextIntent = this.buildNextIntent(this);
			break;
		default:
			break;
		}
		if (nextIntent != null) {
			startActivity(nextIntent);
		}
		finish();
	}

	/**
	 * 构建要跳转的Intent
	 */
	private Intent buildNextIntent(Context context) {
		Intent intent = null;
		if (AppManager.debugEnabled) {
			AppManager.log('i', tag, "已进入过主页");
			intent = new Intent();
			intent.setClass(context, HomePageActivity.class);
			intent.putExtra("tabIndex", 1);
		}
		else {
			AppManager.log('i', tag, "未进入过主页");
			intent = new Intent();
			intent.setComponent(new ComponentName(context, LoadingActivity.class));
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		return intent;
	}

	/** 描述:组件点击触发事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
