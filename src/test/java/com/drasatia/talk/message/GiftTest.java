/*
 * Checks gifts inside an open chat. A gift the peer sends while the chat is open must play as a
 * visible GIF within animator_view, and that view must be as tall as the window. The gift window
 * is a popup with a private-gift label and a grid. Its first cell, once its icon has loaded, is
 * selected and sent: the peer gets a present named for it, and the balance drops from 20 to 19.
 * Choosing the third cell, a members' gift, brings up a membership offer, and neither the peer's
 * messages nor the balance change.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifImageView;

import java.util.List;

/** A gift chosen in the chat's gift window is paid from the balance and reaches the friend; a VIP gift needs a member. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void sendAGiftInAChat() throws Exception {
		long me = Session.addUser("13914000001", "小明", 1);
		long peer = Session.addUser("13914000002", "小红", 2);
		StandIn.befriend(me, peer);
		StandIn.setBalance(me, 20);
		StandIn.sendText(peer, me, "嗨");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13914000001").home;
		Chats.messagesTab(home);
		ChatUserActivity chat = Chats.open(device, peer);
		// a gift from the friend plays over the chat, inside its window
		StandIn.setBalance(peer, 10);
		StandIn.sendGift(peer, me, 2, 1);
		View gifts = chat.findViewById(R.id.animator_view);
		// Chats.find returns null until a visible GifImageView exists under gifts, so this polls
		// up to 8 seconds for it to appear and for Device.within to accept its place.
		device.runUntil(() -> Device.within(Chats.find(gifts, GifImageView.class), gifts), 8000);
		assertEquals(chat.getWindow().getDecorView().getHeight(), gifts.getHeight());

		chat.findViewById(R.id.im_function_present).performClick();
		device.run(1000);
		// The gift window is a PopupWindow, so it is reached through the application's shadow and
		// not through the activity's views.
		View window = shadowOf(device.app()).getLatestPopupWindow().getContentView();
		assertEquals("[私密赠送]", Device.describe(window.findViewById(R.id.ll_gift_private)));
		GridView grid = Chats.find(window, GridView.class);
		// The adapter builds a separate cell for position 0, and the wait on its icon shows that
		// the catalogue pictures load.
		ImageView roseImage = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.decoration_icon);
		device.runUntil(() -> roseImage.getDrawable() != null, 3000);
		assertTrue(Device.seen(grid) && Device.seen(window.findViewById(R.id.gift_send)));
		// The item click with a null view at position 0 selects the first gift; the short run lets
		// the selection settle before send.
		grid.performItemClick(null, 0, 0);
		device.run(300);
		window.findViewById(R.id.gift_send).performClick();
		// Both the peer's inbox and the chat's last row must show the gift, so the send has
		// reached the backend and entered the chat list.
		device.runUntil(() -> StandIn.messagesTo(peer).size() == 1 && Device.describe(Chats.lastRow(chat)).contains("玫瑰"), 5000);

		List<ImProto.MessageProto> got = StandIn.messagesTo(peer);
		ImProto.PresentProto rose = got.get(got.size() - 1).getPresent();
		assertEquals("玫瑰", rose.getPresentName());
		assertEquals(19, StandIn.balance(me), 0.001);

		// the ring is for members only: the window offers membership and nothing is sent
		chat.findViewById(R.id.im_function_present).performClick();
		device.run(1000);
		// The grid and window found at the first opening are reused; position 2 is the third gift.
		grid.performItemClick(null, 2, 2);
		device.run(300);
		window.findViewById(R.id.gift_send).performClick();
		device.run(1500);
		assertTrue(Device.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("成为会员"));
		// got was read after the first gift, so an equal size means nothing new reached the peer.
		assertEquals(got.size(), StandIn.messagesTo(peer).size());
		assertEquals(19, StandIn.balance(me), 0.001);
	}
}
