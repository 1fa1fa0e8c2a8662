/*
 * Checks the visitors page reached from the "me" tab, with users and visits seeded through
 * StandIn. A member sees the visitors by name, newest first, and can open one's home page; a
 * non-member sees only a count and a link that puts VipFragment into the page's container.
 * openVisitors logs in, waits for the tab to show the expected count of new visitors, opens the
 * page and lets it load for one second.
 */
package com.drasatia.talk.contacts;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshGridViewAdvance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Who viewed me: members see the visitors, others a count and the way to membership. */
@RunWith(Processes.class)
public class VisitorsTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void memberSeesVisitors() {
		Device device = new Device();
		long me = Session.addUser("13900000501", "小冯", 2);
		long early = Session.addUser("13900000502", "陈九", 1);
		long late = Session.addUser("13900000503", "褚十", 1);
		// Only this user is made a member; the second test leaves its user as a non-member.
		StandIn.setMember(me, 30);
		StandIn.visit(early, me);
		StandIn.visit(late, me);
		FragmentActivity page = openVisitors(device, "13900000501", 2);
		device.runUntil(() -> Device.describe(page).contains("陈九"), 10000);
		String shown = Device.describe(page);
		// The >= 0 test matters: without it a missing later visitor would give -1, which is below
		// any index and would pass.
		assertTrue(shown, shown.indexOf("褚十") >= 0 && shown.indexOf("褚十") < shown.indexOf("陈九"));

		GridView grid = (GridView) ((PullToRefreshGridViewAdvance) page.findViewById(R.id.visitors_list)).getRefreshableView();
		// The first grid cell is the most recent visitor, so the home page that opens must show
		// the later visitor.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 5000);
		device.runUntil(() -> Device.describe(home).contains("褚十"), 10000);
	}

	@Test
	public void othersSeeTheCountOnly() {
		Device device = new Device();
		long me = Session.addUser("13900000504", "小蒋", 2);
		StandIn.visit(Session.addUser("13900000505", "卫十一", 1), me);
		FragmentActivity page = openVisitors(device, "13900000504", 1);
		String shown = Device.describe(page);
		// One visit is counted, yet the visitor's name must not be shown.
		assertTrue(shown, shown.contains("最近有1人看过你") && !shown.contains("卫十一"));

		page.findViewById(R.id.visitors_into_member).performClick();
		// The link swaps the fragment inside transaction_container rather than starting a new
		// screen.
		device.runUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.transaction_container) instanceof VipFragment, 10000);
	}

	/** Logs in, waits for the "me" tab to count the new visitors, and opens them. */
	static FragmentActivity openVisitors(Device device, String phone, int visitors) {
		Session s = Session.login(device, phone);
		// The expected text is built from the count, so visitors = 2 waits for "新增2位访客".
		device.runUntil(() -> Device.describe(s.home).contains("新增" + visitors + "位访客"), 10000);
		s.home.findViewById(R.id.layout_my_visitors).performClick();
		FragmentActivity page = device.runUntil(FragmentContainerActivity.class, 5000);
		// A fixed second lets the page load, as no condition is waited on here.
		device.run(1000);
		return page;
	}
}
