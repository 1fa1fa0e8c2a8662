package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Ask a user who is no friend for permission to call. */
@RunWith(RobolectricTestRunner.class)
public class CallRequestTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** The request with its words reaches her; once she blacklisted him, the next one is refused. */
	@Test
	public void askForPermissionToCall() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000061", "小刚", 1);
		long her = Session.addUser("13900000062", "晓雪", 2);
		Session s = Session.login(device, "13900000061");
		s.home.startActivity(PersonHomeActivity.createIntentFromId(s.home, String.valueOf(her)));
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 3000);
		device.run(2000);
		// a stranger's page offers only the call request
		device.runUntil(home.findViewById(R.id.im_apply_call)::isShown, 5000);
		assertFalse(home.findViewById(R.id.im_call).isShown() || home.findViewById(R.id.im_send_msg).isShown());
		Dialog dialog = apply(device, home, "你好，想和你聊聊");
		assertFalse(dialog.isShowing());
		assertEquals("请求已发出，等待对方同意", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("你好，想和你聊聊", "status 0"), StandIn.callRequests(me, her));

		StandIn.block(her, me);
		dialog = apply(device, home, "再试一次");
		assertEquals("对方已将你加入黑名单", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.findViewById(R.id.dialog_apply_call_send).isEnabled());
	}

	/** Opens the request dialog from the toolbar, types the words and sends them. */
	private static Dialog apply(Device device, PersonHomeActivity home, String words) {
		home.findViewById(R.id.im_apply_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_apply_call_edit)).setText(words);
		dialog.findViewById(R.id.dialog_apply_call_send).performClick();
		device.run(1500);
		return dialog;
	}
}
