package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.widget.callback.ItemActionListener;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Tab page that holds its own tabbed pager. Subclasses build their pages and adapter in init(),
 * once per instance, and bind the pager in initViews() each time the view is made.
 */
public abstract class BaseTabFragment extends BaseTabFragment2 {

	/**
	 * Index of this page inside its host.
	 */
	protected int type;
	protected PagerAdapter adapter;
	protected TabPageIndicator tabIndicator;
	protected ViewPager viewPager;

	/**
	 * Receives the items chosen on the inner pages.
	 */
	protected ItemActionListener callback;

	public void setCallback(ItemActionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained, so the pages are built only once.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		return view;
	}

	public abstract int getLayoutId();

	/**
	 * 创建内部页面与适配器
	 */
	public abstract void init();

	/**
	 * 绑定视图
	 */
	public abstract void initViews(View view);

	/**
	 * Called by the host when the user leaves it.
	 */
	public abstract void createAdapter();

	@Override
	protected String getPageName() {
		return getClass().getSimpleName();
	}
}
