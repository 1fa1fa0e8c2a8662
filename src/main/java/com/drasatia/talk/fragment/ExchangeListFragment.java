/*
 * Shows the user's balance exchange records in a pull-to-refresh list, paged from the
 * USER_ME_ACCOUNT_BALANCE_LIST endpoint. Pulling down reloads and replaces the list, while pulling
 * up asks for records after the last loaded one and appends them. Both paths go through
 * requestExchanges and end in parseExchanges or onFailure, which call finishRefresh. The refresh
 * listener and the response handlers share the flags loading, loadMore and hasMore: loading blocks
 * a second request while one is in flight, and loadMore tells the parser whether to append or
 * replace. The records and a saved scroll row survive state saving, and tapping a row opens its
 * detail page.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ExchangeRecordAdapter;
import com.drasatia.talk.entity.BalanceExchangeList;
import com.drasatia.talk.entity.BalanceExchangeRes;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ExchangeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "com.drasatia.talk.fragment.ExchangeListFragment";

    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * Backing list handed to the adapter in initData. It is filled and cleared in place so the
     * adapter keeps seeing the same instance, except when restored state swaps it in through
     * setSourceList.
     */
    private ArrayList<BalanceExchangeRes> exchanges;

    private ExchangeRecordAdapter adapter;

    private ExchangeRefreshListener refreshListener;

    /**
     * Set from the moment a request is sent until finishRefresh runs; while it is set, further
     * pull-down and pull-up gestures send nothing.
     */
    private boolean loading = false;

    /**
     * Mode of the last request sent; parseExchanges reads it to choose between appending and
     * replacing.
     */
    private boolean loadMore = true;

    private boolean hasMore = true; // 默认有

    /**
     * First visible row at the time a record was last tapped; it is saved and restored so the list
     * can scroll back on return.
     */
    private int selection;

    public ExchangeListFragment() {
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewExchangeList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        adapter.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_exchange_list, container, false);

        // 重建数据
        if (savedInstanceState != null) {
            AppManager.log('i', LOG_TAG, "获取保存数据");
            exchanges = (ArrayList<BalanceExchangeRes>) savedInstanceState.getSerializable("exchanges");
            selection = savedInstanceState.getInt("selection");

            if (adapter != null) {
                adapter.setSourceList(exchanges);
            }
        }

        AppManager.log('e', LOG_TAG, pullListView == null ? "null" :"not null");
        setupView(fragmentView);
        return fragmentView;
    }

    private void setupView(View view) {
        getSupportActionBarSafe().setTitle(activity.getResources().getString(R.string.exchangeRecordListTitle));

        pullListView = (PullToRefreshListView) view.findViewById(R.id.exchange_list);
        listView = pullListView.getRefreshableView();
        listView.setDivider(activity.getResources().getDrawable(R.drawable.universalDividerLine));
        listView.setDividerHeight(1);
        pullListView.setPullRefreshEnabled(true);
        pullListView.setScrollLoadEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 设置当前显示item
        if (selection != 0 && selection < exchanges.size()) {
            AppManager.log('i', LOG_TAG, "跳转选择的item");
            listView.setSelection(selection);
        }

        if (exchanges.size() > 0) {
            adapter.notifyDataSetChanged();
        }

        // The listener is created once per fragment instance, so the automatic refresh after 500
        // ms fires only for the first view. When the view is rebuilt, the existing listener is
        // just attached to the new list below.
        if (refreshListener == null) {
            refreshListener = new ExchangeRefreshListener();
            pullListView.setOnRefreshListener(refreshListener);
            pullListView.doPullRefreshing(true, 500l); // 自动触发刷新
        }
        pullListView.setOnRefreshListener(refreshListener);
    }

    private void initData() {
        exchanges = new ArrayList<>();
        adapter = new ExchangeRecordAdapter(activity, exchanges);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("exchanges", exchanges);
        outState.putInt("selection", selection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A reload sends only loadMore=false and drops the offset, so the -1 passed by a pull-down
     * never reaches the request; a load-more also sends the offset.
     */
    private void requestExchanges(long offset, boolean loadMore) {
        RequestParams params = new RequestParams();
        params.put("loadMore", Boolean.valueOf(loadMore));
        if (loadMore) {
            params.put("offset", offset);
        }

        AppClient.getInstance(activity).get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE_LIST.getPath(),
                params, new SynchronousResponseHandler(activity, this,
                        ApiEndpoint.USER_ME_ACCOUNT_BALANCE_LIST));
    }

    @Override
    public void onSuccess(String responseBody, ApiEndpoint apiEndpoint) {
        super.onSuccess(responseBody, apiEndpoint);
        switch (apiEndpoint) {
            case USER_ME_ACCOUNT_BALANCE_LIST:
                parseExchanges(responseBody);
                break;
        }
    }

    @Override
    public void onFailure(String responseBody, ApiEndpoint apiEndpoint) {
        super.onFailure(responseBody, apiEndpoint);
        switch (apiEndpoint) {
            case USER_ME_ACCOUNT_BALANCE_LIST:
                // Keeping hasMore true after an error lets the next pull-up try again instead of
                // showing the end of the list.
                hasMore = true; // 请求出错，默认继续请求
                finishRefresh(hasMore);
                break;
        }
    }

    private void parseExchanges(String responseBody) {
        BalanceExchangeList list = BalanceExchangeList.parse(responseBody);

        if (list == null || list.getBalanceExchange() == null || list.getBalanceExchange().size() <= 0 ||
                exchanges == null) {
            // An empty answer to a load-more marks the end with hasMore false. An empty answer to
            // a reload keeps hasMore true and leaves the records already on screen.
            hasMore = loadMore ? false : true; // 加载更多时没有数据，认为已经没有更多数据
            finishRefresh(hasMore);
            return;
        }

        if (loadMore) {
            exchanges.addAll(list.getBalanceExchange());
        } else {
            // A reload replaces the whole list, so records from earlier pages are dropped.
            exchanges.clear();
            exchanges.addAll(list.getBalanceExchange());
        }

        adapter.notifyDataSetChanged();
        // The last-updated label moves only when records actually arrived.
        DateUtil.setLastUpdatedNow(pullListView);
        hasMore = true; // 请求成功，认为有更多数据
        finishRefresh(hasMore);
    }

    /**
     * Clears loading and closes both the pull-down and the pull-up indicator, since either gesture
     * may have started the request.
     */
    private void finishRefresh(boolean hasMoreData) {
        loading = false;
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        pullListView.setHasMoreData(hasMoreData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into exchanges; negative ids and ids past the end are
        // ignored.
        int itemId = (int) id;
        if (itemId >= 0 && exchanges != null && itemId < exchanges.size()) {
            // Stores the first visible row rather than the tapped one, so coming back restores the
            // scroll position.
            selection = listView.getFirstVisiblePosition();
            AppManager.log('i', LOG_TAG, "当前选择的item-->" + selection);

            BalanceExchangeRes ber = exchanges.get(itemId);
            // 跳转到详情页
            Bundle bundle = new Bundle();
            bundle.putSerializable("balanceExchangeRes", ber);
            navigator.onNavigate(PageType.EXCHANGE_LIST,
                    PageType.EXCHANGE_DETAIL, bundle);
        }
    }

    /**
     * Turns the list's pull gestures into requestExchanges calls, guarded by loading and hasMore.
     */
    class ExchangeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            if (!loading) {
                loadMore = false;
                loading = true;
                requestExchanges(-1L, loadMore);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉加载更多
            if (!loading && hasMore) {
                loadMore = true;
                loading = true;
                // The offset is the id of the last record in the list. For example, records with
                // ids 30, 29 and 28 send 28, and an empty list sends 0.
                int size = exchanges.size();
                long oldestId = 0l;
                if (size > 0) {
                    oldestId = exchanges.get(size - 1).getBalanceExchangeId();
                }
                requestExchanges(oldestId, loadMore);
            } else if (loading) {
                pullListView.onPullUpRefreshComplete();
            } else {
                // There is nothing more to load, so finishing with hasMore false keeps the list
                // showing its end.
                finishRefresh(hasMore);
            }
        }
    }
}
