/*
 * Takes an invitation code from the dialog's text field, refuses a blank one with a toast, and
 * posts the rest through ApiRequests with this dialog as the response target. onContentBound
 * caches the field and the confirm button and wires both buttons, and onPrepare resets them each
 * time the dialog is prepared. onSuccess closes the dialog, and onFailure only makes the button
 * usable again.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ToastUtil;

/**
 * Lets a user without an invitation code enter someone else's and sends it to the server; the
 * dialog closes once the server has taken it.
 */
public class InviteCodeDialog extends BaseDialog {

    private EditText codeInput;
    private Button confirmButton;

    public InviteCodeDialog(Context context, BaseActivity activity) {
        super(context, activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_positive_btn:
                // Trimmed first, so a code made only of spaces counts as empty and no request is
                // sent.
                String code = codeInput.getEditableText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showToast("请输入邀请码");
                    break;
                }
                // Disabled until the server answers, so one code is sent once.
                confirmButton.setEnabled(false);
                activity.showLoading();
                // The handler is given this dialog and the endpoint tag, which matches the
                // parameters of onSuccess and onFailure below.
                ApiRequests.postInvitationCode(code, new SynchronousResponseHandler(activity, this,
                        ApiEndpoint.USERS_INVITATION_CODE_POST));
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
        // Cached here, so onClick, onPrepare and onFailure all rely on onContentBound having run
        // before them.
        codeInput = (EditText) v.findViewById(R.id.dialog_edit_area);
        confirmButton = (Button) v.findViewById(R.id.dialog_positive_btn);
        confirmButton.setOnClickListener(this);
        v.findViewById(R.id.dialog_negative_btn).setOnClickListener(this);
    }

    @Override
    protected void onPrepare() {
        // Each showing starts from an empty field and an enabled button, even after a failed send.
        codeInput.setText("");
        confirmButton.setEnabled(true);
    }

    @Override
    public void onSuccess(String result, ApiEndpoint endpoint) {
        ToastUtil.showToast("邀请码已提交");
        dismissIfShowing();
    }

    @Override
    public void onFailure(String result, ApiEndpoint endpoint) {
        // The typed code is kept, so the user can press confirm again to retry.
        confirmButton.setEnabled(true);
    }
}
