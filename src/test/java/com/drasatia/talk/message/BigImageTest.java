/*
 * A friend's text gives the chat a starting point. A 40 by 30 PNG written to the cache is returned
 * as the picked picture. Tapping the sent picture's row opens it full screen, where the save
 * button must be visible and saving must show the success toast.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A picture in a chat opens full screen and is saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class BigImageTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void viewAndSaveAPicture() throws Exception {
		long me = Session.addUser("13918000001", "小明", 1);
		long peer = Session.addUser("13918000002", "小红", 2);
		StandIn.befriend(me, peer);
		// The text arrives before the login, so the friend's conversation is already there when
		// the messages tab opens.
		StandIn.sendText(peer, me, "照片呢");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13918000001").home;
		Chats.messagesTab(home);
		ChatUserActivity chat = Chats.open(device, peer);
		File picture = new File(device.app().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Any ACTION_GET_CONTENT request the app starts is answered with this file's Uri, standing
		// in for the gallery picker.
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(picture)));
		chat.findViewById(R.id.im_function_pic).performClick();
		// Three seconds of device time let the picked picture be sent and its row appear before
		// the row is tapped.
		device.run(3000);

		Chats.lastRow(chat).findViewById(R.id.chat_image_content).performClick();
		ShowBigImages big = device.runUntil(ShowBigImages.class, 3000);
		// The full-screen view is given two seconds to load the picture before the save button is
		// checked.
		device.run(2000);
		View save = big.findViewById(R.id.btn_save_img);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		device.run(1000);
		assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
	}
}
