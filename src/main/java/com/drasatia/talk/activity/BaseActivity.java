/*
 * Shared base for the app's screens: each instance registers with AppManager when created and is
 * removed when destroyed, and initUi runs a fixed setup order (toolbar, views, listeners, data)
 * once the layout holding tool_bar is set. It builds reusable alert, confirm, list and
 * single-choice dialogs, keeping the shown one in currentDialog. A single loading dialog is
 * created lazily and tagged with a token that controls who may dismiss it. Messages sent to the
 * WeakHandler go to messageListener and then to each registered listener, and onResume and
 * onDestroy set and clear these references while reporting page start and end to the analytics and
 * push agents.
 */
package com.drasatia.talk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.TaskHelper;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.callback.ValueListener;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.AndroidUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.widget.ProgressDialogFactory;
import com.drasatia.talk.widget.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces with empty bodies so subclasses override only the callbacks
 * they need; onItemChanged is the one with built-in behaviour.
 */
public abstract class BaseActivity extends android.support.v7.app.ActionBarActivity implements View.OnClickListener, ValueListener, MessageHandlerListener, ResponseListener {

	public static final int REQUEST_CODE_PICK_IMAGE = 12000;

	/**
	 * The builders are created on first use, reused for later dialogs of the same kind, and set to
	 * null in onDestroy.
	 */
	protected android.support.v7.app.AlertDialog.Builder confirmDialogBuilder;
	protected android.support.v7.app.AlertDialog.Builder alertDialogBuilder;
	protected android.support.v7.app.AlertDialog.Builder pickerDialogBuilder;
	protected android.support.v7.app.AlertDialog.Builder listDialogBuilder;
	protected android.support.v7.app.AlertDialog.Builder singleChoiceDialogBuilder;
	protected ProgressDialogFactory loadingDialog;
	/**
	 * Each show call replaces this reference with the dialog it just created; dismissDialog acts
	 * only on this one.
	 */
	protected android.support.v7.app.AlertDialog currentDialog;

	protected UpdateDialog updateDialog;

	/**
	 * Points at the last activity to reach onResume, so getInstance returns the screen most
	 * recently brought to the front.
	 */
	protected static BaseActivity instance;
	public static BaseActivity getInstance() {return instance;}

	/**
	 * Set by showAlertDialog and showConfirmDialog before the dialog is built; the list dialogs
	 * pass their id to their listener instead.
	 */
	protected int dialogRequestCode;

	protected String tag = null;

	/**
	 * Both listeners are set to this activity in onResume and cleared in onDestroy.
	 */
	protected ValueListener resultListener;
	protected MessageHandlerListener messageListener;
	protected boolean destroyed;
	/**
	 * Created on demand by getHandler; onDestroy drops it, so a later call makes a new one.
	 */
	protected WeakHandler handler;

	protected Toolbar toolbar;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = getClass().getName();
		AppManager.log('i', tag, "Activity Created");
		// Registration lets AppManager finish this activity later, for example in
		// startLoadingActivity; onDestroy removes it again.
		AppManager.getInstance().push(this);
	}

	public static final int REQUEST_CODE_UPDATE = 19000;

	protected android.support.v7.app.ActionBar actionBar;

	/**
	 * findViewById must find tool_bar, so the layout has to be set first. The toolbar becomes the
	 * support action bar before getSupportActionBar is read, so initViews runs only when an action
	 * bar exists, from tool_bar or the theme. initListeners and initData always run, in that
	 * order, after views.
	 */
	protected void initUi() {
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		if (toolbar != null) {
			setupToolbar(toolbar);
		}
		actionBar = getSupportActionBar();
		if (actionBar != null) { initViews(); }
		initListeners();
		initData();
	}

	/**
	 * Called by initUi with the layout's tool_bar; screens set its title or alpha first and then
	 * call super, which makes it the action bar.
	 */
	protected void setupToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}

	/**
	 * Created on first add; contains() rejects a listener that is already equal to one in the
	 * list, so each listener is called once per message.
	 */
	protected List<MessageHandlerListener> messageListeners;
	public void addMessageListener(MessageHandlerListener listener) {
		if (messageListeners == null) {
			messageListeners = new ArrayList<>();
		}
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(MessageHandlerListener listener) {
		if (messageListeners == null) { return; }
		try { messageListeners.remove(listener); } catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Calls listeners in the order they were added.
	 */
	private void dispatchMessage(android.os.Message message) {
		if (messageListeners == null) { return; }
		for (MessageHandlerListener listener : messageListeners) {
			listener.onMessage(message);
		}
	}

	public WeakHandler getHandler() {
		if (handler == null) {
			handler = new WeakHandler(this);
		}
		return handler;
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a closed screen in
	 * memory; once the activity is collected, messages are dropped.
	 */
	public static class WeakHandler extends android.os.Handler {
		WeakReference<BaseActivity> activityRef;
		public WeakHandler(BaseActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			BaseActivity ctx = activityRef.get();
			if (ctx == null) { return; }
			// messageListener is this activity after onResume, so the activity's own onMessage
			// runs before the registered listeners.
			if (ctx.messageListener != null) { ctx.messageListener.onMessage(msg); }
			if (ctx.messageListeners != null) { ctx.dispatchMessage(msg); }
		}
	}

	protected abstract void initViews();
	protected abstract void initListeners();
	protected abstract void initData();
	protected abstract String getPageName();

	@Override
	public void onMessage(Message message) {

	}

	/**
	 * showUpdateDialog opens a confirm dialog with REQUEST_CODE_UPDATE; when this code arrives,
	 * beforeForceUpdate runs first and then the forced update starts.
	 */
	@Override
	public void onItemChanged(int viewId) {
		switch (viewId) {
			case REQUEST_CODE_UPDATE:
				AndroidUtil.beforeForceUpdate(this);
				UmengUpdateAgent.forceUpdate(this);
				break;
		}
	}

	@Override
	public void onRangeChanged(int id, int maxVal) {

	}

	@Override
	public void onIndexSelected(int id) {

	}

	@Override
	public void onPageSelected2(int id) {

	}

	@Override
	public void onSuccess(String content) {

	}

	@Override
	public void onSuccess(String content, ApiEndpoint api) {

	}

	@Override
	public void onFailure(String content) {

	}

	@Override
	public void onFailure(String content, ApiEndpoint api) {

	}

	public void onPresent(int type, PresentModel presentModel) {

	}

	public void showUpdateDialog(String content) {
		showConfirmDialog(REQUEST_CODE_UPDATE, null, content, getString(R.string.updateConfirm), getString(R.string.updateCancel));
	}

	/**
	 * A single button with setCancelable(false), so the back key cannot close it; the id is saved
	 * in dialogRequestCode before the dialog is built.
	 */
	public void showAlertDialog(int id, String title, String content, String buttonText) {
		if (alertDialogBuilder == null) { alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this); }
		dialogRequestCode = id;
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(content);
		alertDialogBuilder.setPositiveButton(buttonText, new DialogConfirmListener(BaseActivity.this));
		alertDialogBuilder.setCancelable(false);
		currentDialog = alertDialogBuilder.create();
		currentDialog.show();
	}

	/**
	 * The strings go into the array in the order title, message, button text, and the receiver
	 * reads them by index.
	 */
	public void startLoadingActivity(String title,String message,String buttonText)
	{
		Intent intent = new Intent(BaseActivity.this, LoadingActivity.class);
		// Every tracked activity is finished before LoadingActivity starts; the title, message and
		// button text travel as the "stringArray" extra.
		AppManager.getInstance().finishAllActivities();
		intent.putExtra("mBoolean", true);
		Bundle bundle = new Bundle();
		String[] stringArray={title,message,buttonText};
		bundle.putStringArray("stringArray", stringArray);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * setCalendarViewShown exists only from Honeycomb on; older versions skip the call, and the
	 * lint warning is suppressed because of this check.
	 */
	@SuppressLint("NewApi")
	protected void disableCalendarView(DatePicker datePicker) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
	}

	/**
	 * The positive button gets ActionDialogListener and the negative button gets
	 * OtherActionDialogListener; because the dialog is not cancelable, one of the two buttons has
	 * to be pressed.
	 */
	public void showConfirmDialog(int id, String title, String message, String positive, String negative) {
		if (confirmDialogBuilder == null) { confirmDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this); }
		dialogRequestCode = id;
		confirmDialogBuilder.setTitle(title);
		confirmDialogBuilder.setMessage(message);
		confirmDialogBuilder.setPositiveButton(positive, new ActionDialogListener(BaseActivity.this));
		confirmDialogBuilder.setNegativeButton(negative, new OtherActionDialogListener(BaseActivity.this));
		confirmDialogBuilder.setCancelable(false);
		currentDialog = confirmDialogBuilder.create();
		currentDialog.show();
	}

	/**
	 * The id goes to IndexedDialogListener together with the tapped index, and dialogRequestCode
	 * is left unchanged; canCancel decides whether back can close the list.
	 */
	public void showListDialog(int id, String title, String[] items, boolean canCancel) {
		if (listDialogBuilder == null) { listDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this); }
		listDialogBuilder.setTitle(title);
		listDialogBuilder.setItems(items, new IndexedDialogListener(BaseActivity.this, id));
		listDialogBuilder.setCancelable(canCancel);
		currentDialog = listDialogBuilder.create();
		currentDialog.show();
	}

	/**
	 * currentChoice is the index shown as checked when the dialog opens, and -1 checks none.
	 */
	public void showSingleChoiceDialog(int id, String title, String[] items, int currentChoice, boolean canCancel) {
		if (singleChoiceDialogBuilder == null) { singleChoiceDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this); }
		singleChoiceDialogBuilder.setTitle(title);
		singleChoiceDialogBuilder.setSingleChoiceItems(items, currentChoice, new IndexedDialogListenerAlt(BaseActivity.this, id));
		singleChoiceDialogBuilder.setCancelable(canCancel);
		currentDialog = singleChoiceDialogBuilder.create();
		currentDialog.show();
	}

	/**
	 * A new UpdateDialog is built on each call, with this activity as its listener; onStop closes
	 * it.
	 */
	public void showUpdateTip() {
		updateDialog = new UpdateDialog(BaseActivity.this, this);
		updateDialog.show();
	}

	public void showToast(String message) {
		Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is set up only when none exists, or when the existing one is hidden and the
	 * activity is not finishing. While a dialog is showing the call does nothing, so the first
	 * caller's token stays. Because createLoadingDialog returns an existing instance, message is
	 * used only at first creation.
	 */
	public void showLoadingWithToken(String message, Object token) {
		if (loadingDialog == null || (!loadingDialog.isShowing() && !isFinishing())) {
			loadingDialog = createLoadingDialog(message);
			loadingDialog.setToken(token);
		}
	}

	public void showLoading() {
		showLoadingWithToken(null, null);
	}

	public void showLoading(String message) {
		showLoadingWithToken(message, null);
	}

	public ProgressDialogFactory createLoadingDialog(String message) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialogFactory(BaseActivity.this, message);
		}
		return loadingDialog;
	}

	public void showCancelableLoadingWithToken(boolean canCancel, String message, Object token) {
		if (loadingDialog == null || (!loadingDialog.isShowing() && !isFinishing())) {
			loadingDialog = createLoadingDialog(message);
			loadingDialog.setCancelable(canCancel);
			loadingDialog.setToken(token);
		}
	}

	public void showCancelableLoading(boolean canCancel, String message) {
		showCancelableLoadingWithToken(canCancel, message, null);
	}

	/**
	 * Token rule: a dialog whose token is null can be closed by any caller; a dialog with a token
	 * closes only for that same object, compared by reference. For example, after
	 * showLoadingWithToken(m, a), dismissLoading(b) logs a warning and leaves the dialog open,
	 * while dismissLoading(a) closes it. Exceptions thrown by dismiss are printed, not rethrown.
	 */
	public void dismissLoading(Object token) {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				if (loadingDialog.getToken() != null && loadingDialog.getToken() != token) {
					AppManager.log('w', tag, "loading dialog token mismatch");
				} else {
					loadingDialog.dismiss();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes a null token, so this closes only a dialog that was shown without a token.
	 */
	public void dismissLoading() {
		dismissLoading((Object)null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// getPageName must return the same name here as in onResume so page start and end events
		// pair up.
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(JuziApplication.mContext);
		JPushInterface.onPause(this);
		AppManager.log('d', tag, "activity on pause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, pointing resultListener, messageListener and the
		// static instance back at this screen.
		resultListener = this;
		messageListener = this;
		instance = this;
		TaskHelper.getInstance().onAppResumed(BaseActivity.this);
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(JuziApplication.mContext);
		JPushInterface.onResume(this);
		// While the run config prefs hold a voice_value_config_upgrade object, the update tip
		// opens again on every resume.
		if (PrefsObjectStore.getObject(PreferencesUtil.getRunConfigPrefs(), "voice_value_config_upgrade") != null) {
			showUpdateTip();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (updateDialog != null) { updateDialog.dismiss(); }
		TaskHelper.getInstance().onAppResumed(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the dialog's own token, so the token check always allows this dismiss.
		dismissLoading(loadingDialog != null ? loadingDialog.getToken() : null);
		dismissDialog();
		// The fields are cleared after the dialogs close so that callbacks arriving later see null
		// instead of a closed screen.
		destroyed = true;
		loadingDialog = null;
		listDialogBuilder = null;
		singleChoiceDialogBuilder = null;
		confirmDialogBuilder = null;
		alertDialogBuilder = null;
		resultListener = null;
		handler = null;
		messageListener = null;
		AppManager.log('w', tag, "Activity Destroied");
		AppManager.getInstance().finishActivity(BaseActivity.this);
	}

	/**
	 * currentDialog is set to null only when it was showing; a reference to a hidden dialog stays.
	 */
	protected void dismissDialog() {
		try {
			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
				currentDialog = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
