/*
 * Shows a dialog with the current user's and another user's avatars and a comment box, and sends a
 * friend request for the other user. onContentBound binds the views, onPrepare fills the avatars
 * and clears the comment, and onClick either dismisses or posts the request, leaving the response
 * to ApplyRequestHandler.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.InputMethodUtils;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApplyCallDialog extends BaseDialog {

	private UserBasic myUser, user;
	private ImageView myAvatar, userAvatar;
	private EditText commentEdit;
	private Button cancelButton;
	Button sendButton;
	private DisplayImageOptions myOptions, userOptions;
	Handler handler;

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;

	/**
	 * The current user is looked up inside a try block; if that lookup fails, myUser and myOptions
	 * stay null and onPrepare skips the own avatar instead of failing.
	 */
	public ApplyCallDialog(Context context, BaseActivity activity, UserBasic user, Handler handler) {
		super(context, activity);
		this.handler = handler;
		this.user = user;

		userOptions = ImageOptionsFactory.getAvatarOptions(user.getGender());

		try {
			myUser = JuziApplication.getUserInfo().getUser().getUserBasic();
			myOptions = ImageOptionsFactory.getAvatarOptions(myUser.getGender());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.dialog_apply_call_cancle:
			
			// The keyboard is hidden through the comment field's window token before the dialog
			// goes away.
			InputMethodUtils.getInstance().hideSoftInput(commentEdit.getWindowToken(), 0);
			
			dismissIfShowing();
			break;

		case R.id.dialog_apply_call_send:
			
			InputMethodUtils.getInstance().hideSoftInput(commentEdit.getWindowToken(), 0);

			// A null or blank comment is sent as an empty string rather than left out of the
			// request.
			Editable editable = commentEdit.getEditableText();
			String content = "";
			if (editable != null && !ToastUtil.isEmpty(editable.toString()))
				content = editable.toString();
			activity.showLoading();
			// Nothing in this method turns send back on, so a second tap cannot post another
			// request while this one is pending.
			sendButton.setEnabled(false);
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			params.put("comment", content);
			AppClient.getInstance(context).post("users/me/friends/request", params, new ApplyRequestHandler(this, activity, activity));
			break;
		default:
			break;
		}
	}

	@Override
	public void onContentBound(View view) {
		myAvatar = (ImageView) view.findViewById(R.id.dialog_apply_call_my);
		userAvatar = (ImageView) view.findViewById(R.id.dialog_apply_call_user);
		commentEdit = (EditText) view.findViewById(R.id.dialog_apply_call_edit);
		cancelButton = (Button) view.findViewById(R.id.dialog_apply_call_cancle);
		sendButton = (Button) view.findViewById(R.id.dialog_apply_call_send);

		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void onPrepare() {
		if (myUser != null) {
			ImageLoader.getInstance().displayImage(myUser.getHeaderThumb(), myAvatar, myOptions);
		}
		ImageLoader.getInstance().displayImage(user.getHeaderThumb(), userAvatar, userOptions);
		if (commentEdit != null)
			commentEdit.setText("");
	}
}
