package com.drasatia.talk;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.activity.CompletionUserData;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.RegisterActivity;
import com.drasatia.talk.activity.VerifyPhoneActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void registerThenHome() {
		Device device = new Device();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		device.run(3500);
		System.out.println(Device.describe(device.front()));
		((Button) loading.findViewById(R.id.login_register)).performClick();
		VerifyPhoneActivity verify = device.runUntil(VerifyPhoneActivity.class, 2000);
		System.out.println(Device.describe(verify));
		((EditText) verify.findViewById(R.id.verify_phone_input)).setText("13800000001");
		((Button) verify.findViewById(R.id.verify_phone_submit)).performClick();
		RegisterActivity register = device.runUntil(RegisterActivity.class, 5000);
		System.out.println(Device.describe(register));
		((EditText) register.findViewById(R.id.register_code_input)).setText(StandIn.lastCode("13800000001"));
		((EditText) register.findViewById(R.id.register_pwd_input)).setText("secret123");
		((Button) register.findViewById(R.id.register_next)).performClick();
		device.runUntil(CompletionUserData.class, 8000);
		System.out.println(Device.describe(device.front()));
		long uid = StandIn.userId("13800000001");
		device.run(1000);
		assertEquals(true, StandIn.imOnline(uid));
	}
}
