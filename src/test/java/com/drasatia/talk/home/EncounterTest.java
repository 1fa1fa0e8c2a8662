package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.adapter.OnlineUserAdapter;
import com.drasatia.talk.entity.OnlineUser;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.DeviceShadows;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToZoomListview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The online users of the Encounter tab, paged, then filtered to the women of my city. */
@RunWith(RobolectricTestRunner.class)
public class EncounterTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void browseOnlineUsersPagedAndFiltered() {
		// %04d pads the index to four digits (i = 7 gives 13700000007); i % 2 + 1 gives gender 1
		// for even i and 2 for odd i, so the ten odd indices 1 to 19 are the ten women the filter
		// keeps.
		for (int i = 0; i < 21; i++) {
			Session.addUser(String.format("1370000%04d", i), "路人" + i, i % 2 + 1);
		}
		long neighbour = Session.addUser("13700009999", "同城小美", 2);
		StandIn.locate(neighbour, "深圳", "518000");
		Session.addUser("13900000001", "阿强", 1);
		Device device = new Device();
		Session me = Session.login(device, "13900000001");
		device.run(1500);

		PullToZoomListview list = (PullToZoomListview) me.home.findViewById(R.id.online_user_list);
		// The list view wraps the adapter for its header and footer, so the counts below come from
		// the wrapped adapter and leave those rows out.
		OnlineUserAdapter users = (OnlineUserAdapter) ((HeaderViewListAdapter) list.getListView().getAdapter()).getWrappedAdapter();
		// The first page holds 20 of the 22 other users: the 21 seeded in the loop plus the
		// neighbour.
		assertEquals(20, users.getCount());
		// the end of the list loads the next page, until a page comes back empty
		list.startLoadMore();
		device.run(1000);
		// The second page brings the last 2, so 20 + 2 = 22.
		assertEquals(22, users.getCount());
		list.startLoadMore();
		device.run(1000);
		// The third page comes back empty, so the count stays at 22.
		assertEquals(22, users.getCount());

		// women of my city: the location switch is off, so the app asks before it locates
		LocationManager locations = (LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		me.home.findViewById(R.id.layout_encounter_spinner).performClick();
		View filter = shadowOf(device.app()).getLatestPopupWindow().getContentView();
		((RadioButton) filter.findViewById(R.id.online_filter_gender_radio_btn_2)).performClick();
		RadioButton sameCity = (RadioButton) filter.findViewById(R.id.online_filter_location_radio_btn_1);
		sameCity.performClick();
		// Confirms the dialog that comes up before the app tries to locate.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(200);
		// with no location service the choice falls back to everyone
		assertEquals("定位服务未开启，无法获取位置信息", ShadowToast.getTextOfLatestToast());
		// Radio button 0 is checked again, which is the everyone choice.
		assertTrue(((RadioButton) filter.findViewById(R.id.online_filter_location_radio_btn_0)).isChecked());

		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The shadowed address lookup now answers with this place, in the same city as the
		// neighbour.
		DeviceShadows.Places.place = place("广东省", "深圳市", "518000");
		sameCity.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(200);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		shadowOf(locations).simulateLocation(fix);
		// Gives the app time to take the fix and turn it into the address shown below.
		device.run(1500);
		// The label joins the province and the city with one space.
		assertEquals("广东省 深圳市", ((TextView) filter.findViewById(R.id.tv_online_filter_location)).getText().toString());
		filter.findViewById(R.id.confirm).performClick();
		device.run(1500);

		// the neighbour first under the same-city title, then the ten other women
		assertEquals(11, users.getCount());
		OnlineUser first = (OnlineUser) users.getItem(0);
		assertEquals(neighbour, (long) first.getUser().getUserId());
		// List type 2 marks the same-city row; the loop below expects type 1 for every other row.
		assertEquals(2, first.getOnlineListType());
		for (int i = 1; i < 11; i++) {
			OnlineUser u = (OnlineUser) users.getItem(i);
			assertEquals(2, (int) u.getUser().getGender());
			assertEquals(1, u.getOnlineListType());
		}
		// The first row carries the same-city heading, with a count of 1.
		assertTrue(Device.describe(users.getView(0, null, list.getListView())).contains("同城在线(1)"));
		// The address is a static field, so it is cleared here to keep it out of any later test.
		DeviceShadows.Places.place = null;
		// a row opens that user's home page
		users.getView(0, null, list.getListView()).performClick();
		PersonHomeActivity person = device.runUntil(PersonHomeActivity.class, 3000);
		assertTrue(Device.describe(person).contains("同城小美"));
	}

	/**
	 * Builds the address that the shadowed lookup returns. Only its province, city and postal code
	 * are checked in this test.
	 */
	private static Address place(String province, String city, String postalCode) {
		Address a = new Address(Locale.CHINA);
		a.setCountryName("中国");
		a.setCountryCode("CN");
		a.setAdminArea(province);
		a.setLocality(city);
		a.setPostalCode(postalCode);
		return a;
	}
}
