/*
 * Full-screen popup where the user picks a gender and a location scope for an online filter, with
 * its content sliding in and out. The constructor inflates the layout and wires listener objects
 * that reach back into package-private fields such as rootView, location, locationText,
 * locationProgress and locationDialog. Confirming hands the choices to FilterListener; dismiss
 * only starts the slide-out and posts FilterDismissTask, which calls dismissSuper once the
 * animation time has passed.
 */
package com.drasatia.talk.widget;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.util.ToastUtil;

public class OnlineFilterPopup extends PopupWindow {

	/**
	 * Slide-in distance in dp, converted to pixels when the show animation is first built.
	 */
	private final int slideDistance = 200;
	private final int animDuration = 500;

	private RadioGroup genderGroup;
	private RadioGroup locationGroup;
	private View contentView;
	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;

	TextView locationText;
	TextView locationProgress;
	AlertDialog locationDialog;
	/**
	 * Current location: read from LocationLib on each show, replaced by each successful location
	 * callback and passed to onConfirm.
	 */
	LocationLib.JuziLocation location;
	BaseActivity activity;
	FilterListener listener;
	View rootView;

	public OnlineFilterPopup(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		rootView = View.inflate(activity, R.layout.popup_window_online_filter, null);
		setContentView(rootView);
		initViews();
		setBackgroundDrawable(new BitmapDrawable());
	}

	private void initViews() {
		// Built only once; its buttons either put the location choice back or request a location
		// with refresh.
		if (locationDialog == null) {
			locationDialog = new AlertDialog.Builder(activity).setMessage("显示同城用户需要先获取您的位置信息，是否开启？")
					.setCancelable(false)
					.setPositiveButton("开启", new FilterConfirmLocationListener(this))
					.setNegativeButton("取消", new FilterCancelListener(this))
					.create();
		}
		setAnimationStyle(R.style.NullAnim);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		contentView = rootView.findViewById(R.id.ll_online_filter_content);
		genderGroup = (RadioGroup) rootView.findViewById(R.id.online_filter_gender_radio_group);
		locationGroup = (RadioGroup) rootView.findViewById(R.id.online_filter_location_radio_group);
		locationText = (TextView) rootView.findViewById(R.id.tv_online_filter_location);
		locationProgress = (TextView) rootView.findViewById(R.id.tv_progress_online_filter_location);
		rootView.findViewById(R.id.online_filter_outside_view).setOnClickListener(new FilterOutsideClickListener(this));
		rootView.findViewById(R.id.confirm).setOnClickListener(new FilterConfirmClickListener(this));
		locationGroup.setOnCheckedChangeListener(new LocationCheckedListener(this));
		setFocusable(true);
	}

	/**
	 * Shows the progress text, then asks LocationLib for a location; refresh decides whether
	 * LocationCallback reports it to the server or displays it directly.
	 */
	void requestLocation(boolean refresh) {
		locationProgress.setVisibility(View.VISIBLE);
		LocationLib.getInstance().requestLocation(new LocationCallback(this, refresh));
	}

	/**
	 * Button 1 gives GENDER_MALE and button 2 gives GENDER_FEMAL; anything else, including no
	 * checked button, gives 0.
	 */
	final int getGender() {
		int gender = 0;
		switch (genderGroup.getCheckedRadioButtonId()) {
		case R.id.online_filter_gender_radio_btn_1:
			gender = UserBasic.GENDER_MALE;
			break;
		case R.id.online_filter_gender_radio_btn_2:
			gender = UserBasic.GENDER_FEMAL;
			break;
		default:
			break;
		}
		return gender;
	}

	/**
	 * Returns 2 when the second location button is checked and 1 otherwise; restoreSelection uses
	 * the same codes.
	 */
	final int getLocationType() {
		int locationType = 1;
		switch (locationGroup.getCheckedRadioButtonId()) {
		case R.id.online_filter_location_radio_btn_1:
			locationType = 2;
			break;
		default:
			break;
		}
		return locationType;
	}

	public void setListener(FilterListener listener) {
		this.listener = listener;
	}

	/**
	 * Inverse of getGender and getLocationType: a value with no matching case leaves that group as
	 * it is. Checking location button 1 here fires LocationCheckedListener and may prompt for or
	 * request a location.
	 */
	public void restoreSelection(int gender, int locationType) {
		switch (gender) {
		case 0:
			((RadioButton) rootView.findViewById(R.id.online_filter_gender_radio_btn_0)).setChecked(true);
			break;
		case UserBasic.GENDER_MALE:
			((RadioButton) rootView.findViewById(R.id.online_filter_gender_radio_btn_1)).setChecked(true);
			break;
		case UserBasic.GENDER_FEMAL:
			((RadioButton) rootView.findViewById(R.id.online_filter_gender_radio_btn_2)).setChecked(true);
			break;
		default:
			break;
		}
		switch (locationType) {
		case 1:
			((RadioButton) rootView.findViewById(R.id.online_filter_location_radio_btn_0)).setChecked(true);
			break;
		case 2:
			((RadioButton) rootView.findViewById(R.id.online_filter_location_radio_btn_1)).setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// Built once and reused: starts the content slideDistance dp above its place and slides it
		// down into position.
		if (showAnimation == null) {
			showAnimation = new TranslateAnimation(0.0F, 0.0F, -ToastUtil.dipToPx(activity, slideDistance), 0.0F);
			showAnimation.setDuration(animDuration);
		}
		// A restored location choice that needs the switch prompts again when the user's switch is
		// off.
		if (locationGroup.getCheckedRadioButtonId() == R.id.online_filter_location_radio_btn_1
				&& !JuziApplication.getUserInfo().getUser().isLocationSwitch()) {
			locationDialog.show();
		}
		location = LocationLib.getInstance().getLastLocation();
		locationText.setText(location.getLocation());
		contentView.startAnimation(showAnimation);
	}

	@Override
	public void dismiss() {
		if (hideAnimation == null) {
			// Built on the first dismiss from the content's height at that moment, so later height
			// changes do not alter the slide distance.
			hideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -contentView.getHeight());
			hideAnimation.setDuration(animDuration);
		}
		contentView.startAnimation(hideAnimation);
		// the popup is only really dismissed once the slide-out animation has run
		activity.getHandler().postDelayed(new FilterDismissTask(this), animDuration);
	}

	/**
	 * Bypasses the animated override and closes the window itself.
	 */
	void dismissSuper() {
		super.dismiss();
	}

	public interface FilterListener {
		void onConfirm(int gender, int locationType, LocationLib.JuziLocation location);
	}

}
