/*
 * Drives the change-password screen through three saves: mismatched new passwords, a wrong old
 * password, then the right one, reading each refusal from the latest dialog. After the successful
 * save it checks the toast, and that home comes back on tab index 3. It then logs out through
 * settings, checks that the IM session is gone and the login type is reset, and logs in with the
 * new password. openSettings and save are shared helpers; dialogMessage closes each dialog it
 * reads.
 */
package com.drasatia.talk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChangePwdActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.AccountUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password in the settings (a wrong old password is refused); log out, then in again with the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static final String PHONE = "13800000801";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void changePasswordLogoutLoginAgain() {
		long uid = Session.addUser(PHONE, "Ann", 2);
		Device device = new Device();
		Session session = Session.login(device, PHONE);
		MoreSettingsActivity more = openSettings(device, session.home);
		more.findViewById(R.id.layout_change_password).performClick();
		ChangePwdActivity change = device.runUntil(ChangePwdActivity.class, 2000);

		// The mismatch dialog is read without advancing the device, so it is already showing when
		// save returns.
		save(change, "wrong999", "newpass77", "newpass78");
		assertEquals("新密码两次输入不一致，请重新输入", dialogMessage());
		save(change, "wrong999", "newpass77", "newpass77");
		device.run(1500);
		assertEquals("您输入的旧密码不正确，请重新输入", dialogMessage());
		// A refused change leaves the user on the change screen.
		assertTrue(device.front() instanceof ChangePwdActivity);

		// Session.PASSWORD is the password the session logged in with, so this save succeeds and
		// goes back to home.
		save(change, Session.PASSWORD, "newpass77", "newpass77");
		HomePageActivity home = device.runUntil(HomePageActivity.class, 3000);
		assertTrue(ShadowToast.showedToast("密码修改成功"));
		// Home comes back on page 3, the tab that openSettings selected.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_page_pager)).getCurrentItem());

		more = openSettings(device, home);
		more.findViewById(R.id.layout_more_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoadingActivity loading = device.runUntil(LoadingActivity.class, 3000);
		device.run(1500);
		assertFalse(StandIn.imOnline(uid));
		// After logout the stored login type reads as UNKNOW_COUNT.
		assertEquals(InviteCount.UNKNOW_COUNT, AccountUtil.getLoginType(loading));

		((Button) loading.findViewById(R.id.login_login)).performClick();
		LoginActivity login = device.runUntil(LoginActivity.class, 2000);
		((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("newpass77");
		((Button) login.findViewById(R.id.login_button)).performClick();
		device.runUntil(HomePageActivity.class, 8000);
	}

	/** The "me" tab's settings row. */
	private static MoreSettingsActivity openSettings(Device device, HomePageActivity home) {
		((ViewPager) home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		// The 300 ms let the pager reach tab 3, so its settings row is laid out before the click.
		device.run(300);
		home.findViewById(R.id.layout_me_other_setting).performClick();
		return device.runUntil(MoreSettingsActivity.class, 2000);
	}

	private static void save(Activity change, String old, String password, String confirm) {
		((EditText) change.findViewById(R.id.old_password_edit)).setText(old);
		((EditText) change.findViewById(R.id.new_password_edit)).setText(password);
		((EditText) change.findViewById(R.id.new_password_confirm_edit)).setText(confirm);
		// Save is an options-menu item, so the click goes through the shadow activity rather than
		// through a view.
		shadowOf(change).clickMenuItem(R.id.save_new_password);
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// Dismissing the dialog keeps an old refusal from staying on screen under the next save.
		dialog.dismiss();
		return message;
	}
}
