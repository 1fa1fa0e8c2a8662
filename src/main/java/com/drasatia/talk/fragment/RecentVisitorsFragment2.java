/*
 * Shows the signed-in user's recent-visitor summary. onCreate reads the visitor count from the
 * fragment arguments and requests the first page of the visitor list. onCreateView inflates the
 * layout once, and bindView fills in the nickname, an enlarged count and a background fitted to
 * the screen width. onResume sends VIP users on to the member variant of this page, and tapping
 * the join-member row navigates to the VIP page; both steps go through navigator and are skipped
 * when it is null.
 */
package com.drasatia.talk.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

public class RecentVisitorsFragment2 extends BaseFragment {

	private View contentView;
	
	/**
	 * Count shown by bindView; it stays 0 when no arguments were passed.
	 */
	private long visitorCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (data != null) {
			visitorCount = data.getLong("mInt");
		}
		
		// Offset 0 with loadMore false asks for the first page; the reply is delivered to this
		// fragment through a SynchronousResponseHandler tagged with USER_VISITORS_LIST.
		loadVisitors(0, false);
	}
	
	/**
	 * 获取访客数据
	 * @param offset 游标
	 * @param loadMore 是否翻页
	 */
	private void loadVisitors(long offset, boolean loadMore) {
		RequestParams params = new RequestParams();
		params.put("offset", offset);
		params.put("loadMore", Boolean.valueOf(loadMore));
		AppClient.getInstance(activity).get(
				ApiEndpoint.USER_VISITORS_LIST.getPath(), 
				params,
				new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_VISITORS_LIST));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		configureActionBar(getSupportActionBarSafe());
		
		// The view is built once and kept when the view is recreated, so bindView runs only once
		// per fragment instance. A reused view is first detached from its old parent, because a
		// view that still has a parent cannot be added to a new container.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.layout_recent_visitors_normal, container, false);
			bindView(contentView);
		} else {
			ViewParent parent = contentView.getParent();
			if (parent != null) {
				ViewGroup parentGroup = (ViewGroup) parent;
				parentGroup.removeView(contentView);
			}
		}
		
		return contentView;
	}
	
	@Override
	protected void configureActionBar(android.support.v7.app.ActionBar supportActionBar) {
		super.configureActionBar(supportActionBar);
		
		supportActionBar.setTitle(getString(R.string.recentVisitorsTitle));
	}

	/**
	 * 处理页面数据
	 */
	private void bindView(View contentView) {
		String userNickName = JuziApplication.getUserInfo().getUser().getUserBasic().getNickName();
		TextView tvNickName = (TextView) contentView.findViewById(R.id.visitors_nick_name);
		String nickNameTemplate = getString(R.string.recentVisitorsNickName);
		String nickName = String.format(nickNameTemplate, userNickName);
		tvNickName.setText(nickName);
		
		TextView tvVisitorCount = (TextView) contentView.findViewById(R.id.visitors_count);
		String rawValue = String.valueOf(visitorCount);
		String template = getString(R.string.recentVisitorsCount);
		String value = String.format(template, rawValue);
		// The span covers the first occurrence of the digits in the formatted text; for example, a
		// count of 12 formatted as "12 visitors" gives start 0 and end 2.
		int start = value.indexOf(rawValue);
		SpannableString ss = new SpannableString(value);
		// With dip set to true, the digits are sized at 20 density-independent pixels, whatever
		// the TextView's own text size is.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
		ss.setSpan(span, start, start + rawValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvVisitorCount.setText(ss);
		
		LinearLayout llIntoMember = (LinearLayout) contentView.findViewById(R.id.visitors_into_member);
		llIntoMember.setOnClickListener(this);
		
		ImageView ivBkg = (ImageView) contentView.findViewById(R.id.iv_bkg);
		Drawable drawable = ivBkg.getDrawable();
		Matrix matrix = new Matrix();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Scales the background so its intrinsic width fills the screen width while keeping its
		// aspect ratio: a 540-pixel-wide drawable on a 1080-pixel screen gets a scale of 2.0 on
		// both axes.
		float scale = width / (float)drawable.getIntrinsicWidth();
		matrix.setScale(scale, scale);
		ivBkg.setImageMatrix(matrix);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppManager.log('d', tag, "onResume");
		// VIP users are moved to the member version of the visitors page each time this page
		// resumes.
		if (JuziApplication.getInstance().isVip() && navigator != null) {
			navigator.onNavigateAnimated(PageType.VISITORS_NORMAL, PageType.VISITORS_MEMBER, null, false);
		}
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewRecentVisitors);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.visitors_into_member:
			if (navigator != null) {
				navigator.onNavigate(PageType.VISITORS_NORMAL, PageType.VIP, null);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppManager.log('d', tag, "onActivityResult");
	}
}
