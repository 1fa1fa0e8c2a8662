/*
 * Opens the message tab row whose id is "SYSTEM", which must lead to CustomerHelpActivity, and
 * sends a question from there. The question must be the only row of the help list. The Easemob
 * conversation named by JuziApplication.customHelperName must hold it as its newest message, with
 * status SUCCESS.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CustomerHelpActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system row of the message tab opens the customer help chat over the Easemob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHelpTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void askForHelp() {
		Session.addUser("13916000001", "小明", 1);
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13916000001").home;
		Chats.messagesTab(home);

		// Clicks through the Robolectric shadow at the row index that Chats.row waited for, so the
		// item click listener runs as on a tap.
		shadowOf(Chats.conversations()).performItemClick(Chats.row(device, "SYSTEM", true));
		CustomerHelpActivity help = device.runUntil(CustomerHelpActivity.class, 3000);
		((EditText) help.findViewById(R.id.customer_help_input)).setText("怎么充值？");
		help.findViewById(R.id.customer_help_send).performClick();
		// A fixed one-second run, not a condition, gives the send time to reach both the list and
		// the Easemob conversation before they are read.
		device.run(1000);

		ListView list = (ListView) help.findViewById(R.id.customer_help_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Device.describe(list.getAdapter().getView(0, null, list)).contains("怎么充值？"));
		EMConversation service = EMChatManager.getInstance().getConversation(JuziApplication.customHelperName);
		// The newest message sits at index getMsgCount() - 1, and its status is the result the
		// send left on it.
		assertEquals(EMMessage.Status.SUCCESS, service.getMessage(service.getMsgCount() - 1).status);
	}
}
