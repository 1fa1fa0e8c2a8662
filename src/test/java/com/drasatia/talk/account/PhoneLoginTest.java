/*
 * Exercises phone login against the StandIn backend on a single LoginActivity: a user is added, a
 * wrong password is tried first, then Session.PASSWORD. The failed attempt must show the error
 * toast, keep the login screen in front and leave the user offline in StandIn. The second attempt
 * must reach HomePageActivity showing the user's name, with the user online.
 */
package com.drasatia.talk.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password; a wrong password shows the server's error and keeps the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	/**
	 * This number differs from those registered by the other test classes, so accounts in the
	 * shared backend do not collide.
	 */
	private static final String PHONE = "13800000401";

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before the test, ahead of the Session and StandIn calls that use the backend.
		StandIn.start();
	}

	@Test
	public void wrongPasswordThenLogin() {
		// The uid is kept so the online state can be checked after each attempt.
		long uid = Session.addUser(PHONE, "Ann", 2);
		Device device = new Device();
		LoginActivity login = Session.loginScreen(device);
		Button loginButton = (Button) login.findViewById(R.id.login_button);
		((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
		// With only the phone filled in, the button stays disabled, so the password field must be
		// set before the click counts.
		assertFalse(loginButton.isEnabled());
		((EditText) login.findViewById(R.id.login_password_edit)).setText("wrong999");
		loginButton.performClick();
		device.run(1500);
		assertTrue(ShadowToast.showedToast("手机号或密码错误"));
		assertTrue(device.front() instanceof LoginActivity);
		// A refused login must not bring the user online.
		assertFalse(StandIn.imOnline(uid));

		((EditText) login.findViewById(R.id.login_password_edit)).setText(Session.PASSWORD);
		loginButton.performClick();
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		// The extra second lets the home screen fill in the name before it is described.
		device.run(1000);
		assertTrue(Device.describe(home).contains("Ann"));
		assertTrue(StandIn.imOnline(uid));
	}
}
