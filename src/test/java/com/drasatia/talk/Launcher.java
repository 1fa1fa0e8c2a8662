package com.drasatia.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.drasatia.talk.activity.CompletionUserData;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.activity.RegisterActivity;
import com.drasatia.talk.activity.VerifyPhoneActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.standin.StandIn;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): {@code mvn -B test -Dtest=Launcher}. Robolectric creates
 * JuziApplication from the manifest and the launcher's LoadingActivity starts, with the backend
 * stand-in on loopback; each screen is printed as it comes to the front (class and visible texts).
 * The first run registers a new user through the app's own screens, fills in the profile and
 * reaches the home screen. The second run is the next start of the app, on what the first one
 * stored on the device: the saved account logs in by itself and the home screen comes straight up.
 */
@RunWith(Processes.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Launcher {

	private static final String PHONE = "13900000001";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void run1_register() throws Exception {
		Device device = new Device();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		show(loading);
		device.run(3500);
		show(loading);
		loading.findViewById(R.id.login_register).performClick();

		VerifyPhoneActivity verify = device.runUntil(VerifyPhoneActivity.class, 2000);
		show(verify);
		((EditText) verify.findViewById(R.id.verify_phone_input)).setText(PHONE);
		verify.findViewById(R.id.verify_phone_submit).performClick();

		RegisterActivity register = device.runUntil(RegisterActivity.class, 5000);
		show(register);
		((EditText) register.findViewById(R.id.register_code_input)).setText(StandIn.lastCode(PHONE));
		((EditText) register.findViewById(R.id.register_pwd_input)).setText("secret123");
		register.findViewById(R.id.register_next).performClick();

		CompletionUserData profile = device.runUntil(CompletionUserData.class, 8000);
		show(profile);
		((EditText) profile.findViewById(R.id.user_data_nick_edit)).setText("小橘");
		profile.findViewById(R.id.user_data_female).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the avatar: from the album, as the gallery app answers the pick, then the crop screen
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(photo(device))));
		profile.findViewById(R.id.user_data_avator_img).performClick();
		AlertDialog source = dialog();
		source.getListView().performItemClick(null, 1, 1);
		CropImageActivity crop = device.runUntil(CropImageActivity.class, 3000);
		device.run(500);
		show(crop);
		crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
		device.runUntil(CompletionUserData.class, 5000);
		show(profile);
		profile.findViewById(R.id.user_data_complete_btn).performClick();

		HomePageActivity home = device.runUntil(HomePageActivity.class, 10000);
		device.run(3000);
		showHome(home);
		device.kill();
	}

	@Test
	@LazyApplication(LazyLoad.ON)
	public void run2_autoLogin() throws Exception {
		Device device = Device.restart();
		LoadingActivity loading = device.launch(LoadingActivity.class, null);
		show(loading);
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		device.run(3000);
		showHome(home);
	}

	/** A photo in the gallery: a small picture file on the device's storage. */
	private static File photo(Device device) {
		File file = new File(device.app().getExternalFilesDir(null), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(240, 150, 40));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	private static AlertDialog dialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		List<Object> items = new ArrayList<>();
		for (int i = 0; d.getListView() != null && i < d.getListView().getCount(); i++) {
			items.add(d.getListView().getItemAtPosition(i));
		}
		System.out.println("  dialog " + Device.describe(d.getWindow().getDecorView()) + (items.isEmpty() ? "" : " " + items));
		return d;
	}

	private static void show(Activity screen) {
		System.out.println("screen " + Device.describe(screen));
	}

	/** The home screen, and each of its tabs in turn. */
	private static void showHome(HomePageActivity home) {
		show(home);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page_pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			System.out.println("  tab " + pager.getAdapter().getPageTitle(i) + ": "
					+ Device.describe(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()));
		}
	}
}
