package com.drasatia.talk.host;

import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.ToastUtil;

/** A user of the stand-in, logged in through the app's own start and login screens. */
public final class Session {

	public static final String PASSWORD = "secret123";

	public final long userId;
	public final HomePageActivity home;

	private Session(long userId, HomePageActivity home) {
		this.userId = userId;
		this.home = home;
	}

	/** Adds the user to the stand-in, with the password as the app encodes it. */
	public static long addUser(String phone, String nickName, int gender) {
		return StandIn.addUser(phone, ToastUtil.normalizeInput(PASSWORD), nickName, gender);
	}

	/** Starts the app, logs in as a user added before, and waits for the home screen. */
	public static Session login(Device device, String phone) {
		LoginActivity login = loginScreen(device);
		((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(PASSWORD);
		((Button) login.findViewById(R.id.login_button)).performClick();
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		return new Session(StandIn.userId(phone), home);
	}

	/** Starts the app and opens the login screen with the splash screen's login button. */
	public static LoginActivity loginScreen(Device device) {
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		device.run(3500);
		((Button) loading.findViewById(R.id.login_login)).performClick();
		return device.runUntil(LoginActivity.class, 2000);
	}
}
