package com.drasatia.talk.host;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * What the device gives the app and Robolectric leaves out: mounted external storage, a
 * task list whose top is this app, and a geocoder. Registered for every test in robolectric.properties.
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

	/** The geocoder of the device: every fix resolves to the place a test names (none before). */
	@Implements(Geocoder.class)
	public static class Places {
		public static Address place;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
		}
	}
}
