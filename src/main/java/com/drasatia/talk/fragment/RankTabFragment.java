/*
 * Builds a tabbed pager with one RankListFragment per rank config. initArguments reads the overall
 * config from the arguments and keeps its list of rank configs. initViews turns each config into a
 * tab title and a child fragment that carries that config, then links the indicator to the pager.
 * bindActivity shows the overall rank description in a dialog.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.RankListActivity;
import com.drasatia.talk.adapter.TabPagerAdapter;
import com.drasatia.talk.entity.RankListConfigRes;
import com.drasatia.talk.entity.SuperRankListConfigRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/*
 * 普通排行榜，每个排行类型一个标签页
 */
public class RankTabFragment extends BaseContentFragment {

	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;

	// 当前ViewPage页
	int currentPage;
	private String[] titles;
	private ArrayList<RankListFragment> fragments;

	// 排行榜配置列表
	private List<RankListConfigRes> rankConfigs;

	// 排行榜总配置，含排名说明
	private SuperRankListConfigRes config;

	@Override
	protected void initArguments() {
		if (getArguments() == null) {
			return;
		}
		// The same "mSerializable" key is used again to pass each single config to its page.
		config = (SuperRankListConfigRes) getArguments().getSerializable("mSerializable");
		if (config != null) {
			rankConfigs = config.getRankListConfigs();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// An existing adapter is told to refresh before the base class creates the view.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {

		if (rankConfigs != null) {
			// Titles and fragments share their indices with rankConfigs; with no configs both are
			// empty and the pager has no pages.
			titles = new String[rankConfigs.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = rankConfigs.get(i).getRankName();
			}
		} else {
			titles = new String[0];
		}

		fragments = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			AppManager.log('d', "rankType--", "" + rankConfigs.get(i).getRankType());
			RankListFragment fragment = new RankListFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mSerializable", rankConfigs.get(i));
			fragment.setArguments(bundle);
			fragments.add(i, fragment);
		}

		// The child fragment manager nests the rank pages inside this fragment.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.normal_rank_indicator);
		// The listener is set on the indicator, because setViewPager makes the indicator the
		// pager's listener and it passes page events on; this keeps currentPage current.
		tabIndicator.setOnPageChangeListener(new RankPageChangeListener(this));
		viewPager = (ViewPager) rootView.findViewById(R.id.normal_rank_view_pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_normal_rank_list;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String response, ApiEndpoint api) {
	}

	@Override
	public void bindActivity(RankListActivity rankListActivity) {
		// 排行榜标签解释
		if (config != null) {
			// The dialog is shown only when the overall config was supplied.
			rankListActivity.showAlertDialog(11, null, config.getRankDescription(), "确认");
		}
	}
}
