/*
 * Checks the add-friend page opened from the encounter page's menu, against users and tags seeded
 * through StandIn. The page lists the hot tags, a search for an id nobody has shows the server's
 * error toast and leaves the page usable, and a search by a user's juzi id opens that user's home
 * page.
 */
package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.fragment.EncounterFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B3: "add friends" shows the hot tags and finds a user by juzi id. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void searchByJuziIdAndHotTags() {
		long bob = Session.addUser("13900000002", "Bob", 1);
		StandIn.setTags(bob, "摄影", "旅行");
		// 旅行 is held by two users and 摄影 by one, and the page lists 旅行 first.
		StandIn.setTags(Session.addUser("13900000003", "小美", 2), "旅行");
		Session.addUser("13900000001", "Alice", 2);
		Device device = new Device();
		Session me = Session.login(device, "13900000001");

		// The add-friend entry lives in the menu of the page showing EncounterFragment.
		HomeScreen.menu(HomeScreen.page(me.home, EncounterFragment.class), R.id.add_friends);
		FragmentContainerActivity page = device.runUntil(FragmentContainerActivity.class, 2000);
		device.run(1000);
		ViewGroup hot = (ViewGroup) page.findViewById(R.id.add_contact_hot_tag);
		List<String> tags = new ArrayList<>();
		for (int i = 0; i < hot.getChildCount(); i++) {
			// Every child of the hot tag group is read as a TextView.
			tags.add(((TextView) hot.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("旅行", "摄影"), tags);

		EditText id = (EditText) page.findViewById(R.id.add_contact_input_id);
		Button search = (Button) page.findViewById(R.id.add_contact_confirm_btn);
		// nobody has this id: the server says so, and the search can be made again
		id.setText("99");
		search.performClick();
		device.run(1000);
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
		// A failed search leaves the button enabled and the page in front, so another search can
		// be made.
		assertTrue(search.isEnabled());
		assertTrue(page == device.front());

		// The juzi id comes from StandIn, not from the user id.
		id.setText(String.valueOf(StandIn.juziId(bob)));
		search.performClick();
		PersonHomeActivity person = device.runUntil(PersonHomeActivity.class, 3000);
		device.run(500);
		assertTrue(Device.describe(person), Device.describe(person).contains("Bob"));
	}
}
