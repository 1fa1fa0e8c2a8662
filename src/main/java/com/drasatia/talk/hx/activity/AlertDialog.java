/*
 * Shows a confirm screen filled from the launching intent, and hands a result back only when OK is
 * tapped. initListeners looks up the views and wires both buttons to onClick, then initData fills
 * them in, so the lookups must come first.
 */
package com.drasatia.talk.hx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;

/**
 * A confirm screen: "title" and "msg" from the intent, a cancel button when "cancel" is set. OK
 * answers RESULT_OK with the "position" it was given.
 */
public class AlertDialog extends BaseActivity {

	private TextView titleText;
	private TextView messageText;
	private Button okButton;
	private Button cancelButton;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hx_alert_dialog);
		initUi();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		titleText = (TextView) findViewById(R.id.alert_dialog_title);
		messageText = (TextView) findViewById(R.id.alert_dialog_message);
		okButton = (Button) findViewById(R.id.alert_dialog_ok);
		cancelButton = (Button) findViewById(R.id.alert_dialog_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// -1 stands for a caller that passed no position; OK sends back whatever was read here,
		// unchanged.
		position = intent.getIntExtra("position", -1);
		titleText.setText(intent.getStringExtra("title"));
		messageText.setText(intent.getStringExtra("msg"));
		// Without a "cancel" extra the flag defaults to false and the button is removed from the
		// layout.
		cancelButton.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alert_dialog_ok:
				setResult(RESULT_OK, new Intent().putExtra("position", position));
				finish();
				break;
			// Cancel sets no result, so the caller gets Android's default RESULT_CANCELED and no
			// position.
			case R.id.alert_dialog_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewCustomerHelp);
	}
}
