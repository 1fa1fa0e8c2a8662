package com.drasatia.talk.host;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * What the device gives the app and Robolectric leaves out: mounted external storage, and a
 * task list whose top is this app. Registered for every test in robolectric.properties.
 */
public final class DeviceShadows {

	@Implements(Environment.class)
	public static class MountedStorage extends ShadowEnvironment {
		@Implementation
		protected static String getExternalStorageState() {
			return Environment.MEDIA_MOUNTED;
		}
	}

	@Implements(ActivityManager.class)
	public static class AppTask extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), "");
			return Collections.singletonList(task);
		}
	}
}
