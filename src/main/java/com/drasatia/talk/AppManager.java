/*
 * Keeps a process-wide stack of live Activities, along with a logging helper that can be switched
 * on and off. Activities are pushed as they start. They are removed one at a time by
 * finishActivity, by exact class, or all at once before exit, and currentActivity reads the top of
 * the same stack. The static log methods write to Android Log only while logUploadOpen, read from
 * shared preferences, is true or when the caller forces it.
 */
package com.drasatia.talk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Shared by every instance method; the private constructor creates it only once, on the first
	 * getInstance call.
	 */
	private static Stack<Activity> activities;
	public static boolean debugEnabled = false;
	/**
	 * Read once when the class loads, so a later preference change takes effect only after
	 * refreshLogUploadFlag runs.
	 */
	public static boolean logUploadOpen = PreferencesUtil.getInstance().getPreferences().getBoolean("isOpenLogUpload", false);
	
	public static void refreshLogUploadFlag(){
		logUploadOpen = PreferencesUtil.getInstance().getPreferences().getBoolean("isOpenLogUpload", false);
	}

	private static AppManager instance;

	private AppManager() {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
	}

	/**
	 * 单一实例
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void push(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// lastElement throws NoSuchElementException on an empty stack, so at least one Activity
		// must have been pushed; finishCurrentActivity has the same precondition.
		Activity activity = activities.lastElement();
		return activity;
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrentActivity() {
		Activity activity = activities.lastElement();
		finishActivity(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// A null argument is ignored, while an Activity that was never pushed is still finished.
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivitiesOfClass(Class<?> cls) {
		// 遍历副本，结束时会从堆栈中移除
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 清理所有Activity
	 */
	public void finishAllActivities() {
		// Size is taken once and entries are only finished here, not removed, so the indexes stay
		// valid until the clear below.
		for (int i = 0, size = activities.size(); i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		try {
			// Every pushed Activity is finished before the process is ended; any exception on the
			// way is caught and the method returns quietly.
			finishAllActivities();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}

	public boolean hasActivityOf(Class<? extends Activity> clazz) {
		for (Activity activity : activities) {
			// Uses an exact class match with ==, so instances of subclasses of clazz do not count;
			// getActivitiesOf uses the same rule.
			if (activity.getClass() == clazz) { return true; }
		}
		return false;
	}

	public List<Activity> getActivitiesOf(Class<? extends Activity> clazz) {
		List<Activity> activitiesOfClz = new ArrayList<Activity>();
		for (Activity activity : activities) {
			if (activity.getClass() == clazz) {
				activitiesOfClz.add(activity);
			}
		}
		return activitiesOfClz;
	}
	
	public static void log(char level,String tag,String message){
		log(level, tag, message, false);
	}
	
	public static void log(char level,String tag,String message,boolean forceOpen){
		// Appending "" turns a null tag or message into the text "null". Any level character other
		// than v, d, i, w or e falls back to debug, so 'x' logs through Log.d.
		if(logUploadOpen || forceOpen){
			switch(level){
				case 'v':
					Log.v(tag + "", message + "");
					break;
				case 'd':
					Log.d(tag + "", message + "");
					break;
				case 'i':
					Log.i(tag + "", message + "");
					break;
				case 'w':
					Log.w(tag + "", message + "");
					break;
				case 'e':
					Log.e(tag + "", message + "");
					break;
				default:
					Log.d(tag + "", message + "");
					break;
			}
		}
	}
}
