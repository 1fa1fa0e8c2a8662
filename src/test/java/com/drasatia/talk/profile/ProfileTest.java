/*
 * Robolectric tests, run with the Processes runner against the StandIn backend started once for
 * the class, that drive the app's profile screens by clicks and check what they show and what the
 * backend stores. The ownHome helper logs a new user in and reaches the own home page;
 * editMyProfile builds on it to change the nick name and emotion, upload a gallery photo and read
 * the home page back. The other tests record a voice intro, view another user's home page with
 * tags and gifts, and pick an image from the network image library. Each test adds its own phone
 * number, so accounts kept in the backend across tests do not collide.
 */
package com.drasatia.talk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.EditInfoItemActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.PresentListActivity;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.HorizontalListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A user's home page and the own profile. */
@RunWith(Processes.class)
public class ProfileTest {

	/**
	 * Runs once before any test of the class, so every test logs in against the same running
	 * backend and its stored users.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** Logs in and opens the own home page from the "me" tab. */
	private static PersonHomeActivity ownHome(Device device, String phone, String nickName) {
		Session.addUser(phone, nickName, 2);
		Session session = Session.login(device, phone);
		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		device.run(500);
		session.home.findViewById(R.id.layout_my_info_setting).performClick();
		// Waits, bounded by 2000, until a PersonHomeActivity is in front; the further run gives
		// the page time to load its profile before callers read it.
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		return home;
	}

	@Test
	public void editMyProfile() throws Exception {
		Device device = new Device();
		PersonHomeActivity home = ownHome(device, "13600000001", "Carol");
		shadowOf(home).clickMenuItem(R.id.menu_person_edit);
		MyInfoEditActivity edit = device.runUntil(MyInfoEditActivity.class, 2000);
		device.run(500);
		// Every editable row must actually be on screen, not only present in the layout.
		for (int row : new int[] {R.id.layout_my_nick_name, R.id.layout_my_birthday, R.id.layout_my_address,
				R.id.layout_my_description, R.id.layout_my_emotion, R.id.layout_my_profession, R.id.layout_my_tag}) {
			assertTrue(Device.seen(edit.findViewById(row)));
		}

		edit.findViewById(R.id.layout_my_nick_name).performClick();
		EditInfoItemActivity item = device.runUntil(EditInfoItemActivity.class, 1000);
		((EditText) item.findViewById(R.id.txt_item_content)).setText("Caroline");
		// Backing out of the item screen carries the typed "Caroline" back to the edit screen, as
		// the nick name assertion below shows.
		item.onBackPressed();
		device.runUntil(MyInfoEditActivity.class, 1000);
		edit.findViewById(R.id.layout_my_emotion).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals("Caroline", ((TextView) edit.findViewById(R.id.tv_my_nick_name)).getText().toString());

		// a photo from the gallery, cropped and uploaded to the file store
		shadowOf(device.app()).grantPermissions(Manifest.permission.CAMERA);
		// The granted camera permission and the camera feature let the photo source dialog open.
		shadowOf(device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// A real 64 by 64 PNG in the cache dir gives the returned Uri a file that can be read,
		// cropped and uploaded.
		File picture = new File(device.app().getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Any ACTION_GET_CONTENT request is answered with the PNG's file Uri, in place of a
		// gallery app.
		device.install(Intent.ACTION_GET_CONTENT, request -> new Intent().setData(Uri.fromFile(picture)));
		GridView grid = (GridView) edit.findViewById(R.id.grid_my_info_img);
		// Item 0 of the photo grid opens the source dialog; its item 1 then takes the gallery path
		// that the request above answers.
		grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// After the crop screen comes to the front, the clickable control is the parent of the
		// "DONE" text, found by withText.
		device.run(2000);
		((View) withText(device.front().getWindow().getDecorView(), "DONE").getParent()).performClick();
		device.runUntil(MyInfoEditActivity.class, 3000);
		device.run(1000);
		assertEquals("第1张图片上传成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, grid.getAdapter().getCount());
		// The backend looks the user up by phone, and its single stored photo confirms that the
		// upload reached it.
		long uid = StandIn.userId("13600000001");
		assertEquals(1, StandIn.photos(uid).size());

		// Leaving the edit screen returns to the home page, which must now list the new nick name
		// and emotion, each followed by ", " in the described text.
		edit.onBackPressed();
		device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		String shown = Device.describe(home);
		assertTrue(shown, shown.contains("Caroline, ") && shown.contains("单身, "));
	}

	@Test
	public void recordTheVoiceIntroAgainAfterATooShortTake() {
		// the microphone gives a frame of silence every 20 ms of real time, as a real one does
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Each read blocks for 20 ms of real time and reports the full requested size as read,
			// so a recording grows with real elapsed time.
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag, so the thread that reads the audio can still
					// see that it was interrupted.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		// addUser returns the new user's id, which the backend calls take below.
		long ivy = Session.addUser("13600000006", "Ivy", 2);
		// recording is open to users with an hour of calls behind them
		StandIn.setTotalDuration(ivy, 3600000);
		Device device = new Device();
		Session session = Session.login(device, "13600000006");
		// The edit screen is started directly from the home activity, without going through the
		// home page.
		session.home.startActivity(new Intent(session.home, MyInfoEditActivity.class));
		MyInfoEditActivity edit = device.runUntil(MyInfoEditActivity.class, 2000);
		device.run(500);
		// Clicking the first audio row opens a popup window, not an activity, so it is fetched
		// from the application's latest popup.
		edit.findViewById(R.id.layout_item_first_audio).performClick();
		device.run(500);
		View popup = shadowOf(device.app()).getLatestPopupWindow().getContentView();
		View record = popup.findViewById(R.id.popup_record_btn);

		// held for half a second: too short, the take is dropped
		record.performLongClick();
		// The long click starts the take; running 500 makes it last only half a second before the
		// release.
		device.run(500);
		// An ACTION_UP event with zero times and coordinates is enough to release the held record
		// button.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		device.run(500);
		assertEquals(edit.getString(R.string.toast_can_not_record_too_short), ShadowToast.getTextOfLatestToast());

		// held again for five seconds: the take is kept and can be confirmed
		record.performLongClick();
		// Five seconds of recording this time, long enough for the take to be kept.
		device.run(5000);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		device.run(500);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.popup_confirm).getVisibility());
	}

	@Test
	public void someoneElsesHomePage() {
		long erin = Session.addUser("13600000002", "Erin", 2);
		long frank = Session.addUser("13600000003", "Frank", 1);
		// Fills Erin's profile with a signature, a profession, another value and two loopback
		// photo URLs, which make the photo wall visible.
		StandIn.setProfile(erin, "爱唱歌的Erin", "设计师", 2, "http://127.0.0.1/e1.png", "http://127.0.0.1/e2.png");
		StandIn.setTags(erin, "旅行", "音乐");
		// Two gifts from Frank to Erin; their last arguments 3 and 1 add up to the "4件" checked
		// below, and Frank becomes the single guardian row.
		StandIn.give(frank, erin, 1, 3);
		StandIn.give(frank, erin, 2, 1);
		Session.addUser("13600000004", "Gina", 2);
		Device device = new Device();
		Session session = Session.login(device, "13600000004");
		// Gina, a third user, opens Erin's page by id, so the page is shown as someone else's.
		session.home.startActivity(PersonHomeActivity.createIntentFromId(session.home, String.valueOf(erin)));
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1500);
		String shown = Device.describe(home);
		// The described page must hold the nick name, signature, profession, emotion, both tags,
		// the value total and the gift count.
		for (String text : new String[]{"Erin", "爱唱歌的Erin", "设计师", "恋爱中", "旅行", "音乐", "音值：13", "4件"}) {
			assertTrue(shown, shown.contains(text));
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_person_home_photo_wall).getVisibility());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.person_home_guardian_users)).getChildCount());
		// The received gifts row opens the gift list, where Frank's line carries the same value
		// 13.
		home.findViewById(R.id.click_view_user_receive_gift).performClick();
		PresentListActivity gifts = device.runUntil(PresentListActivity.class, 2000);
		device.run(1000);
		assertTrue(Device.describe(gifts).contains("Frank, 守护值:13"));
	}

	@Test
	public void pickFromTheNetworkImageLibrary() {
		Session.addUser("13600000005", "Hana", 2);
		Device device = new Device();
		Session session = Session.login(device, "13600000005");
		// nothing in the app opens this page; it answers its starter with the picked image
		session.home.startActivityForResult(FragmentContainerActivity.createIntent(session.home, PageType.NET_HEADER_PREVIEW, null), 1);
		// The activity hosts the page chosen by PageType.NET_HEADER_PREVIEW; the run afterwards
		// lets its categories load.
		FragmentContainerActivity page = device.runUntil(FragmentContainerActivity.class, 2000);
		device.run(1500);
		String shown = Device.describe(page);
		assertTrue(shown, shown.contains("风景") && shown.contains("萌宠"));
		// The first category row holds a HorizontalListView, and the first child of its first item
		// is the image to click.
		HorizontalListView row = (HorizontalListView) ((ViewGroup) page.findViewById(R.id.net_header_image_category_list)).getChildAt(0)
				.findViewById(R.id.net_header_horizontal_list);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		// Confirming finishes the page with a result intent carrying the picked NetWorkImageRes as
		// a serializable extra.
		shadowOf(page).clickMenuItem(R.id.net_header_confirm_btn);
		assertTrue(page.isFinishing());
		NetWorkImageRes picked = (NetWorkImageRes) shadowOf(page).getResultIntent().getSerializableExtra("netWorkImageRes");
		// The URL must point at the loopback host on any port, under netimage/1/, ending in a
		// numeric .jpg name.
		assertTrue(picked.getObjUrl(), picked.getObjUrl().matches("http://127\\.0\\.0\\.1:\\d+/netimage/1/\\d+\\.jpg"));
	}

	/** The view showing this text. */
	static android.view.View withText(android.view.View v, String text) {
		// contentEquals compares character content, so styled or spanned text matches the plain
		// string too.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// Depth first in child order: the first match found is returned, and null means no view in
		// the tree shows the text.
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
