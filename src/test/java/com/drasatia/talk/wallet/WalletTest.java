/*
 * Drives the wallet pages against StandIn. wallet() creates a user with a set balance, logs in and
 * opens the wallet, and each test checks both what the page shows and what StandIn holds. Recharge
 * answers come from PayTask, scripted with answerWith and reset in a finally block. Withdrawal
 * result dialogs are read with message() and closed with press(). Balances are compared with a
 * 0.001 tolerance because they are doubles.
 */
package com.drasatia.talk.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.AccountExchange;
import com.drasatia.talk.activity.AccountExchangeRecord;
import com.drasatia.talk.activity.AccountPayActivity;
import com.drasatia.talk.activity.MyAccountActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My wallet: balance, recharge through Alipay, withdraw, withdrawal records. */
@RunWith(Processes.class)
public class WalletTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** Logs in and opens the wallet from the "me" tab. */
	private static MyAccountActivity wallet(Device device, String phone, double balance) {
		// The display name takes the phone digits from index 9 on, so a number ending in 01 gives
		// Wallet01.
		long uid = Session.addUser(phone, "Wallet" + phone.substring(9), 2);
		StandIn.setBalance(uid, balance);
		Session session = Session.login(device, phone);
		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(3);
		// Half a second for the pager to switch before the wallet row is clicked.
		device.run(500);
		session.home.findViewById(R.id.layout_me_wallet).performClick();
		return device.runUntil(MyAccountActivity.class, 2000);
	}

	private static String text(Device device, int id) {
		// Reads from whichever activity is in front, so one helper serves the wallet, pay and
		// exchange pages.
		return ((TextView) device.front().findViewById(id)).getText().toString();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void rechargeStaysUnpaidUntilAlipayAnswersPaid() {
		Device device = new Device();
		MyAccountActivity wallet = wallet(device, "13700000001", 0);
		device.run(500);
		assertEquals("0.00元", text(device, R.id.my_account_balance));
		wallet.findViewById(R.id.my_account_pay_area).performClick();
		AccountPayActivity pay = device.runUntil(AccountPayActivity.class, 2000);
		device.run(500);

		pay.findViewById(R.id.account_pay_btn).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.account_pay_amount)).setText("10");
		// Without a scripted answer the payment doesn't count as paid: the toast says so, and
		// neither the page nor StandIn changes.
		pay.findViewById(R.id.account_pay_btn).performClick();
		device.run(1500);
		assertTrue(ShadowToast.showedToast("支付未完成"));
		assertEquals("0.00元", text(device, R.id.account_pay_balance));
		assertEquals(0.0, StandIn.balance(StandIn.userId("13700000001")), 0.001);

		// The scripted answer the page treats as paid; resetting it in finally means a failing
		// click can't leave it set for later payments.
		PayTask.answerWith("resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			pay.findViewById(R.id.account_pay_btn).performClick();
			device.run(1500);
		} finally {
			PayTask.answerWith(null);
		}
		assertTrue(ShadowToast.showedToast("充值成功"));
		// The shown balance and StandIn's balance both rise by exactly the 10 entered.
		assertEquals("10.00元", text(device, R.id.account_pay_balance));
		assertEquals(10.0, StandIn.balance(StandIn.userId("13700000001")), 0.001);
	}

	@Test
	public void withdrawThenSeeTheRecord() {
		Device device = new Device();
		MyAccountActivity wallet = wallet(device, "13700000002", 60);
		device.run(500);
		assertEquals("60.00元", text(device, R.id.my_account_balance));
		wallet.findViewById(R.id.my_account_get_cash_area).performClick();
		AccountExchange exchange = device.runUntil(AccountExchange.class, 2000);
		device.run(500);
		assertEquals("60.00元", text(device, R.id.account_exchange_balance));

		// Validation runs field by field, each with its own toast: account first, then amount.
		exchange.findViewById(R.id.account_exchange_btn).performClick();
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		((EditText) exchange.findViewById(R.id.account_exchange_ali_input)).setText("alice@example.com");
		((EditText) exchange.findViewById(R.id.account_exchange_ali_name_input)).setText("Alice");
		exchange.findViewById(R.id.account_exchange_btn).performClick();
		assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());

		// 100元 is more than the balance: the stand-in refuses, the page shows why and closes
		exchange.findViewById(R.id.account_exchange_area).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// Item 2 of the amount list is 100, above the 60 balance.
		assertEquals("100.0元", text(device, R.id.account_exchange_money));
		exchange.findViewById(R.id.account_exchange_btn).performClick();
		device.run(800);
		assertEquals("账户余额不足100.0元", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the refusal closes the exchange page, the wallet is in front again, and the
		// balance is untouched.
		device.runUntil(MyAccountActivity.class, 1000);
		assertEquals(60.0, StandIn.balance(StandIn.userId("13700000002")), 0.001);

		wallet.findViewById(R.id.my_account_get_cash_area).performClick();
		// A fresh exchange page, so both account fields must be filled again.
		exchange = device.runUntil(AccountExchange.class, 2000);
		device.run(500);
		((EditText) exchange.findViewById(R.id.account_exchange_ali_input)).setText("alice@example.com");
		((EditText) exchange.findViewById(R.id.account_exchange_ali_name_input)).setText("Alice");
		exchange.findViewById(R.id.account_exchange_area).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		exchange.findViewById(R.id.account_exchange_btn).performClick();
		device.run(800);
		// Item 1 takes 50 off the 60 balance, leaving 10, and the dialog text must mention 49.0.
		assertTrue(message(), message().contains("49.0"));
		assertEquals(10.0, StandIn.balance(StandIn.userId("13700000002")), 0.001);
		press(DialogInterface.BUTTON_POSITIVE);
		device.runUntil(MyAccountActivity.class, 1000);
		device.run(500);
		assertEquals("10.00元", text(device, R.id.my_account_balance));

		wallet.findViewById(R.id.my_account_get_cash_area).performClick();
		exchange = device.runUntil(AccountExchange.class, 2000);
		// The records page opens through the exchange page's options menu item.
		shadowOf(exchange).clickMenuItem(R.id.account_exchange_record);
		AccountExchangeRecord records = device.runUntil(AccountExchangeRecord.class, 2000);
		device.run(1500);
		assertTrue(Device.describe(records), Device.describe(records).contains("￥50.0, "));
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.exchange_list)).getRefreshableView();
		// Tapping the first record shows the account it was paid to.
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		device.run(500);
		assertTrue(Device.describe(records), Device.describe(records).contains("alice@example.com, "));
	}

	private static String message() {
		// android.R.id.message is the message text view of the latest dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
