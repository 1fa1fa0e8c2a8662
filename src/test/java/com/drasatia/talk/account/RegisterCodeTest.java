/*
 * Drives registration from the loading screen through phone verification to the register form. It
 * then checks the resend button's 60-second countdown and that a resend issues a different code.
 * It also checks that a five-character password is refused locally, and that the superseded first
 * code is rejected without creating an account.
 */
package com.drasatia.talk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.RegisterActivity;
import com.drasatia.talk.activity.VerifyPhoneActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Beside StartTest's register path: the 60 s resend countdown, a new code, and a wrong code refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCodeTest {

	/**
	 * This number differs from those used by the other test classes, so the register path starts
	 * with no account for it.
	 */
	private static final String PHONE = "13800000301";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void resendAfterCountdownAndWrongCode() {
		Device device = new Device();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		// The loading screen is given time to settle before its register button is tapped.
		device.run(3500);
		((Button) loading.findViewById(R.id.login_register)).performClick();
		VerifyPhoneActivity verify = device.runUntil(VerifyPhoneActivity.class, 2000);
		((EditText) verify.findViewById(R.id.verify_phone_input)).setText(PHONE);
		((Button) verify.findViewById(R.id.verify_phone_submit)).performClick();
		RegisterActivity register = device.runUntil(RegisterActivity.class, 5000);
		// This is the code sent by the verification step, read before any resend replaces it.
		String firstCode = StandIn.lastCode(PHONE);

		Button resend = (Button) register.findViewById(R.id.register_code_send);
		assertFalse(resend.isEnabled());
		// Worked example: the label reads 60s on arrival and 30s after 30 idle seconds, so it
		// counts down one per second.
		assertEquals("获取验证码(60s)", resend.getText().toString());
		device.idle(Duration.ofSeconds(30));
		assertEquals("获取验证码(30s)", resend.getText().toString());
		// Another 31 seconds brings the total to 61, one past the start value, so the countdown
		// has ended, the button is enabled and its label has no seconds.
		device.idle(Duration.ofSeconds(31));
		assertTrue(resend.isEnabled());
		assertEquals("获取验证码", resend.getText().toString());

		resend.performClick();
		device.run(1000);
		// A resend starts a new countdown, which disables the button again.
		assertFalse(resend.isEnabled());
		String secondCode = StandIn.lastCode(PHONE);
		// lastCode returns the most recent code for the phone, so a different value proves the
		// resend made a new one.
		assertNotEquals(firstCode, secondCode);

		((EditText) register.findViewById(R.id.register_code_input)).setText(secondCode);
		((EditText) register.findViewById(R.id.register_pwd_input)).setText("abc12");
		((Button) register.findViewById(R.id.register_next)).performClick();
		device.run(500);
		// "abc12" has five characters, one below the range the toast names, so this is rejected
		// before the code matters.
		assertTrue(ShadowToast.showedToast("密码请设置为6-16位"));

		// the first code is no longer the one the server waits for
		((EditText) register.findViewById(R.id.register_code_input)).setText(firstCode);
		((EditText) register.findViewById(R.id.register_pwd_input)).setText("secret123");
		((Button) register.findViewById(R.id.register_next)).performClick();
		device.run(1500);
		assertTrue(ShadowToast.showedToast("验证码错误"));
		assertTrue(device.front() instanceof RegisterActivity);
		// StandIn reports 0 for the phone, the value this test takes as no account having been
		// made.
		assertEquals(0, StandIn.userId(PHONE));
	}
}
