/*
 * Shows a tabbed pager of rank lists, one tab per super rank config. The config list is first read
 * from a cached preference object. When it is absent it is fetched, saved back to preferences, and
 * the tabs are built again from the result. initListeners turns the list into titles and one
 * fragment per entry, each carrying its config as an argument, and wires the pager, tab indicator
 * and description image. With no list it builds zero tabs.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.RankListConfigModel;
import com.drasatia.talk.entity.SuperRankListConfigRes;
import com.drasatia.talk.fragment.RankTabFragment;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankListActivity extends BaseActivity {

  private ViewPager viewPager;
  private TabPageIndicator indicator;
  private String[] titles;
  private RankPagerAdapter pagerAdapter;
  private ImageView descImage;
  private List<SuperRankListConfigRes> superConfigs;
  private View rootView;
  /**
   * Index of the page whose fragment the description image acts on; starts at 0.
   */
  int currentPage;
  /**
   * One fragment per title, in the same order, so pager position i shows config i.
   */
  private ArrayList<RankTabFragment> fragments;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootView = View.inflate(this, R.layout.activity_rank_list, null);
    this.setContentView(rootView);

    // The unchecked cast assumes the stored object is the list saved under this key by onSuccess.
    superConfigs = (List<SuperRankListConfigRes>) PrefsObjectStore.getObject(PreferencesUtil.getInstance().getImDataPrefs(),
        "rank_list_super_config");
    // Only a missing cached list triggers a fetch. Its response is saved to prefs and the tabs
    // are rebuilt from it.
    if (null == superConfigs) {
      AppClient appClient = AppClient.getInstance(this);
      appClient.get(ApiEndpoint.RANK_LIST_SUPER_CONFIG.getPath(), null,
          new SynchronousResponseHandler(null, this, ApiEndpoint.RANK_LIST_SUPER_CONFIG));
    }
    initUi();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void initViews() {
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  protected void initListeners() {
    if (superConfigs != null) {
      // Titles and fragments are built with the same length, so getCount and getItem agree.
      titles = new String[superConfigs.size()];
      for (int i = 0; i < titles.length; i++) {
        titles[i] = superConfigs.get(i).getSuperRankListName();
      }
    } else {
      // An empty array gives zero tabs, so the fragment loop below never reads the null list.
      titles = new String[0];
    }

    fragments = new ArrayList<RankTabFragment>();
    for (int i = 0; i < titles.length; i++) {
      RankTabFragment rankTabFragment = new RankTabFragment();
      Bundle arguments = new Bundle();
      // Each tab receives its config through its arguments bundle.
      arguments.putSerializable("mSerializable", superConfigs.get(i));
      rankTabFragment.setArguments(arguments);
      fragments.add(i, rankTabFragment);
    }

    // When called again after a fetch, this replaces the adapter and fragment list with new ones
    // built from the current configs.
    pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), fragments);
    indicator = (TabPageIndicator) findViewById(R.id.indicator);
    indicator.setOnPageChangeListener(new RankListPageListener(this));
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    descImage = (ImageView) findViewById(R.id.rank_list_desc);

    viewPager.setAdapter(pagerAdapter);
    indicator.setViewPager(viewPager);

    descImage.setOnClickListener(this);
  }

  @Override
  protected void initData() {
  }

  @Override
  protected String getPageName() {
    return getString(R.string.viewRankList);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rank_list_desc:
        // Asks the fragment at currentPage to bind this activity. With no fragments, getItem
        // returns null and nothing happens.
        if (pagerAdapter.getItem(currentPage) != null) {
          ((RankTabFragment) pagerAdapter.getItem(currentPage)).bindActivity(this);
        }
        break;
    }
  }

  @Override
  public void onSuccess(String response, ApiEndpoint apiEndpoint) {
    switch (apiEndpoint) {
      case RANK_LIST_SUPER_CONFIG:
        RankListConfigModel model = RankListConfigModel.parse(response, RankListConfigModel.class);
        if (model != null) {
          superConfigs = model.getSuperRankList();
          // The field takes the fetched list. A null list from the model is stored as is, which
          // means the next open fetches again.
          PrefsObjectStore.putObject(superConfigs, PreferencesUtil.getInstance().getImDataPrefs(), "rank_list_super_config");
          // A closed screen takes no tabs: its fragment manager refuses new fragments.
          if (!isFinishing()) {
            initListeners();
            indicator.notifyDataSetChanged();
          }
        }
        break;

      default:
        break;
    }
  }

  class RankPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<RankTabFragment> fragments;

    public RankPagerAdapter(FragmentManager fm, ArrayList<RankTabFragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
      // A null or empty list yields null for any position.
      return fragments != null && !fragments.isEmpty() ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The modulo keeps the index inside the titles array.
      return titles[position % titles.length];
    }

    @Override
    public int getCount() {
      // The tab count follows titles, not the fragment list.
      return titles.length;
    }
  }
}
