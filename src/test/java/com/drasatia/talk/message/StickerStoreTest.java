/*
 * Follows the face panel's store button into a store listing two packages. The second package
 * hides its download button from this user, who is not a member. The first package's row opens its
 * page, and downloading there switches the page to offer removal. Two back presses return to the
 * chat, whose face pager must then hold two pages. Clicking the first sticker on the second page
 * must send the peer a type 3 message with the sticker's text and image path.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** From the chat's face panel to the sticker store; a downloaded package's sticker is sent. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void downloadAPackageAndSendASticker() {
		long me = Session.addUser("13917000001", "小明", 1);
		long peer = Session.addUser("13917000002", "小红", 2);
		StandIn.befriend(me, peer);
		StandIn.sendText(peer, me, "发个表情看看");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13917000001").home;
		Chats.messagesTab(home);
		ChatUserActivity chat = Chats.open(device, peer);

		chat.findViewById(R.id.im_btn_emotions).performClick();
		chat.findViewById(R.id.im_face_go_store).performClick();
		FragmentContainerActivity store = device.runUntil(FragmentContainerActivity.class, 3000);
		device.run(1000);
		ListView packages = (ListView) store.findViewById(R.id.emotion_store_listview);
		assertEquals(2, packages.getAdapter().getCount());
		// the members' package offers no download to a user who is not one
		View members = packages.getAdapter().getView(1, null, packages);
		assertEquals(View.GONE, members.findViewById(R.id.layout_emotion_download_btn).getVisibility());

		// The adapter builds the row and it is clicked directly; its click listener opens the
		// package page used next.
		packages.getAdapter().getView(0, null, packages).performClick();
		device.run(1000);
		// The download button is looked up on the front activity, which the package row's click
		// has opened.
		device.front().findViewById(R.id.layout_emotion_download_btn).performClick();
		device.run(2000);
		assertTrue(Device.describe(device.front()).contains("移除"));
		assertTrue(Device.seen(device.front().findViewById(R.id.txt_emotion_remove)));
		// The first back press leaves the package page and the second the store, so the chat is on
		// top again.
		device.front().onBackPressed();
		device.run(500);
		device.front().onBackPressed();
		device.runUntil(ChatUserActivity.class, 3000);
		device.run(500);

		ViewPager faces = (ViewPager) chat.findViewById(R.id.im_face_page);
		// A count of 2 here shows the download added a page to the face pager.
		assertEquals(2, faces.getAdapter().getCount());
		faces.setCurrentItem(1);
		device.run(500);
		// Chats.find searches the pager's last child for the first visible GridView, which is the
		// sticker grid clicked next.
		GridView stickers = Chats.find(faces.getChildAt(faces.getChildCount() - 1), GridView.class);
		stickers.performItemClick(null, 0, 0);
		device.run(1500);

		List<ImProto.MessageProto> got = StandIn.messagesTo(peer);
		ImProto.MessageProto sticker = got.get(got.size() - 1);
		assertEquals(3, sticker.getMsgType());
		assertEquals("开心", sticker.getContent());
		assertEquals("emoticon1/source/1.png", sticker.getImageId());
	}
}
