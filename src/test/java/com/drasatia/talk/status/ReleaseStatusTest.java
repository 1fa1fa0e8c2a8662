/*
 * Posts a status with text and two gallery pictures through the release page, then checks
 * StandIn's stored text and image URLs and the big-image viewer the timeline opens. Each picture
 * pick goes through an ACTION_GET_CONTENT handler installed on the Device, which answers with
 * files the test writes itself. Runs on the stock Robolectric runner, unlike the neighbouring
 * status tests.
 */
package com.drasatia.talk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.DailyReleaseActivity;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Post a status with text and two pictures from the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReleaseStatusTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void postTextAndPicture() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000701", "小尤", 2);
		Session s = Session.login(device, "13900000701");
		s.home.findViewById(R.id.discover_friend_daily).performClick();
		Activity timeline = device.runUntil(FriendDailyStatusActivity.class, 5000);
		device.run(1000);
		timeline.findViewById(R.id.daily_release_btn).performClick();
		DailyReleaseActivity release = device.runUntil(DailyReleaseActivity.class, 5000);

		EditText text = (EditText) release.findViewById(R.id.daily_release_content);
		text.setText("   ");
		// Whitespace alone leaves send disabled, so real text must be set before sending.
		assertFalse("blank text can't be sent", release.findViewById(R.id.daily_release_send).isEnabled());
		text.setText("新买的自行车");

		// Each ACTION_GET_CONTENT answer takes the next file, so a third pick would throw
		// NoSuchElementException.
		Iterator<File> gallery = Arrays.asList(picture(device, "bike.png", 0xff2e8b57),
				picture(device, "shell.png", 0xffdaa520)).iterator();
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(gallery.next())));
		GridView grid = (GridView) release.findViewById(R.id.daily_release_images);
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
			// A copy of i for the lambda, which can't capture the changing loop variable; each
			// pick adds one cell, so the waits expect 2, then 3.
			int count = i + 2;
			device.runUntil(() -> grid.getAdapter().getCount() == count, 10000);
		}

		release.findViewById(R.id.daily_release_send).performClick();
		device.runUntil(FriendDailyStatusActivity.class, 5000);
		// Being back on the timeline doesn't mean the post has reached StandIn, so StandIn is
		// polled.
		device.runUntil(() -> !StandIn.statuses(me).isEmpty(), 15000);
		assertEquals(Collections.singletonList("新买的自行车"), StandIn.statuses(me));
		assertEquals(2, StandIn.statusImages(me).size());
		// Stored images carry URLs on the local loopback host, not phone paths.
		assertTrue(StandIn.statusImages(me).get(0).startsWith("http://127.0.0.1:"));
		assertTrue(Device.describe(timeline).contains("新买的自行车"));

		// the poster's own timeline and viewer show each picture from the phone, in its place
		device.run(2000);
		timeline.findViewById(R.id.item_daily_content_pic).performClick();
		ShowBigImages viewer = device.runUntil(ShowBigImages.class, 3000);
		List<?> urls = (List<?>) viewer.getIntent().getExtras().getSerializable("urls");
		assertEquals(2, urls.size());
		// The viewer gets the URLs in pick order: bike first, shell second.
		assertTrue(urls.toString(), urls.get(0).toString().endsWith("/bike.png"));
		assertTrue(urls.toString(), urls.get(1).toString().endsWith("/shell.png"));
	}

	private static File picture(Device device, String name, int color) throws Exception {
		File picture = new File(device.app().getCacheDir(), name);
		// A small 64x48 bitmap filled with one colour; each picture gets its own colour, so the
		// two files differ.
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality of 100 is ignored; the try block closes the stream
			// before the file is returned.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}
}
