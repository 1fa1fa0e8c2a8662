/*
 * Exercises the dress-up page and the VIP page. Helpers walk view trees: find and pick locate a
 * decoration or background by name in any GridView, click taps the nearest clickable parent of a
 * label, and buy confirms a purchase and checks the balance between two dialog presses.
 * decorations logs in and goes from the fourth home page to the user's own profile and then to
 * PersonalityDecoration. The tests buy and wear a headwear and a snow effect, try a members'
 * background without and then with a membership, and read the VIP page before and after one is
 * granted.
 */
package com.drasatia.talk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.AccountPayActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.PersonalityDecoration;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.message.Chats;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Decorations and the VIP page. */
@RunWith(Processes.class)
public class DecorationTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/**
	 * The newest dialog must be an AlertDialog; button is one of DialogInterface's BUTTON_
	 * constants.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/**
	 * Reads the newest dialog's text through the platform's android.R.id.message view.
	 */
	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Clicks the decoration or background of this name in whichever grid shows it. */
	private static boolean pick(View v, String name) {
		// With Object.class as kind any item passes the kind check, so the first name match in
		// either a decoration or a background grid is clicked.
		return find(v, name, true, Object.class);
	}

	/** Whether a grid shows an item of this kind and name; with click, clicks the first. */
	private static boolean find(View v, String name, boolean click, Class<?> kind) {
		// A GridView's adapter items are checked before its children, and a null adapter is
		// skipped by the loop condition.
		if (v instanceof GridView) {
			Adapter a = ((GridView) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object item = a.getItem(i);
				// A DecorationMyRes is unwrapped to its DecorationConfigRes, so both kinds of cell
				// are compared by the config's name.
				DecorationConfigRes config = item instanceof DecorationMyRes ? ((DecorationMyRes) item).getDecorationConfigRes()
						: item instanceof DecorationConfigRes ? (DecorationConfigRes) item : null;
				// Inside the brackets && binds tighter than ||, so an item of kind matches if its
				// config has the name or if it is a BackGroundRes with that background name.
				if (kind.isInstance(item) && (config != null && name.equals(config.getName()) || item instanceof BackGroundRes
						&& name.equals(((BackGroundRes) item).getBackgroundConfigRes().getBackgroundName()))) {
					if (click) {
						((GridView) v).performItemClick(null, i, a.getItemId(i));
					}
					return true;
				}
			}
		}
		// A GridView is also a ViewGroup, so its children are searched after its items, and the
		// search stops at the first match anywhere.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), name, click, kind)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the view showing this text, or the nearest of its parents that takes clicks. */
	private static void click(View root, String text) {
		View v = withText(root, text);
		// The text must be found; the loop then climbs parents until one has a click listener, so
		// a label inside a clickable row clicks the row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View withText(View v, String text) {
		// contentEquals compares the TextView's CharSequence by content, so styled text matches
		// too.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The loop condition also rejects views that are not groups, so any other leaf returns
		// null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Buys what is picked, as the confirm dialog asks, and leaves the balance given. */
	private static void buy(Device device, PersonalityDecoration dress, long uid, double left) {
		dress.findViewById(R.id.gift_send).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(1000);
		// The balance is read after the purchase has run and before the second press accepts the
		// next dialog; for the headwear, 20 − 5 leaves 15.
		assertEquals(left, StandIn.balance(uid), 0.001);
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(1000);
	}

	/** How far the flakes of a dynamic effect have fallen, in all. */
	private static float falling(ViewGroup effect) {
		// Sums each child's translationY; two sums taken half a second apart differ once the
		// flakes move, whatever their number.
		float y = 0;
		for (int i = 0; i < effect.getChildCount(); i++) {
			y += effect.getChildAt(i).getTranslationY();
		}
		return y;
	}

	/** Logs in and opens the decoration page from the own home page. */
	private static PersonalityDecoration decorations(Device device, String phone) {
		Session session = Session.login(device, phone);
		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		device.run(500);
		session.home.findViewById(R.id.layout_my_info_setting).performClick();
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		// one's own page shows the dress button and no call area
		assertTrue(home.findViewById(R.id.person_home_dress).isShown());
		assertFalse(home.findViewById(R.id.layout_person_home_call_area).isShown());
		home.findViewById(R.id.person_home_dress).performClick();
		PersonalityDecoration dress = device.runUntil(PersonalityDecoration.class, 2000);
		device.run(1500);
		return dress;
	}

	@Test
	public void buyAndWearAHeadwear() {
		long uid = Session.addUser("13400000001", "Uma", 2);
		StandIn.setBalance(uid, 3);
		Device device = new Device();
		PersonalityDecoration dress = decorations(device, "13400000001");
		// the store's cells show the catalogue's pictures
		GridView store = Chats.find(dress.getWindow().getDecorView(), GridView.class);
		ImageView crown = (ImageView) store.getAdapter().getView(0, null, store).findViewById(R.id.decoration_icon);
		// This cell is built apart from the grid on screen, and the wait on its icon shows the
		// catalogue pictures load.
		device.runUntil(() -> crown.getDrawable() != null, 3000);
		assertTrue(Device.seen(dress.findViewById(R.id.personality_decoration_page)) && Device.seen(store.getChildAt(0)));

		// 3元 does not buy a 5元 headwear: the app offers to recharge
		assertTrue(pick(dress.getWindow().getDecorView(), "小皇冠"));
		dress.findViewById(R.id.gift_send).performClick();
		assertEquals("确定购买1个小皇冠（头饰）吗？", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// With 3 against a price of 5, the first press confirms and the second accepts the
		// recharge offer, opening AccountPayActivity.
		press(DialogInterface.BUTTON_POSITIVE);
		device.runUntil(AccountPayActivity.class, 1000);
		// The balance is raised while the pay screen is open, so back on the page the same
		// headwear can be bought.
		StandIn.setBalance(uid, 20);
		device.front().onBackPressed();
		device.runUntil(PersonalityDecoration.class, 1000);
		device.run(800);

		buy(device, dress, uid, 15.0);
		assertTrue(find(dress.getWindow().getDecorView(), "小皇冠", false, DecorationMyRes.class));
		// a dynamic effect plays in the store's preview while it is bought
		click(dress.getWindow().getDecorView(), "动效");
		device.run(300);
		assertTrue(pick(dress.getWindow().getDecorView(), "飘雪"));
		device.run(1000);
		assertEquals(dress.getWindow().getDecorView().getHeight(), dress.findViewById(R.id.person_home_dy_effect).getHeight());
		// 15 − 8 for the snow effect leaves 7.
		buy(device, dress, uid, 7.0);
		// leaving the page wears what is chosen, and the home page reloads
		dress.onBackPressed();
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		// The wears are read only after PersonHomeActivity is back, since leaving the page is what
		// sends them.
		assertEquals(Long.valueOf(101), StandIn.wearing(uid).get("headwear"));
		assertEquals(Long.valueOf(301), StandIn.wearing(uid).get("dynamicdecoration"));
		device.run(1000);
		assertNotNull(((ImageView) home.findViewById(R.id.img_person_home_headdress)).getDrawable());
		// the worn effect's flakes fall on the home page
		ViewGroup snow = (ViewGroup) home.findViewById(R.id.decoration_animator_view);
		device.runUntil(() -> snow.getChildCount() > 0, 3000);
		assertEquals(home.getWindow().getDecorView().getHeight(), snow.getHeight());
		// The long run lets the flakes start, and a second sum taken half a second later must
		// differ.
		device.run(3500);
		float fallen = falling(snow);
		device.run(500);
		assertTrue(falling(snow) != fallen);
	}

	@Test
	public void memberBackgroundWantsAMember() {
		long uid = Session.addUser("13400000002", "Vic", 2);
		Device device = new Device();
		PersonalityDecoration dress = decorations(device, "13400000002");
		// The two label clicks reach the background tab under the user's own items, where the
		// members' background is picked.
		click(dress.getWindow().getDecorView(), "我的装扮");
		device.run(300);
		click(dress.getWindow().getDecorView(), "背景");
		device.run(300);
		assertTrue(pick(dress.getWindow().getDecorView(), "城堡"));
		dress.onBackPressed();
		device.run(800);
		// Leaving with a members' background chosen by a non-member asks to upgrade rather than
		// wearing it, so no background is recorded.
		assertEquals("使用中的背景为会员专属，是否升级为会员？", message());
		press(DialogInterface.BUTTON_POSITIVE);
		WebExternalLinkActivity web = device.runUntil(WebExternalLinkActivity.class, 1000);
		assertEquals(VipFragment.getPurchaseUrl(true), web.getIntent().getStringExtra("url"));
		// The page opened must be the purchase URL that VipFragment builds with true, ending in
		// the Android member purchase path.
		assertTrue(web.getIntent().getStringExtra("url").endsWith("/app/memberPurchase.html?phoneType=ANDROID"));
		assertEquals(null, StandIn.wearing(uid).get("background"));

		// once a member, leaving the page wears the background
		StandIn.setMember(uid, 30);
		web.onBackPressed();
		device.runUntil(PersonalityDecoration.class, 1000);
		dress.onBackPressed();
		device.runUntil(PersonHomeActivity.class, 2000);
		assertEquals(Long.valueOf(402), StandIn.wearing(uid).get("background"));
	}

	@Test
	public void vipPage() {
		long uid = Session.addUser("13400000003", "Wes", 1);
		Device device = new Device();
		Session session = Session.login(device, "13400000003");
		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		device.run(500);
		session.home.findViewById(R.id.layout_me_vip).performClick();
		FragmentContainerActivity vip = device.runUntil(FragmentContainerActivity.class, 2000);
		device.run(1000);
		String shown = Device.describe(vip);
		assertTrue(shown, shown.contains("会员专属背景") && shown.contains("查看谁看过我"));
		for (String row : new String[] {"会员专属背景", "上线提醒", "查看谁看过我"}) {
			// Each label must be seen on screen, not only be present in the page's text.
			assertTrue(row, Device.seen(withText(vip.getWindow().getDecorView(), row)));
		}
		// the banner shows the catalogue's picture
		ImageView banner = (ImageView) vip.findViewById(R.id.vip_banner);
		device.runUntil(() -> banner.getDrawable() instanceof BitmapDrawable && banner.getWidth() > 0 && banner.getHeight() > 0, 3000);
		// A non-member sees an empty remaining-time text.
		assertEquals("", ((TextView) vip.findViewById(R.id.tv_vip_tip_time)).getText().toString());
		assertTrue(Device.seen(vip.findViewById(R.id.btn_vip_register)) && Device.seen(vip.findViewById(R.id.btn_vip_register_bottom)));
		vip.findViewById(R.id.btn_vip_register).performClick();
		WebExternalLinkActivity web = device.runUntil(WebExternalLinkActivity.class, 1000);
		assertEquals(VipFragment.getPurchaseUrl(true), web.getIntent().getStringExtra("url"));

		// no payment succeeds here; a membership given elsewhere shows when the page comes back
		StandIn.setMember(uid, 30);
		web.onBackPressed();
		device.runUntil(FragmentContainerActivity.class, 1000);
		device.run(1000);
		// The 30 days granted while the web page was open show once the VIP page is back on top.
		assertEquals("会员有效期剩余30天", ((TextView) vip.findViewById(R.id.tv_vip_tip_time)).getText().toString());
	}
}
