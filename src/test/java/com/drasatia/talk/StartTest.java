package com.drasatia.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.drasatia.talk.activity.CompletionUserData;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.activity.RegisterActivity;
import com.drasatia.talk.activity.VerifyPhoneActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.model.ActionState;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (launch, splash, database upgrade, auto-login, home) and the register → login sequence
 * against the backend stand-in. Each method is a process of the app of its own: the first install
 * registers, the next start logs in by itself with the saved account, and once the password has
 * changed elsewhere the start after that falls back to the login screen.
 */
@RunWith(Processes.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	private static final String PHONE = "13800000001";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void a_firstInstallRegisters() throws Exception {
		Device device = new Device();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		// a first start brings the local store to version 16 and shows the splash pages
		assertEquals(16, PreferencesUtil.getInstance(device.app()).getImDataPrefs().getInt("djautia_vmejrusziiomn", 0));
		ViewPager banner = (ViewPager) loading.findViewById(R.id.loading_banner_page);
		assertEquals(2, banner.getAdapter().getCount());
		View loginArea = loading.findViewById(R.id.login_area);
		device.run(2800);
		assertEquals(View.GONE, loginArea.getVisibility());
		// no saved account: after 3 s the register and login buttons, and the banner turns
		device.run(500);
		assertEquals(ActionState.FAILURE, JuziApplication.getInstance().getStatus());
		assertEquals(View.VISIBLE, loginArea.getVisibility());
		device.run(2600);
		assertEquals(1, banner.getCurrentItem());
		assertEquals(1, pendingSwitches(loading));
		device.run(2500);
		assertEquals(0, banner.getCurrentItem());
		assertEquals(1, pendingSwitches(loading));

		loading.findViewById(R.id.login_register).performClick();
		VerifyPhoneActivity verify = device.runUntil(VerifyPhoneActivity.class, 2000);
		((EditText) verify.findViewById(R.id.verify_phone_input)).setText(PHONE);
		verify.findViewById(R.id.verify_phone_submit).performClick();
		RegisterActivity register = device.runUntil(RegisterActivity.class, 5000);
		((EditText) register.findViewById(R.id.register_code_input)).setText(StandIn.lastCode(PHONE));
		((EditText) register.findViewById(R.id.register_pwd_input)).setText(Session.PASSWORD);
		register.findViewById(R.id.register_next).performClick();
		// the register answer logs in: the IM socket with its token, then the profile to fill in
		CompletionUserData profile = device.runUntil(CompletionUserData.class, 8000);
		long uid = StandIn.userId(PHONE);
		device.runUntil(() -> StandIn.imOnline(uid), 5000);

		((EditText) profile.findViewById(R.id.user_data_nick_edit)).setText("小橘");
		profile.findViewById(R.id.user_data_female).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File photo = new File(device.app().getExternalFilesDir(null), "photo.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(photo)));
		profile.findViewById(R.id.user_data_avator_img).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		CropImageActivity crop = device.runUntil(CropImageActivity.class, 3000);
		device.run(500);
		crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
		device.runUntil(CompletionUserData.class, 5000);
		profile.findViewById(R.id.user_data_complete_btn).performClick();
		device.runUntil(HomePageActivity.class, 10000);
		// the splash screen is closed behind the home screen, and its banner stops
		device.run(500);
		assertTrue(loading.isDestroyed());
		assertEquals(0, pendingSwitches(loading));
		device.kill();
	}

	/** The banner switches that wait on the main looper for the splash screen. */
	private static int pendingSwitches(LoadingActivity loading) {
		int count = 0;
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next")) {
			if (m.getTarget() == loading.getHandler() && m.what == 100) {
				count++;
			}
		}
		return count;
	}

	@Test
	@LazyApplication(LazyLoad.ON)
	public void b_nextStartLogsInByItself() throws Exception {
		Device device = Device.restart();
		// the saved account: JuziApplication has sent the login before any screen
		assertNotEquals(ActionState.FAILURE, JuziApplication.getInstance().getStatus());
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		assertEquals(View.GONE, loading.findViewById(R.id.login_area).getVisibility());
		// the IM socket logs in on its own thread, and may do so just after the home screen shows
		device.runUntil(() -> StandIn.imOnline(StandIn.userId(PHONE)), 5000);
		device.run(2000);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_page_pager)).getAdapter();
		assertEquals("在线 消息 发现 我", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1) + " "
				+ tabs.getPageTitle(2) + " " + tabs.getPageTitle(3));
		// the "me" tab shows the profile that the first install filled in
		assertTrue(Device.describe(tabs.getItem(3).getView()).contains("小橘"));
		device.kill();
	}

	@Test
	@LazyApplication(LazyLoad.ON)
	public void c_refusedAccountLogsInByHand() throws Exception {
		long uid = StandIn.userId(PHONE);
		assertFalse(StandIn.imOnline(uid));
		StandIn.setPassword(PHONE, ToastUtil.normalizeInput("newpass456"));
		Device device = Device.restart();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		device.run(4500);
		// the saved account is refused: the server's word, and the register and login buttons
		assertTrue(Device.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号或密码错误"));
		assertEquals(View.VISIBLE, loading.findViewById(R.id.login_area).getVisibility());

		loading.findViewById(R.id.login_login).performClick();
		LoginActivity login = device.runUntil(LoginActivity.class, 2000);
		((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("newpass456");
		login.findViewById(R.id.login_button).performClick();
		// the answer reaches ThirdLogin.onLoginSuccess, which opens the home screen, and the IM
		// socket logs in with that answer's token: the stand-in takes only the newest
		device.runUntil(HomePageActivity.class, 8000);
		device.runUntil(() -> StandIn.imOnline(uid), 5000);
	}
}
