/*
 * Drives the friend list and the friend picker on a tall screen under the Processes runner.
 * friendList checks pinyin order, pins the first row, and batch-deletes two friends through
 * multi-select and a confirm dialog. It then long-presses the one friend left and starts a voice
 * call. pickFriends opens the picker for a result, taps every visible row, and reads the returned
 * list from the result intent. Both wait on toasts or described text with runUntil, and the helper
 * row maps an adapter position to its on-screen child.
 */
package com.drasatia.talk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallOutActivity;
import com.drasatia.talk.activity.ContactActivity;
import com.drasatia.talk.activity.ContactSelectActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The friend list: pinyin order, special focus, batch delete, call a friend; picking friends. */
@RunWith(Processes.class)
@Config(qualifiers = "h1200dp")
public class ContactsTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void friendList() {
		Device device = new Device();
		long me = Session.addUser("13900000101", "小周", 1);
		long zhang = Session.addUser("13900000102", "张三", 1);
		long li = Session.addUser("13900000103", "李四", 2);
		long an = Session.addUser("13900000104", "安娜", 2);
		for (long f : new long[]{zhang, li, an}) {
			StandIn.befriend(me, f);
		}
		Session s = Session.login(device, "13900000101");
		s.home.findViewById(R.id.layout_my_contact).performClick();
		ContactActivity contacts = device.runUntil(ContactActivity.class, 5000);
		device.runUntil(() -> Device.describe(contacts).contains("张三"), 10000);
		String shown = Device.describe(contacts);
		// Pinyin order puts An (安娜) before Li (李四) before Zhang (张三).
		assertTrue(shown, shown.indexOf("安娜") < shown.indexOf("李四") && shown.indexOf("李四") < shown.indexOf("张三"));

		// special focus on the first row (安娜)
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.contact_list)).getRefreshableView();
		// The first row's focus area shows the pin label before it is tapped.
		assertEquals("[置顶]", Device.describe(row(list, 0).findViewById(R.id.view_focus_contact)));
		row(list, 0).findViewById(R.id.chx_focus_contact).performClick();
		device.runUntil(() -> "已设置为置顶".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// StandIn then holds exactly one focused friend, 安娜.
		assertEquals(Collections.singleton(an), StandIn.focused(me));

		// batch delete 李四 and 张三
		shadowOf(contacts).clickMenuItem(R.id.multi_select);
		device.run(500);
		String[] names = {"李四", "张三"};
		// Walks the visible children, converting each child index to an adapter position by adding
		// the first visible position. The rows of either name are ticked, with the adapter's id
		// for that position.
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = Device.describe(list.getChildAt(i));
			if (row.contains(names[0]) || row.contains(names[1])) {
				list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), list.getItemIdAtPosition(i + list.getFirstVisiblePosition()));
			}
		}
		contacts.findViewById(R.id.contact_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.runUntil(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Both directions are checked: she still has 安娜, and neither deleted user still has her.
		assertTrue(StandIn.friends(me, an) && !StandIn.friends(zhang, me) && !StandIn.friends(li, me));
		device.runUntil(() -> !Device.describe(list).contains("张三"), 10000);

		// call the friend left: long press, "voice call", the call screen dials
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		device.runUntil(CallOutActivity.class, 10000);
	}

	/** The friend picker that a chat room's settings open to invite friends: two picked, both returned. */
	@Test
	public void pickFriends() {
		Device device = new Device();
		long me = Session.addUser("13900000105", "小孔", 1);
		StandIn.befriend(me, Session.addUser("13900000106", "王昭君", 2));
		StandIn.befriend(me, Session.addUser("13900000107", "西施", 2));
		Session s = Session.login(device, "13900000105");
		device.run(2000);
		// Opened for a result with request code 1, so the picker's done button sets a result
		// intent.
		s.home.startActivityForResult(ContactSelectActivity.newIntent(s.home), 1);
		ContactSelectActivity pick = device.runUntil(ContactSelectActivity.class, 5000);
		ListView list = ((PullToRefreshListView) pick.findViewById(R.id.contact_list)).getRefreshableView();
		device.runUntil(() -> Device.describe(list).contains("西施"), 10000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every visible child is clicked, headers included, each with its adapter position as
			// the id.
			list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i + list.getFirstVisiblePosition());
		}
		pick.findViewById(R.id.contact_done_btn).performClick();
		List<?> picked = (List<?>) shadowOf(pick).getResultIntent().getSerializableExtra("userBasicList");
		// Only the two friends come back in the serialized list, so any header clicks add nothing.
		assertEquals(2, picked.size());
	}

	/** The list's row that shows the adapter's item at this position. */
	static View row(ListView list, int position) {
		// Subtracting the first visible position and adding the headers gives the child index. For
		// example, position 0 with one header at the top gives child 1.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
