/*
 * Base for tab-page fragments, wiring a hosting BaseActivity, its action bar and an argument
 * bundle through the fragment lifecycle. onAttach runs first and captures the host, action bar,
 * class-name log tag and arguments as data. onCreate then fills data from saved state only when no
 * arguments were given, and onSaveInstanceState writes it back under the same "data" key. The host
 * is dropped on detach; ensureActivity re-resolves it when needed. onResume and onPause pair
 * analytics page start and end using the subclass's getPageName, and the listener callbacks are
 * empty defaults for subclasses to override.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.net.ApiEndpoint;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTabFragment2 extends Fragment implements Toolbar.OnMenuItemClickListener, MessageHandlerListener, ResponseListener {

	protected BaseActivity host;
	protected Toolbar toolbar;
	protected String tag;
	protected View view;

	protected BaseTabFragment2 fragment;
	protected ActionBar actionBar;
	protected Bundle data;

	protected WeakHandler helper;
	/**
	 * Creates one WeakHandler bound to this fragment on first use and returns the same instance
	 * afterwards.
	 */
	protected WeakHandler getHelper() {
		if(helper == null ) {
			helper = new WeakHandler(this);
		}
		return helper;
	}
	/**
	 * ONCREATE 阶段执行数据恢复
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Because onAttach has already set data from getArguments, the saved bundle is used only
		// when the fragment had no arguments and the system is restoring it.
		if (data == null && savedInstanceState != null) {
			AppManager.log('w', tag, "后台被杀自起");
			data = savedInstanceState.getBundle("data");
		}

		super.onCreate(savedInstanceState);
		// With the instance retained, fields survive configuration changes, but onAttach still
		// runs again and replaces host and action bar.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			//重新获取actionbar
			AppManager.log('w', tag, "重新获取actionbar");
			// host was set by onAttach, so the action bar of the new activity instance can be
			// fetched here.
			actionBar = host.getSupportActionBar();
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 隐藏toolbar的导航图标
	 */
	protected void initToolbar(View view) {
		toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
		// 隐藏导航图标
		toolbar.setNavigationIcon(null);
	}


	/**
	 * 准备参数变量
	 */
	public void setData(Bundle data) {
		this.data = data;
	}


	/**
	 * 初始化
	 */
	@Override
	public void onAttach(Activity activity) {
		tag = getClass().getName();
		host = (BaseActivity) activity;
		actionBar = host.getSupportActionBar();
		fragment = this;
		data = getArguments();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		host = null;
		super.onDetach();

	}

	@Override
	public void onDestroy() {
		fragment = null;
		super.onDestroy();
	}

	/**
	 * Actionbar获取
	 */
	protected ActionBar getActionBar() {
		// Fetches the action bar lazily; returns null when none was cached and the fragment is
		// detached.
		if (actionBar == null && host != null) {
			AppManager.log('w', tag, "actionbar 为空");
			actionBar = host.getSupportActionBar();
		}
		return actionBar;
	}

	/**
	 * 设置actionbar
	 */
	protected void setActionBar(ActionBar actionBar) {

	}

	/**
	 * Toolbar菜单项点击，默认不处理
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	/**
	 * 菜单选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/**
	 * 与宿主Activity的交互
	 */
	protected boolean ensureActivity() {
		// Returns true once some host is available: first the cached field, then getActivity(),
		// then the HomePageActivity instance, which is accepted only if it really is a
		// HomePageActivity.
		if (host == null) {
			host = (BaseActivity) getActivity();
			if (host == null) {
				AppManager.log('w', "BaseTabFragment", "与宿主activity的连接中断，获取强引用");
				BaseActivity activity = HomePageActivity.getInstance();

				if (activity != null && activity instanceof HomePageActivity) {
					host = activity;
				}
				if (host == null) {
					AppManager.log('w', "BaseTabFragment", "宿主activity被回收");
					return false;
				}
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	protected abstract String getPageName();

	/**
	 * 页面追踪
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
	}

	@Override
	public void onMessage(Message message) {
	}

	@Override
	public void onSuccess(String body) {
	}

	@Override
	public void onSuccess(String body, ApiEndpoint api) {
	}

	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onFailure(String error, ApiEndpoint api) {
	}

	public void onPageScrolled(int position, int positionOffset) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		//保存数据
		AppManager.log('w', tag, "onSaveInstanceState");
		// Nothing is written when data is null, so onCreate's restore then finds no bundle under
		// "data".
		if(data != null )
		{
			outState.putBundle("data",data);
		}
		super.onSaveInstanceState(outState);

	}

	public void onTabSelected(int position) {
		AppManager.log('i',"BaseTabFragment", "current show item-->"+position);
		// Rebuilds the options menu so it matches the newly shown tab; skipped while detached.
		if(host != null) {
			host.invalidateOptionsMenu();
		}
	}


	public void onTabReselected(int position) {
		AppManager.log('i',"BaseTabFragment", "reselect item-->"+position);
	}

	public void onTabUnselected(int position) {

	}

}
