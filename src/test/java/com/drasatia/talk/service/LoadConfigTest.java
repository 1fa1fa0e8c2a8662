/*
 * Tests the configuration the app fetches in the background after login and the splash image that
 * the next start shows, using the StandIn backend. One test adds an image to the backend, logs in,
 * polls the preferences until the present list, the loudspeaker hint, the random match hints and a
 * successfully cached splash image are all present, then checks their values and opens
 * LoadingActivity to see the image drawn.
 */
package com.drasatia.talk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.ImageView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.entity.LoadingImageRes;
import com.drasatia.talk.entity.netresponse.PresentNetRes;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The configuration the home screen loads in the background, and the splash image at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoadConfigTest {

	/**
	 * Image bytes given to the backend as the splash image; only their length is compared after
	 * the download and cache.
	 */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void configLoadedAfterStart() {
		// The image must be in the backend before login, when the loading image config is fetched.
		StandIn.addLoadingImage(PNG);
		Device device = new Device();
		Session.addUser("13900000041", "Ann", 2);
		Session.login(device, "13900000041");
		SharedPreferences prefs = PreferencesUtil.getInstance(device.app()).getImDataPrefs();
		// All four parts load independently, so one bounded wait covers each of them.
		device.runUntil(() -> PrefsObjectStore.getObject(prefs, "present_list") != null && prefs.contains("loudspeakerHint")
				&& PrefsObjectStore.getObject(prefs, "random_match_hints") != null && splashKept(), 10000);

		// LoadConfigService: gifts, loudspeaker hints; GetRandomHints: the hints shown while matching
		PresentNetRes presents = (PresentNetRes) PrefsObjectStore.getObject(prefs, "present_list");
		assertEquals("玫瑰", presents.getList().get(0).getPresentName());
		assertEquals("扩音器会把你的话广播给所有在线的人", prefs.getString("loudspeakerHint", null));

		// GetLoadingImageConfig: the splash image is fetched and kept, and the start screen shows it next time
		List<LoadingImageRes> images = GetLoadingImageConfig.loadCachedImages();
		// The cached image data has the same length as the bytes that were served.
		assertEquals(PNG.length, images.get(0).getImageData().length);
		// A fresh LoadingActivity launched without an intent must draw the cached image as its
		// background.
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		assertNotNull(((ImageView) loading.findViewById(R.id.launcher_bg)).getDrawable());
	}

	/**
	 * True only when the cache exists, is not empty and its first image was fetched successfully.
	 */
	private static boolean splashKept() {
		List<LoadingImageRes> images = GetLoadingImageConfig.loadCachedImages();
		return images != null && !images.isEmpty() && images.get(0).isSuccess();
	}
}
