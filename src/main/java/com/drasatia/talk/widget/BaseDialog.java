/*
 * A base class for the app's dialogs. Both constructors store the context and hosting activity and
 * make the dialog non-cancelable. A subclass calls inflateContent once, which sets the inflated
 * layout as content and hands it to onContentBound. Each show path calls the subclass's onPrepare
 * first and dismisses a visible instance before showing again. The response-listener callbacks are
 * empty defaults that subclasses override as needed.
 */
package com.drasatia.talk.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.widget.callback.RefreshEventListener;

public abstract class BaseDialog extends Dialog
		implements View.OnClickListener, ResponseListener {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_FULLSCREEN = 1;

	protected Context context;
	protected BaseActivity activity;
	protected View contentView;
	protected RefreshEventListener holder;

	public BaseDialog(Context context, BaseActivity activity) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.activity = activity;
		disableCancel();
	}

	public BaseDialog(Context context, BaseActivity activity, int theme) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
		disableCancel();
	}

	/**
	 * Inflation happens only while contentView is null, so a second call with a different layout
	 * id is ignored and the first layout stays bound.
	 */
	public void inflateContent(@LayoutRes int contentId) {
		if (contentView == null) {
			contentView = View.inflate(context, contentId, null);
			bindContent(contentView);
		}
	}

	public void bindContent(View view) {
		setContentView(view);
		onContentBound(view);
	}

	public abstract void onContentBound(View view);

	private void disableCancel() {
		this.setCancelable(false);
	}

	public void dismissIfShowing() {
		if (isShowing()) super.dismiss();
	}

	/**
	 * The window is stretched to full width with wrap-content height before super.show, so the
	 * dialog opens at that size.
	 */
	@Override
	public void show() {
		onPrepare();
		dismissIfShowing();
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		super.show();
	}

	/**
	 * The contents argument is not read here, and unlike show this path leaves the window
	 * attributes untouched.
	 */
	public void showDialog(String[] contents) {
		onPrepare();
		if (isShowing()) dismissIfShowing();
		super.show();
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onFailure(String result) {
	}
	
	/*
	 * implements for com.drasatia.talk.callback.ResponseListener interface
	 */

	@Override
	public void onSuccess(String tag, ApiEndpoint response) {

	}

	@Override
	public void onFailure(String tag, ApiEndpoint error) {

	}

	public void onAfterShow() {
	}

	protected abstract void onPrepare();
}
