/*
 * Round-trips a list through PrefsObjectStore on a private preferences file, and checks that an
 * unknown key reads back as null.
 */
package com.drasatia.talk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The store that keeps the signed-in user and cached configs in preferences, Base64-serialised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsObjectStoreTest {

	@Test
	public void storedObjectComesBackAndMissingKeyGivesNull() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("test", Context.MODE_PRIVATE);
		// ArrayList is Serializable and its equals compares elements, so the object read back only
		// has to hold the same strings in order.
		ArrayList<String> topics = new ArrayList<>(Arrays.asList("旅行", "音乐"));
		PrefsObjectStore.putObject(topics, prefs, "topicList");
		assertEquals(topics, PrefsObjectStore.getObject(prefs, "topicList"));
		// No value was ever stored under this key.
		assertNull(PrefsObjectStore.getObject(prefs, "user_info"));
	}
}
