/*
 * Tests of the app's background work, run with the Processes runner against the StandIn backend:
 * location reporting, the call engine login and the hidden log switch, logging after a restart,
 * and the remark broadcast. The methods run in ascending name order because c_logsAfterNextStart
 * restarts the device and depends on the log switch that b_voipEngineAndLogSwitch turned on. Each
 * test creates or restarts its own Device and waits for results by polling with runUntil, reading
 * the backend, the local database, toasts, the log shadow or the log file.
 */
package com.drasatia.talk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.AboutActivity;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.DeviceShadows;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.StorageUtil;

import org.acra.ACRA;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

/**
 * The smaller background jobs, each a process of the app of its own: the
 * location report, the VoIP engine and its log upload, the log switch's crash and network logs
 * after the next start, and the remark broadcast.
 */
@RunWith(Processes.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackgroundJobsTest {

	/**
	 * Starts the backend once for the class, before any of the ordered tests.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** The first fix after login is geocoded and reported. */
	@Test
	public void a_locationReported() {
		Device device = new Device();
		LocationManager locations = (LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE);
		// With the network provider enabled, the simulated fix below is delivered to the app's
		// location listener.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address hangzhou = new Address(Locale.CHINA);
		hangzhou.setCountryName("中国");
		hangzhou.setCountryCode("CN");
		hangzhou.setAdminArea("浙江省");
		hangzhou.setLocality("杭州市");
		hangzhou.setPostalCode("310000");
		// The geocoder answer is held in a static field, so it must be set before login starts the
		// location job.
		DeviceShadows.Places.place = hangzhou;
		long me = Session.addUser("13900000051", "Ann", 2);
		Session.login(device, "13900000051");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		shadowOf(locations).simulateLocation(fix);
		// Polls until the backend has received a location for this user, bounded by 5000.
		device.runUntil(() -> StandIn.location(me) != null, 5000);
		Map<String, String> place = StandIn.location(me);
		// The reported city comes from the address locality and cityCode from its postal code.
		assertEquals("杭州市", place.get("city"));
		assertEquals("310000", place.get("cityCode"));
	}

	/** The call engine is logged in with the account from login; the hidden log switch; a call-log upload. */
	@Test
	public void b_voipEngineAndLogSwitch() throws Exception {
		Device device = new Device();
		Session.addUser("13900000052", "Bo", 1);
		Session session = Session.login(device, "13900000052");
		// Waits until the call controller reports it is online after login.
		device.runUntil(() -> CallManager.getInstance().getCallController().isOnline(), 5000);

		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		device.run(300);
		session.home.findViewById(R.id.layout_me_other_setting).performClick();
		MoreSettingsActivity settings = device.runUntil(MoreSettingsActivity.class, 1000);
		settings.findViewById(R.id.layout_more_about).performClick();
		AboutActivity about = device.runUntil(AboutActivity.class, 1000);
		// Five taps on the about icon switch on log upload, which the toast confirms.
		for (int i = 0; i < 5; i++) {
			about.findViewById(R.id.about_icon).performClick();
		}
		assertEquals("开启log日志上传功能", ShadowToast.getTextOfLatestToast());
		// Finishing the about screen returns to settings, where the upload call log row is now
		// visible.
		about.finish();
		device.runUntil(MoreSettingsActivity.class, 1000);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_more_upload_call_log).getVisibility());
		settings.findViewById(R.id.layout_more_upload_call_log).performClick();
		// the FY stand-in uploads no log
		device.runUntil(() -> "日志上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// Ends this device, so the next test starts the app again with Device.restart.
		device.kill();
	}

	/** With the log switch on at start, connectivity changes are logged and a crash report lands in the log file. */
	@Test
	@LazyApplication(LazyLoad.ON)
	public void c_logsAfterNextStart() throws Exception {
		// A restart reads the log switch that the earlier test left on, so network and crash
		// logging are active from the start.
		Device device = Device.restart();
		device.run(500);
		ConnectivityManager connectivity = (ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network in the DISCONNECTED state, followed by a connectivity broadcast, makes
		// NetworkReceiver log "网络断开".
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.DISCONNECTED));
		device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		device.runUntil(() -> logged("NetworkReceiver", "网络断开"), 2000);

		// ACRA handles the exception as a crash report, which must reach the external log file and
		// show the crash toast.
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom in the test"));
		File log = StorageUtil.getInstance(device.app()).createExternalFile("logs/", "JuziIm.log");
		device.runUntil(() -> read(log).contains("boom in the test"), 5000);
		assertTrue(ShadowToast.showedToast(device.app().getString(R.string.app_crash)));
		assertTrue(read(log).contains("STACK_TRACE"));
	}

	/** A remark set on a friend's page reaches the chat with that friend underneath. */
	@Test
	public void d_remarkBroadcast() {
		Device device = new Device();
		long me = Session.addUser("13900000053", "Cy", 2);
		long friend = Session.addUser("13900000054", "Dan", 1);
		// The two users are friends before login, so the chat and the remark menu exist for Dan.
		StandIn.befriend(me, friend);
		Session.login(device, "13900000053");
		String hello = StandIn.sendText(friend, me, "在吗");
		JuziSqliteManager db = JuziSqliteManager.initDefaultDbName();
		// The message id that sendText returns is found in the local database once it arrives, and
		// then loadConversation has a conversation to open.
		device.runUntil(() -> db.getMessageById(hello) != null, 5000);
		ChatUserActivity chat = device.launch(ChatUserActivity.class, ChatUserActivity.createIntent(device.app(),
				db.loadConversation(String.valueOf(friend), true)));
		// The chat header opens the friend's home page on top of the chat.
		chat.findViewById(R.id.chat_user_header).performClick();
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 5000);
		shadowOf(home).clickMenuItem(R.id.menu_person_remark);
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.dialog_edit_area)).setText("老同学");
		remark.findViewById(R.id.dialog_positive_btn).performClick();
		// Finishing the home page uncovers the chat, which must show the remark "老同学" sent by the
		// broadcast.
		home.finish();
		device.runUntil(ChatUserActivity.class, 5000);
		device.runUntil(() -> Device.describe(chat).contains("老同学"), 5000);
	}

	/**
	 * Returns an empty string while the file is missing or unreadable, so a polling predicate
	 * simply keeps waiting.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/**
	 * True when any message logged under the tag contains the text.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
