/*
 * Sets a user's per-minute call rate from the earn-money entry on the home screen. The rate list
 * comes from a dialog. Choosing a row updates the page label at once. Saving returns to home with
 * a success toast and stores the rate in StandIn.
 */
package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.SetChargeRate;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set my per-minute call rate. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRateTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before the test, ahead of the user it adds.
		StandIn.start();
	}

	/** She picks 1.0 a minute from the rates the server offers and saves it. */
	@Test
	public void setMyCallRate() {
		Device device = new Device();
		long me = Session.addUser("13900000081", "小雨", 2);
		Session s = Session.login(device, "13900000081");
		s.home.findViewById(R.id.layout_me_earn_money).performClick();
		SetChargeRate page = device.runUntil(SetChargeRate.class, 3000);
		device.run(1000);
		TextView rate = page.findViewById(R.id.set_charge_rate_money);
		// A newly added user starts with the free label, before any rate is chosen.
		assertEquals("免费", rate.getText().toString());
		page.findViewById(R.id.set_charge_rate_area).performClick();
		ListView rates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position 3 of the offered list is checked to read 2.0 a minute.
		assertEquals("2.0元/分钟", rates.getAdapter().getItem(3));
		rates.performItemClick(null, 2, 2);
		// The label changes as soon as position 2 is picked, before anything is saved.
		assertEquals("1.0元/分钟", rate.getText().toString());
		page.findViewById(R.id.set_charge_rate_btn).performClick();
		// Saving closes the page and brings the home screen back.
		device.runUntil(HomePageActivity.class, 3000);
		assertEquals("通话资费设置成功", ShadowToast.getTextOfLatestToast());
		// The stored rate is a double, so it is compared within 0.001.
		assertEquals(1.0, StandIn.chargeRate(me), 0.001);
	}
}
