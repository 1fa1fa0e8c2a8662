/*
 * Footer for a list that loads more items when pulled up: it shows a progress bar and a hint text
 * for each loading state of the base layout and turns loading off once there is no more data.
 */
package com.drasatia.talk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.widget.callback.LoadingLayout.LoadingState;

/**
 * 列表底部加载布局
 *
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class PullToLoadFooter extends BasePullToLoadLayout {

	private ProgressBar progressBar;
	private TextView hintView;

	public PullToLoadFooter(Context context) {
		super(context);
		initView(context);
	}

	public PullToLoadFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		hintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		// The footer starts in RESET state once its views are found.
		setState(LoadingState.RESET);
	}

	@Override
	protected View createView(Context context, AttributeSet attrs) {
		View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
		return container;
	}

	/**
	 * Left empty: the footer shows no last-updated label.
	 */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {

	}

	@Override
	public int getContentSize() {
		View view = findViewById(R.id.pull_to_load_footer_content);
		if (null != view) {
			return view.getHeight();
		}

		// Without the content view, falls back to 30 dp in pixels, e.g. 60 at density 2.0.
		return (int) (getResources().getDisplayMetrics().density * 30);
	}

	@Override
	protected void onStateChanged(LoadingState curState, LoadingState oldState) {

		// Any state other than NO_MORE_DATA turns loading back on, undoing onNoMoreData.
		if (curState != LoadingState.NO_MORE_DATA) {
			setLoadEnabled(true);
		}

		// Progress and hint are hidden before the base class handles the change, so only what the
		// matching state method turns back on stays visible.
		progressBar.setVisibility(View.GONE);
		hintView.setVisibility(View.INVISIBLE);

		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onRefreshing() {
		hintView.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	protected void onPullNormal() {
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.pull_to_load_footer_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.pull_to_load_footer_hint_ready);
	}

	@Override
	protected void onLoading() {
		progressBar.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.pull_to_load_footer_hint_loading);
	}

	@Override
	protected void onNoMoreData() {
		// Loading stays off until the next state change to anything other than NO_MORE_DATA.
		setLoadEnabled(false);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.pull_to_load_no_more_data);

	}

	public TextView getmHintView() {
		return hintView;
	}

}
