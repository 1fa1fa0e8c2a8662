/*
 * Gives each IM manager a start/stop lifecycle guarded by the started flag. start stores a
 * non-null context, calls the subclass's onStart and then marks the manager started, while stop
 * calls onStop and clears the flag. A repeated start or stop only logs a warning. The tag used for
 * logging is the concrete class name.
 */
package com.drasatia.talk.im.manager;

import android.content.Context;
import android.os.Build;

import com.drasatia.talk.im.messaging.LogUtil;

public abstract class BaseManager {

	protected static final int REQUEST_CODE_HEARTBEAT = 100;
	protected static final int REQUEST_CODE_SECONDARY = 101;
	protected static final int REQUEST_CODE_TERTIARY = 102;

	public static boolean exactAlarmSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	protected boolean started = false;
	protected String tag;

	protected Context context;

	public abstract void onStart();
	public abstract void onStop();

	protected static Object syncLock = new Object();

	protected BaseManager() {
		this.tag = this.getClass().getName();
	}

	protected void setContext(Context context) {
		if(context == null) {
			throw new RuntimeException("context is null");
		}

		this.context = context;
	}

	public void start(Context context) {
		if(started) {
			LogUtil.w(tag, "manager已启动，请勿重复启动");
			return;
		}

		LogUtil.d(tag, "Start Manager");
        // setContext runs before onStart so subclass hooks can use context; a null context throws
        // here, before started is set.
        setContext(context);
		onStart();
		started = true;
	}

	public void stop() {
		if(!started) {
			LogUtil.w(tag, "manager还未启动，无法reset");
			return;
		}

		LogUtil.d(tag, "Reset Manager");
		onStop();
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	// 资源清理工作
	public abstract void release();
	
}
