/*
 * Works through the call-request screens for a user with three received requests and one sent. It
 * opens the requests from the CALLAPPLY conversation, accepts the newest, then replies to, reports
 * and blacklists the next from its detail screen. It ignores what is left, then clears the sent
 * tab. Each step's result is checked both in the list rows and in StandIn. The received list is
 * one view object throughout, so its contents shift as requests are handled: after each action the
 * remaining request moves up to position 0.
 */
package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.fragment.CallApplySentFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Review the call requests received: accept, reply, report, block, ignore the rest, clear the sent. */
@RunWith(RobolectricTestRunner.class)
public class CallApplyTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before the test, ahead of the users and requests it creates.
		StandIn.start();
	}

	@Test
	public void reviewCallRequests() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000071", "阿娟", 2);
		long a = Session.addUser("13900000072", "甲", 1);
		long b = Session.addUser("13900000073", "乙", 1);
		long c = Session.addUser("13900000074", "丙", 1);
		long d = Session.addUser("13900000075", "丁", 1);
		Session s = Session.login(device, "13900000071");
		// Requests are sent from 丙, 乙 and 甲 in that order, and the received list shows them in
		// reverse, so 甲's is row 0.
		StandIn.callRequest(c, me, "你好");
		StandIn.callRequest(b, me, "交个朋友");
		StandIn.callRequest(a, me, "在吗");
		// This one goes the other way, from me to 丁, so it appears only on the sent tab.
		StandIn.callRequest(me, d, "能聊聊吗");
		device.run(1000);
		ListView conversations = ((PullToRefreshListView) s.home.findViewById(R.id.message_list)).getRefreshableView();
		// Scans the conversation rows for the one whose id is CALLAPPLY and clicks it with its own
		// item id.
		for (int pos = 0; pos < conversations.getCount(); pos++) {
			Object item = conversations.getItemAtPosition(pos);
			if (item instanceof JuziConversation && "CALLAPPLY".equals(((JuziConversation) item).getId())) {
				conversations.performItemClick(null, pos, conversations.getItemIdAtPosition(pos));
			}
		}
		CallApplyTabActivity tabs = device.runUntil(CallApplyTabActivity.class, 3000);
		device.run(1500);
		ListView received = ((PullToRefreshListView) tabs.findViewById(R.id.call_apply_list)).getRefreshableView();
		assertEquals(Arrays.asList("在吗", "交个朋友", "你好"), Arrays.asList(words(received, 0), words(received, 1), words(received, 2)));

		// Accepting 甲's request makes the two friends in StandIn.
		row(received, 0).findViewById(R.id.call_apply_accept).performClick();
		device.run(1500);
		assertEquals("接受通话成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.friends(me, a));

		// 乙's request, in detail: a reply, a report, then the blacklist
		row(received, 0).performClick();
		FragmentContainerActivity detail = device.runUntil(FragmentContainerActivity.class, 3000);
		device.run(1000);
		detail.findViewById(R.id.call_apply_detail_reply).performClick();
		AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.dialog_edit)).setText("你是谁");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(1000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// StandIn lists the request's words, then the reply, then a status line, which is still 0
		// after a reply.
		assertEquals(Arrays.asList("交个朋友", "你是谁", "status 0"), StandIn.callRequests(b, me));
		// On the detail screen this menu item opens a list dialog. Picking position 0 files the
		// report checked below.
		shadowOf(detail).clickMenuItem(R.id.call_apply_ignore_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		device.run(1000);
		assertEquals(Collections.singletonList("色情低俗"), StandIn.reports(me, b));
		detail.findViewById(R.id.btn_call_apply_black_list_add).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the blacklist closes the detail and returns to the tabs.
		device.runUntil(CallApplyTabActivity.class, 3000);
		device.run(1500);
		assertTrue(StandIn.blacklisted(me, b));
		// 乙's row has gone too, so 丙's request is now first.
		assertEquals("你好", words(received, 0));

		shadowOf(tabs).clickMenuItem(R.id.call_apply_ignore_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(1500);
		// The rows left for requests are the adapter count minus header and footer views, and this
		// must be 0.
		assertEquals(0, received.getAdapter().getCount() - received.getHeaderViewsCount() - received.getFooterViewsCount());
		// An ignored request keeps its words but ends with status 2.
		assertEquals(Arrays.asList("你好", "status 2"), StandIn.callRequests(c, me));

		// the sent tab: clear it
		((ViewPager) tabs.findViewById(R.id.call_apply_pager_fragment)).setCurrentItem(1);
		device.run(1500);
		ListView sent = null;
		// The sent list is found through its fragment. If no CallApplySentFragment exists, sent
		// stays null and the next assertion fails.
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof CallApplySentFragment) {
				sent = ((PullToRefreshListView) f.getView().findViewById(R.id.call_apply_list)).getRefreshableView();
			}
		}
		assertEquals("能聊聊吗", words(sent, 0));
		shadowOf(tabs).clickMenuItem(R.id.call_apply_ignore_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(1500);
		// Data rows are counted the same way as for the received list.
		assertEquals(0, sent.getAdapter().getCount() - sent.getHeaderViewsCount() - sent.getFooterViewsCount());
	}

	/** The row of this request as the list's adapter shows it. */
	private static View row(ListView list, int index) {
		// Adapter positions count header views first, so the index is shifted past them. A fresh
		// row view is built each call, with no convertView.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Reads the request's words from the row view that row builds.
	 */
	private static String words(ListView list, int index) {
		return ((TextView) row(list, index).findViewById(R.id.call_apply_content)).getText().toString();
	}
}
