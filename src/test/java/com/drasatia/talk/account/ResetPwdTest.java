/*
 * Covers the forgotten-password path from the login screen. An unregistered number is refused with
 * the code field still absent. The registered number then gets a code, which is entered with a new
 * password. The reset must lead straight to HomePageActivity with the user online and the encoded
 * new password stored in the phone account record.
 */
package com.drasatia.talk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.activity.ResetPwdActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ToastUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: phone check (an unknown number is refused), code and new password, then automatic login. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {

	/**
	 * This number differs from the other classes' numbers, so the user added below is the only
	 * account with it.
	 */
	private static final String PHONE = "13800000701";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void resetThenLoggedIn() {
		long uid = Session.addUser(PHONE, "Ann", 2);
		Device device = new Device();
		LoginActivity login = Session.loginScreen(device);
		login.findViewById(R.id.login_forget_pwd).performClick();
		ResetPwdActivity reset = device.runUntil(ResetPwdActivity.class, 2000);

		EditText phone = (EditText) reset.findViewById(R.id.reset_phone_number);
		// This number is never added to StandIn, so the phone check must refuse it.
		phone.setText("13800000799");
		reset.findViewById(R.id.verify_phone_btn).performClick();
		device.run(1000);
		assertTrue(ShadowToast.showedToast("该手机号未注册示例应用"));
		// findViewById returns null here, which shows the code field is not yet in the view
		// hierarchy while the phone is refused.
		assertTrue(reset.findViewById(R.id.reset_code_input) == null);

		phone.setText(PHONE);
		reset.findViewById(R.id.verify_phone_btn).performClick();
		device.run(1000);
		// Accepting the phone sends a code at once, so the send button is already counting down
		// and disabled.
		assertTrue(!reset.findViewById(R.id.reset_code_send).isEnabled());
		((EditText) reset.findViewById(R.id.reset_code_input)).setText(StandIn.lastCode(PHONE));
		((EditText) reset.findViewById(R.id.reset_pwd_input)).setText("another42");
		reset.findViewById(R.id.reset_next).performClick();
		// No login screen sits between the reset and home, because the reset itself logs the user
		// in.
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		device.run(1000);

		assertTrue(Device.describe(home).contains("Ann"));
		assertTrue(StandIn.imOnline(uid));
		// The stored password is the ToastUtil.encode form of the new password, read from the
		// PHONE_COUNT account record under the key user_password.
		assertEquals(ToastUtil.encode("another42"), AccountUtil.getAccountInfo(home, InviteCount.PHONE_COUNT).get("user_password"));
	}
}
