/*
 * Dialog for editing a remark name: onContentBound wires the input and both buttons, onPrepare
 * pre-fills the stored remark, and confirming passes the typed text to the refresh listener in a
 * Bundle before the dialog is dismissed.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.callback.RefreshEventListener;

public class RemarkDialog extends BaseDialog {
	
	private String remark;
	private EditText remarkInput;
	private Button cancelButton;
	private Button confirmButton;
	
	public RemarkDialog(Context context, 
			BaseActivity activity, RefreshEventListener listener) {
		super(context, activity);
		// The listener is kept in the inherited holder field, which onClick reads.
		this.holder = listener;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_positive_btn:
			String remark = remarkInput.getEditableText().toString();
			// Rejects whitespace-only input such as "  ", but lets an empty string through, so
			// confirming with nothing typed passes "" on.
			if (remark.length() > 0 && TextUtils.isEmpty(remark.trim())) {
				ToastUtil.showToast("备注名不能为空");
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("remark", remark);
			if (holder != null) {
				// Sends state code 0 with the text under the key "remark"; with a null listener,
				// delivery is skipped and the dialog is still dismissed.
				holder.onStateChanged(0, bundle);
			}
			dismissIfShowing();
			break;
		case R.id.dialog_negative_btn:
			dismissIfShowing();
			break;
		default:
			break;
		}	
	}

	@Override
	public void onContentBound(View v) {
		remarkInput = (EditText) v.findViewById(R.id.dialog_edit_area);
		cancelButton = (Button) v.findViewById(R.id.dialog_negative_btn);
		confirmButton = (Button) v.findViewById(R.id.dialog_positive_btn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onPrepare() {
		if (!ToastUtil.isEmpty(remark)) {
			remarkInput.setText(remark);
		}
	}

}
