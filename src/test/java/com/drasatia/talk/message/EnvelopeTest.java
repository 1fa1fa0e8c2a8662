/*
 * Covers red envelopes both ways in one chat. The peer sends 5 before login, and the chat's newest
 * row offers to open it. The open dialog leads to a detail page showing the sender, the amount
 * with two decimals and the greeting, and the balance goes from 20 to 25. Back in the chat the row
 * reads as claimed. Sending one back is tried three times in order: a bare point is refused with
 * the minimum-amount toast, 30 is more than the 25 held, and 8.8 goes through.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A red envelope from a friend is opened and claimed; one is sent back, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void claimAndSend() throws Exception {
		long me = Session.addUser("13913000001", "小明", 1);
		long peer = Session.addUser("13913000002", "小红", 2);
		StandIn.befriend(me, peer);
		StandIn.setBalance(me, 20);
		StandIn.setBalance(peer, 50);
		StandIn.sendHongbao(peer, me, 5, "生日快乐");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13913000001").home;
		Chats.messagesTab(home);
		ChatUserActivity chat = Chats.open(device, peer);

		assertTrue(Device.describe(Chats.lastRow(chat)).contains("点击查看红包"));
		// The click goes to the envelope area of a row view that the adapter has just built, so
		// the listener it carries opens the dialog.
		Chats.lastRow(chat).findViewById(R.id.chat_envelope_area).performClick();
		device.run(1000);
		// getLatestDialog is read after the one-second run, which lets the open dialog appear
		// first.
		Dialog open = ShadowDialog.getLatestDialog();
		open.findViewById(R.id.open_envelope_btn).performClick();
		FragmentContainerActivity detail = device.runUntil(FragmentContainerActivity.class, 3000);
		device.run(500);
		String shown = Device.describe(detail);
		assertTrue(shown, shown.contains("来自小红的红包") && shown.contains("￥5.00") && shown.contains("生日快乐"));
		assertEquals(25, StandIn.balance(me), 0.001);
		detail.onBackPressed();
		device.runUntil(ChatUserActivity.class, 2000);
		// The extra half second lets the chat rebuild its rows after the claim before the last row
		// is described.
		device.run(500);
		assertTrue(Device.describe(Chats.lastRow(chat)).contains("红包已领取"));

		chat.findViewById(R.id.im_function_hongbao).performClick();
		FragmentContainerActivity send = device.runUntil(FragmentContainerActivity.class, 3000);
		device.run(1000);
		// an amount that is only a point counts as nothing
		((EditText) send.findViewById(R.id.envelope_cash_edit)).setText(".");
		((EditText) send.findViewById(R.id.envelope_msg_edit)).setText("谢谢");
		send.findViewById(R.id.envelope_send_btn).performClick();
		// The expected toast is the app's format string filled with 0.01, the smallest amount it
		// names for one envelope.
		assertEquals(String.format(send.getString(R.string.envelopeMinSingleCash), 0.01), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.envelope_cash_edit)).setText("30");
		((EditText) send.findViewById(R.id.envelope_msg_edit)).setText("谢谢");
		send.findViewById(R.id.envelope_send_btn).performClick();
		// 30 is more than the 25 left after claiming 5, so the send is refused with the balance
		// toast.
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.envelope_cash_edit)).setText("8.8");
		send.findViewById(R.id.envelope_send_btn).performClick();
		device.runUntil(ChatUserActivity.class, 3000);
		device.runUntil(() -> Device.describe(Chats.lastRow(chat)).contains("谢谢"), 5000);

		// 25 − 8.8 = 16.2, compared within 0.001 because the balance is a double.
		assertEquals(16.2, StandIn.balance(me), 0.001);
		List<ImProto.MessageProto> got = StandIn.messagesTo(peer);
		ImProto.HongbaoProto sent = got.get(got.size() - 1).getHongbao();
		assertEquals(8.8, sent.getAmout(), 0.001);
		assertEquals("谢谢", sent.getContent());
	}
}
