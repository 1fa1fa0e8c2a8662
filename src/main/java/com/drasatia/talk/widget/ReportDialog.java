/*
 * Dialog for entering a report reason; its buttons are wired in onContentBound and the text is
 * cleared in onPrepare. The positive button checks the text and, if it isn't empty, sends it to
 * the listener kept in holder before closing. The negative button just closes.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.callback.RefreshEventListener;

/**
 * Asks for a free-text report reason and passes it to the RefreshEventListener stored in holder,
 * with state 1 and the text under "remark".
 */
public class ReportDialog extends BaseDialog {

    private EditText reasonInput;

    public ReportDialog(Context context, BaseActivity activity, RefreshEventListener listener) {
        super(context, activity);
        // holder is the field the click handler reads, and the handler checks it for null.
        this.holder = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_positive_btn:
                String reason = reasonInput.getEditableText().toString().trim();
                // A reason of only spaces trims to empty, so the toast shows and the dialog stays
                // open.
                if (reason.length() == 0) {
                    ToastUtil.showToast("请输入举报原因");
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("remark", reason);
                if (holder != null) {
                    holder.onStateChanged(1, bundle);
                }
                // The dialog closes only after the listener has been called.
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
        // Both onPrepare and onClick use the reasonInput found here.
        reasonInput = (EditText) v.findViewById(R.id.dialog_edit_area);
        ((Button) v.findViewById(R.id.dialog_negative_btn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.dialog_positive_btn)).setOnClickListener(this);
    }

    @Override
    protected void onPrepare() {
        // Each report starts from an empty reason.
        reasonInput.setText("");
    }
}
