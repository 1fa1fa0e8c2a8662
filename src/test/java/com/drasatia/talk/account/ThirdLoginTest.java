/*
 * Follows a first QQ sign-in from the login screen to CompletionUserData, then completes the
 * profile. An avatar is required, the birthday comes from a picker dialog, and the camera choice
 * fails. The album choice is answered with a generated image that is cropped before the profile is
 * saved. The helpers work on ShadowDialog's latest dialog, so each dialog must be opened just
 * before its helper runs. The final checks read the saved profile from JuziApplication and fetch
 * the uploaded avatar by its URL.
 */
package com.drasatia.talk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CompletionUserData;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoginActivity;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

/**
 * A first QQ sign-in (device check, the sign-in stand-in, securities/login) opens a new account;
 * its profile is completed (no avatar refused, birthday picker, no camera on the device, a photo
 * from the album cropped and uploaded to the file store) and the home screen follows with the
 * profile that the stand-in then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	/**
	 * Runs once before the test, so the QQ sign-in and the file store have a backend.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void qqLoginThenCompleteProfile() throws Exception {
		Device device = new Device();
		LoginActivity login = Session.loginScreen(device);
		login.findViewById(R.id.quick_login_qq_txt).performClick();
		CompletionUserData completion = device.runUntil(CompletionUserData.class, 8000);
		// The account is created by the QQ sign-in, not by Session.addUser, so its uid is read
		// from the application once the completion screen is up.
		long uid = JuziApplication.getUid();
		device.run(500);
		// The user is already online in StandIn before the profile is completed.
		assertTrue(StandIn.imOnline(uid));

		((EditText) completion.findViewById(R.id.user_data_nick_edit)).setText("Qiu");
		completion.findViewById(R.id.user_data_female).performClick();
		completion.findViewById(R.id.user_data_complete_btn).performClick();
		// Nickname and gender alone are refused, because no avatar has been set yet.
		assertTrue(ShadowToast.showedToast("请设置头像"));

		completion.findViewById(R.id.user_data_birthday_area).performClick();
		AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dateDialog.findViewById(R.id.date_view_picker)).updateDate(1990, 4, 12);
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// avatar: this device has no camera; the album then gives a photo to crop
		completion.findViewById(R.id.user_data_avator_img).performClick();
		// List position 0 is the camera entry.
		chooseListItem(0);
		// dialogMessage also presses the positive button, closing the error dialog before the
		// avatar is tapped again.
		assertEquals("当前相机不可用，请确保开启了照相权限或相机没被其他程序占用", dialogMessage());
		// install is given a function that maps the pick intent to a result intent whose data is
		// the red PNG's file Uri.
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(redImage(device))));
		completion.findViewById(R.id.user_data_avator_img).performClick();
		// List position 1 is the album entry, which now returns the red image and leads to the
		// crop screen.
		chooseListItem(1);
		CropImageActivity crop = device.runUntil(CropImageActivity.class, 3000);
		device.run(500);
		crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
		// Pressing done returns to the same completion screen, whose fields still hold the
		// nickname, gender and birthday.
		device.runUntil(CompletionUserData.class, 3000);

		completion.findViewById(R.id.user_data_complete_btn).performClick();
		HomePageActivity home = device.runUntil(HomePageActivity.class, 8000);
		assertTrue(Device.describe(home).contains("Qiu"));
		UserBasic me = JuziApplication.getUserInfo().getUser().getUserBasic();
		assertTrue(JuziApplication.getUserInfo().getUser().isUserInfoVerified());
		assertEquals("Qiu", me.getNickName());
		assertEquals(2, me.getGender().intValue());
		assertEquals("1990-05-12", me.getBirthday());
		try (InputStream in = new URL(me.getHeaderThumb()).openStream()) {
			Bitmap avatar = BitmapFactory.decodeStream(in);
			assertNotNull(avatar);
			// The source image is 80x60, so a square avatar shows that the uploaded file is the
			// cropped result.
			assertEquals(avatar.getWidth(), avatar.getHeight());
		}
	}

	/**
	 * Clicks a row of the most recent dialog's list, passing the position as the row id as well.
	 */
	private static void chooseListItem(int position) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
	}

	/**
	 * Reads the latest dialog's message text, then confirms the dialog so it no longer shows.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/** A red 80x60 photo in the album. */
	private static File redImage(Device device) {
		// The file lives in the app's external files directory, where the result Uri points.
		File file = new File(device.app().getExternalFilesDir(null), "red.png");
		// The size is deliberately not square, so a square avatar can only come from the crop.
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// The checked exception is wrapped because redImage is called inside the lambda given
			// to install, which cannot throw IOException.
			throw new UncheckedIOException(e);
		}
		return file;
	}
}
