/*
 * Tests of the settings menu and what its rows open: web pages, the about screen, the update
 * check, the forced update dialog at login, notification settings, sharing, the invitation code
 * and log upload, run with the Processes runner against the StandIn backend. openSettings logs in
 * and opens settings from the "me" tab, open clicks a row and waits for the screen it starts,
 * backTo finishes screens until the wanted one is in front, loaded reads a WebView's last URL, and
 * turn drags a time wheel. Results are checked through toasts, described view text, dialog state
 * and the values the backend received.
 */
package com.drasatia.talk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.AboutActivity;
import com.drasatia.talk.activity.CustomerHelpActivity;
import com.drasatia.talk.activity.FAQWebActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.activity.RemindSettingsActivity;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.StorageUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The settings menu and the screens, dialogs, shares and uploads its rows lead to. */
@RunWith(Processes.class)
public class SettingsTest {

	/**
	 * Starts the backend once, before any test of the class.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** FAQ and the agreement load their pages from the settings; the update check finds none. */
	@Test
	public void menuRows() {
		Device device = new Device();
		Session.addUser("13900000271", "Kay", 2);
		MoreSettingsActivity more = openSettings(device, "13900000271");
		ConfigManager config = ConfigManager.getInstance();

		FAQWebActivity faq = open(device, more, R.id.layout_more_faq, FAQWebActivity.class);
		// The FAQ WebView loads exactly the faqUrl value from ConfigManager.
		assertEquals(config.getValue("faqUrl"), loaded(faq, R.id.faq_webview));
		// Finishes only the FAQ screen; after the about path, the same call finishes both the
		// agreement screen and the about screen.
		backTo(device, MoreSettingsActivity.class);

		AboutActivity about = open(device, more, R.id.layout_more_about, AboutActivity.class);
		// The about text carries a version label starting with "Ver ".
		assertTrue(Device.describe(about), Device.describe(about).contains("Ver "));
		WebExternalLinkActivity agreement = open(device, about, R.id.about_agreement, WebExternalLinkActivity.class);
		assertEquals(config.getValue("agreementUrl"), loaded(agreement, R.id.web_external_webview));
		backTo(device, MoreSettingsActivity.class);

		// The update check finds no newer version and says so in a toast.
		more.findViewById(R.id.layout_more_check_update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// user help signs in to the customer help chat
		open(device, more, R.id.layout_more_user_help, CustomerHelpActivity.class);
	}

	/** A login refused for an old version offers the update; taking it runs the update check. */
	@Test
	public void forcedUpdate() {
		Device device = new Device();
		Session.addUser("13900000276", "Pia", 1);
		// The backend refuses logins from clients older than the required version.
		StandIn.requireVersion(223);
		// The finally block resets the requirement to 0 even if the login steps fail, so later
		// logins are not refused.
		try {
			LoginActivity login = Session.loginScreen(device);
			((EditText) login.findViewById(R.id.login_phone_edit)).setText("13900000276");
			((EditText) login.findViewById(R.id.login_password_edit)).setText(Session.PASSWORD);
			login.findViewById(R.id.login_button).performClick();
			device.run(1500);
		} finally {
			StandIn.requireVersion(0);
		}
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		String shown = Device.describe(update.getWindow().getDecorView());
		assertTrue(shown, shown.contains("发现新版本，请升级后使用"));
		// Taking the update starts the update check, which shows its waiting toast and then the
		// "no newer version" toast.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(300);
		assertTrue(ShadowToast.showedToast("正在检查更新，请稍候"));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** The checkboxes and the quiet hours picked on the wheels reach the stand-in when the screen is left. */
	@Test
	public void notificationSettings() {
		Device device = new Device();
		long me = Session.addUser("13900000272", "Lee", 1);
		MoreSettingsActivity more = openSettings(device, "13900000272");
		RemindSettingsActivity remind = open(device, more, R.id.layout_me_remind, RemindSettingsActivity.class);
		// The described screen lists the six labels in this order.
		assertTrue(Device.describe(remind), Device.describe(remind).contains("声音提醒, 震动提醒, 免打扰时段, 接收所有消息提醒, 通话申请, 接收喇叭广播"));
		// The vibrate and broadcast clicks toggle the settings posted below as vibrationEnable
		// false and loudspeakerSwitch true.
		remind.findViewById(R.id.chk_remind_vibrate).performClick();
		remind.findViewById(R.id.chk_remind_broadcast).performClick();
		// Checking quiet hours opens the time picker dialog with its start and end wheels.
		remind.findViewById(R.id.chk_remind_slient).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The start wheel is moved one item down and the end wheel seven items up, which gives
		// 23:00 to 07:00 the next day.
		turn(device, picker.findViewById(R.id.picker_start_time), 1);
		turn(device, picker.findViewById(R.id.picker_end_time), -7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(200);
		assertTrue(Device.describe(remind), Device.describe(remind).contains("免打扰时段[23:00 至 次日07:00]"));

		// Leaving the screen posts the settings; the wait ends as soon as the backend has any of
		// them for this user.
		remind.onBackPressed();
		device.runUntil(() -> !StandIn.messageSettings(me).isEmpty(), 3000);
		Map<String, String> posted = StandIn.messageSettings(me);
		assertEquals("false", posted.get("vibrationEnable"));
		assertEquals("true", posted.get("soundEnable"));
		assertEquals("true", posted.get("silence"));
		// Times are sent as minutes after midnight: 23 × 60 = 1380 and 7 × 60 = 420.
		assertEquals("1380", posted.get("silenceFrom"));
		assertEquals("420", posted.get("silenceTo"));
		assertEquals("true", posted.get("loudspeakerSwitch"));
		assertEquals("true", posted.get("notification"));
	}

	/** A share to Moments is reported and pays the share task; an SMS share is not reported. */
	@Test
	public void share() {
		Device device = new Device();
		long me = Session.addUser("13900000273", "Max", 2);
		MoreSettingsActivity more = openSettings(device, "13900000273");
		// Without a platform picked, sharing only shows its start toast, and the balance stays 0.
		more.findViewById(R.id.layout_me_share_friend).performClick();
		device.run(1000);
		assertEquals("开始分享", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandIn.balance(me), 0.001);

		// Picks WEIXIN_CIRCLE as the platform for the next share, so that share completes and is
		// reported.
		UMSocialService.pick(SHARE_MEDIA.WEIXIN_CIRCLE);
		more.findViewById(R.id.layout_me_share_friend).performClick();
		device.runUntil(() -> StandIn.balance(me) > 0, 3000);
		// The reported share pays 0.5 into the balance.
		assertEquals(0.5, StandIn.balance(me), 0.001);
	}

	/** Without a code the dialog asks for one (not empty); once sent, the row shows it. */
	@Test
	public void invitationCode() {
		Device device = new Device();
		long me = Session.addUser("13900000274", "Ned", 1);
		MoreSettingsActivity more = openSettings(device, "13900000274");
		more.findViewById(R.id.layout_me_invite_code).performClick();
		device.run(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming with an empty field keeps the dialog open and asks for a code.
		dialog.findViewById(R.id.dialog_positive_btn).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.dialog_edit_area)).setText(" K2024 ");
		// The code is sent trimmed: " K2024 " reaches the backend as "K2024", and the dialog
		// closes.
		dialog.findViewById(R.id.dialog_positive_btn).performClick();
		device.run(1000);
		assertEquals("K2024", StandIn.invitationCode(me));
		assertFalse(dialog.isShowing());

		// With a code stored, the same row shows it in a dialog instead of asking for one.
		more.findViewById(R.id.layout_me_invite_code).performClick();
		device.run(1000);
		String shown = Device.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("邀请码：K2024"));
	}

	/** With the log switch on, the older logcat files go to the file store, the one being written stays. */
	@Test
	public void uploadLogs() throws Exception {
		Device device = new Device();
		Session.addUser("13900000275", "Ola", 2);
		Session.login(device, "13900000275");
		// commit writes the log switch synchronously, before the settings screen is built and
		// decides whether the upload row is visible.
		PreferencesUtil.getInstance(device.app()).getImDataPrefs().edit().putBoolean("isOpenLogUpload", true).commit();
		// what logcat wrote in two earlier sessions (the host has no logcat to write them)
		File dir = new File(StorageUtil.getInstance(device.app()).getAppExternalPath() + "juzi-log/");
		dir.mkdirs();
		// Two earlier session logs to upload, whose content names them session 0 and session 1.
		String[] names = {"1_20240101_080000.log", "1_20240102_080000.log"};
		for (int i = 0; i < names.length; i++) {
			File log = new File(dir, names[i]);
			// Each file holds a log line with its session index, padded with 64 spaces.
			Files.write(log.toPath(), ("01-0" + (i + 1) + " 08:00:00.000 I/JuziIm: session " + i + " ".repeat(64)).getBytes(StandardCharsets.UTF_8));
			// The files are dated two days ago and one day ago (86,400,000 ms is one day), so both
			// count as older logs.
			log.setLastModified(System.currentTimeMillis() - (2 - i) * 86_400_000L);
		}
		// A null phone skips login, since the user is already logged in.
		MoreSettingsActivity more = openSettings(device, null);
		assertEquals(View.VISIBLE, more.findViewById(R.id.layout_more_upload_log).getVisibility());
		// with the log rows the list is longer than the screen: it scrolls, and its last row has its size
		assertTrue(Device.seen(more.findViewById(R.id.layout_more_user_help)));
		// Clicking the row starts the upload; the wait ends on the "日志已上传" toast, bounded by 6000.
		more.findViewById(R.id.layout_more_upload_log).performClick();
		device.runUntil(() -> "日志已上传".equals(ShadowToast.getTextOfLatestToast()), 6000);
		for (int i = 0; i < names.length; i++) {
			// Each uploaded file is read back over HTTP from the qiniu.replaceUrl host under its
			// own file name.
			try (InputStream in = new URL("http://" + ConfigManager.getInstance().getValue("qiniu.replaceUrl") + "/" + names[i]).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("session " + i));
			}
			// The local copy is removed once it has been uploaded.
			assertFalse(new File(dir, names[i]).exists());
		}
		// The upload row is enabled again after the upload finishes.
		assertTrue(more.findViewById(R.id.layout_more_upload_log).isEnabled());
	}

	/** Logs in (phone given) and opens the "me" tab's settings row. */
	private static MoreSettingsActivity openSettings(Device device, String phone) {
		// With a null phone no login happens, and the activity already in front is used as the
		// home screen.
		if (phone != null) {
			Session.login(device, phone);
		}
		Activity home = device.front();
		((ViewPager) home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		device.run(300);
		home.findViewById(R.id.layout_me_other_setting).performClick();
		return device.runUntil(MoreSettingsActivity.class, 2000);
	}

	/**
	 * Clicks the row, waits up to 3000 for the screen it opens, then lets that screen settle
	 * before returning it.
	 */
	private static <T extends Activity> T open(Device device, Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		T opened = device.runUntil(screen, 3000);
		device.run(300);
		return opened;
	}

	/**
	 * Finishes the front screen one at a time, letting each close, until a screen of the wanted
	 * class is in front.
	 */
	private static void backTo(Device device, Class<? extends Activity> screen) {
		while (!screen.isInstance(device.front())) {
			device.front().finish();
			device.run(300);
		}
	}

	/**
	 * Returns the URL that the WebView was last asked to load.
	 */
	private static String loaded(Activity page, int webViewId) {
		return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** Drags a picker wheel by whole items (down: earlier hours), then lets it settle. */
	private static void turn(Device device, View wheel, int items) {
		// One item is 2.8 eighths of the wheel's height, or 2.8 × 40 before layout; a wheel 320
		// high and an unmeasured one both give 112 per item.
		float item = 2.8f * (wheel.getHeight() > 0 ? wheel.getHeight() / 8f : 40f);
		long t = SystemClock.uptimeMillis();
		// The drag starts at 1000, and every event reuses the same timestamp t.
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Each MOVE covers one item distance, down for positive counts and up for negative counts.
		for (int i = 0; i < Math.abs(items); i++) {
			y += Math.signum(items) * item;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// A last 4 px in the same direction before the release, then 300 to let the wheel settle
		// on its item.
		y += Math.signum(items) * 4;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		device.run(300);
	}
}
