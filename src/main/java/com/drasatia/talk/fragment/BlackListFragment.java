/*
 * Shows the user's blacklist in a pull-to-refresh list with paging on scroll. On first creation
 * the list is built, the first page cached in the user's "juzi_run_config" preferences under
 * "blackList" is shown, and a pull refresh is started. Pull-down requests with the first item's id
 * and loadMore false, replacing the list and re-caching it; pull-up requests with the last item's
 * id and loadMore true, appending. The loading and hasMore flags keep requests from overlapping
 * and stop paging once an empty page arrives.
 */
package com.drasatia.talk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.BlacklistAdapter;
import com.drasatia.talk.entity.BlackListModel;
import com.drasatia.talk.entity.BlacklistRes;
import com.drasatia.talk.library.PersonMoreMenu;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BlackListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{

    private View rootView;
    private PullToRefreshListView refreshView;
    private ViewGroup emptyView;
    private ListView listView;
    private ArrayList<BlacklistRes> blackList;
    private ArrayList<BlacklistRes> pageItems;
    private BlacklistAdapter adapter;
    private boolean loading;
    private boolean hasMore;
    private boolean loadingMore;

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewBlackList);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.layout_black_list, container, false);
            initViews();
            // Must follow initViews, which creates blackList and the adapter.
            loadCache();
            getSupportActionBarSafe().setTitle("黑名单");

        }

        return rootView;
    }

    private void loadCache() {
        loading = false;
        hasMore = true;
        loadingMore = false;
        // Null when nothing has been cached yet, leaving the list empty.
        ArrayList<BlacklistRes> blackListTmp = (ArrayList<BlacklistRes>) PrefsObjectStore.getObject(
                PreferencesUtil.getInstance(activity).getUserPrefs("juzi_run_config"), "blackList");
        if(blackListTmp != null) {
            blackList.addAll(blackListTmp);
        }
    }

    private void initViews() {
        emptyView = (ViewGroup) rootView.findViewById(R.id.layout_black_list_empty);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.black_list_list);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        listView = refreshView.getRefreshableView();
        blackList = new ArrayList<>();
        adapter = new BlacklistAdapter(activity, blackList, this);
        listView.setAdapter(adapter);
        listView.setDivider(activity.getResources().getDrawable(R.drawable.ic_div_msg));
        refreshView.doPullRefreshing(true, 500);
    }

    /**
     * Stops both the pull-down and pull-up indicators, clears loading so new requests may start,
     * and records whether paging may continue.
     */
    private void finishRefresh(boolean hasMore) {
        DateUtil.setLastUpdatedNow(refreshView);
        refreshView.refreshComplete();
        refreshView.onPullUpRefreshComplete();
        // 表明还有更多，可以继续分页
        refreshView.setHasMoreData(hasMore);
        loading = false;
        this.hasMore = hasMore;
    }

    private void requestBlackList(long offset, boolean loadingMore) {
        RequestParams params = new RequestParams();
        // A negative offset, used for an empty list, sends neither offset nor loadMore.
        if(offset >= 0) {
            params.put("offset", offset);
            params.put("loadMore", loadingMore);
        }
        AppClient.getInstance(activity).get(ApiEndpoint.BLACK_LIST.getPath(), params, new SynchronousResponseHandler(activity,
                this, ApiEndpoint.BLACK_LIST));
    }


    @Override
    public void onSuccess(String resp, ApiEndpoint api) {
        if(activity != null && selfRef != null) {
            switch (api) {
                case BLACK_LIST:
                    pageItems = BlackListModel.parse(resp, BlackListModel.class).getBlacklist();
                    // Only a pull-down response clears the list and overwrites the cache, so the
                    // cache always holds just the first page.
                    if(!loadingMore) {
                        //只会缓存第一页
                        blackList.clear();
                        PrefsObjectStore.putObject(pageItems, PreferencesUtil.getInstance(activity).getUserPrefs("juzi_run_config"), "blackList");
                    }

                    // An empty or missing page sets hasMore to false, which blocks further
                    // pull-ups until the next pull-down resets it.
                    if ((pageItems != null && pageItems.size() != 0)) {
                        blackList.addAll(pageItems);
                        refreshAdapter();
                        finishRefresh(hasMore);
                    }else {
                        refreshAdapter();
                        hasMore =false;
                        finishRefresh(hasMore);
                        // This early return skips the super.onSuccess call below.
                        return;
                    }

                    break;

                case BLACK_LIST_REMOVE:
                    // A removal reloads the list from the top, then falls through to the default
                    // break.
                    refreshView.doPullRefreshing(true, 500);

                default:
                    break;
            }
            // Called only while the fragment still has an activity and selfRef.
            super.onSuccess(resp, api);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // The empty view is shown when nothing is listed and hidden otherwise.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFailure(String resp, ApiEndpoint api) {
        // The indicators are stopped on failure too, keeping the current hasMore so paging can be
        // retried.
        finishRefresh(hasMore);
        super.onFailure(resp, api);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(!loading) {
            loadingMore = false;
            // If the first listed entry has id 42, the request sends offset 42 with loadMore
            // false; an empty list gives -1.
            long offset = blackList.size() > 0 ? blackList.get(0).getBlacklistId() : -1;
            loading = true;
            hasMore = true;
            requestBlackList(offset, loadingMore);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Ignored while a request is running or after an empty page.
        if(!loading && hasMore) {
            loadingMore = true;
            int size = blackList.size();
            // With three entries the last one, at index 2, supplies the offset.
            long offset = size > 0 ? blackList.get(size - 1).getBlacklistId() : -1;
            loading = true;
            requestBlackList(offset, loadingMore);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A change reported by the person menu triggers a full reload.
        if (resultCode == PersonMoreMenu.RESULT_BLACK_CHANGED) {
            refreshView.doPullRefreshing(true, 500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
