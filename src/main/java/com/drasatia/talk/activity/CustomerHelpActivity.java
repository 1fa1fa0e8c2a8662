/*
 * Runs the chat with the help account. initData binds a ChatAdapter to the help user name,
 * registers receivers for the chat SDK's new-message, ack and delivery-ack broadcasts, and starts
 * a background runnable that NewMessageReceiver starts again for each help message. onResume and
 * onPause switch the SDK helper's roster flag on and off around the visible time, and onDestroy
 * unregisters the three receivers that initData registered. Sent text goes into the SDK
 * conversation and the local database. A confirmed resend resets a row's status so the adapter
 * picks the message up again.
 */
package com.drasatia.talk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.hx.chat.ChatAdapter;
import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.util.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 客服: the chat with the help account (hx.serverId) over the chat SDK. Its messages are also the
 * app's "SYSTEM" conversation.
 */
public class CustomerHelpActivity extends BaseActivity {

	/**
	 * The notification id of the help messages (HxEventListener).
	 */
	private static final int NOTIFY_SYSTEM = 11;

	ChatAdapter chatAdapter;
	ListView listView;
	private EditText inputEdit;
	private Button sendButton;
	/**
	 * Set from JuziApplication.customHelperName in initData before any receiver is registered.
	 * NewMessageReceiver compares each broadcast's "from" extra with it.
	 */
	private String toChatUsername;

	private BroadcastReceiver newMessageReceiver;
	private BroadcastReceiver ackReceiver;
	private BroadcastReceiver deliveryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_help);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		// From the message list the row's name is kept, from the settings it is the help page.
		if (getIntent().getBooleanExtra("isFromHome", false)) {
			actionBar.setTitle(JuziConversation.getContactAuto(JuziConversation.TYPE_SYSTEM));
		} else {
			actionBar.setTitle(R.string.viewCustomerHelp);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		listView = (ListView) findViewById(R.id.customer_help_list);
		inputEdit = (EditText) findViewById(R.id.customer_help_input);
		sendButton = (Button) findViewById(R.id.customer_help_send);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		toChatUsername = JuziApplication.customHelperName;
		chatAdapter = new ChatAdapter(this, toChatUsername, 1);
		listView.setAdapter(chatAdapter);
		listView.setSelection(listView.getCount() - 1);

		newMessageReceiver = new NewMessageReceiver(this);
		IntentFilter newFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority only orders receivers of the same action when the broadcast is sent ordered,
		// and higher values run first.
		newFilter.setPriority(3);
		registerReceiver(newMessageReceiver, newFilter);

		ackReceiver = new CustomerHelpAckReceiver(this);
		IntentFilter ackFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackFilter.setPriority(5);
		registerReceiver(ackReceiver, ackFilter);

		deliveryReceiver = new CustomerHelpDeliveryReceiver(this);
		IntentFilter deliveryFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
		deliveryFilter.setPriority(5);
		registerReceiver(deliveryReceiver, deliveryFilter);

		BackgroundExecutor.getInstance().execute(new CustomerHelpSystemRunnable(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the chat is shown, help messages come as broadcasts instead of notifications.
		JuziApplication.hxSDKHelper.setUseRoster(true);
		// Cancels the pending help notification (NOTIFY_SYSTEM) because its messages are now on
		// screen.
		NotificationHelper.getInstance().resetAndCancel(NOTIFY_SYSTEM);
		// Refreshes the list so messages that arrived while the screen was paused appear.
		chatAdapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JuziApplication.hxSDKHelper.setUseRoster(false);
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in initData is released here, before the base class finishes
		// destroying.
		unregisterReceiver(newMessageReceiver);
		unregisterReceiver(ackReceiver);
		unregisterReceiver(deliveryReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_help_send:
			sendText(inputEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * The message joins the conversation unsent; the adapter sends it when it shows the row.
	 */
	private void sendText(String content) {
		// Whitespace-only input is rejected, but text that passes is sent untrimmed, e.g. "  hi "
		// goes out with its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToast("消息不能为空");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setTo(toChatUsername);
		EMChatManager.getInstance().getConversation(toChatUsername).addMessage(message);
		// A converted copy is written to the app's own database, so the SYSTEM conversation keeps
		// the message alongside the SDK's record.
		JuziSqliteManager.initDefaultDbName().insertMessageAsync(EMMessageConverter.convert(message), false);
		inputEdit.setText("");
		// The scroll runs as a runnable on the UI thread so the new row becomes visible.
		runOnUiThread(new CustomerHelpScrollRunnable(this));
	}

	/**
	 * The resend confirm (request 5 text, 6 voice, 7 image) answers with the row's position; the
	 * message is sent again when the row is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled confirm, or one with no data, leaves the list as it is.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 5:
		case 6:
		case 7:
			int position = data.getIntExtra("position", -1);
			// The default -1 and any position past the adapter fail this check, e.g. position 4
			// with 3 rows does nothing.
			if (position >= 0 && position < chatAdapter.getCount()) {
				// Back in CREATE the message counts as unsent, and the refresh lets the adapter
				// send it again as it does for new messages.
				chatAdapter.getMessage(position).status = EMMessage.Status.CREATE;
				chatAdapter.refresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewCustomerHelp);
	}

	/**
	 * A message from the help account is shown at once and marks the conversation read.
	 */
	static class NewMessageReceiver extends BroadcastReceiver {
		final CustomerHelpActivity activity;

		NewMessageReceiver(CustomerHelpActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts from other senders are ignored. The receiver returns without aborting
			// them, so other receivers of the action still get them.
			if (!activity.toChatUsername.equals(intent.getStringExtra("from"))) {
				return;
			}
			BackgroundExecutor.getInstance().execute(new CustomerHelpSystemRunnable(activity));
			activity.runOnUiThread(new CustomerHelpScrollRunnable(activity));
		}
	}
}
