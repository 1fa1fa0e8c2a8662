/*
 * Lists emoticon packages and loads further pages as the user scrolls. onCreateView reuses one
 * inflated view, builds a new adapter over the packages list, and sends a first-page
 * GET_EMOTION_LIST request after resetting the paging flags. The scroll listener requests the next
 * page when scrolling stops with the last row visible. Both kinds of request arrive in onSuccess,
 * which uses loadingMore to decide whether to replace or append. onFailure clears loadingMore so
 * that a later scroll can retry.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.EmoticonPackageAdapter;
import com.drasatia.talk.entity.EmoticonListModel;
import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class EmoticonStoreFragment extends BaseFragment {

    public static final int LIST_REQUEST_CODE = 88;
    public static final int DETAIL_REQUEST_CODE = 89;

    private View rootView;
    private ListView listView;
    private ArrayList<EmoticonPackageRes> packages = new ArrayList<EmoticonPackageRes>();
    private EmoticonPackageAdapter adapter;
    private PullToRefreshListView refreshList;
    /**
     * Set to false once a response returns no packages, and back to true on each first-page load;
     * scroll paging is skipped while it is false.
     */
    private boolean hasMore;
    /**
     * True while a next-page request is in flight; it also tells onSuccess to append rather than
     * replace.
     */
    private boolean loadingMore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSupportActionBarSafe().setTitle(getString(R.string.emotionStore));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emotion_store, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        // Called on every onCreateView, so a reused view gets a fresh adapter and scroll listener
        // over the same packages list.
        initListView();
        loadPackages();
        return rootView;
    }


    private void initListView() {

        listView = (ListView) rootView.findViewById(R.id.emotion_store_listview);
        listView.setOnScrollListener(new PackageScrollListener());
        adapter = new EmoticonPackageAdapter(activity, navigator, packages);
        listView.setAdapter(adapter);
    }

    private void loadPackages(){
        // Resetting both flags makes the coming response replace the list and lets paging run
        // again.
        loadingMore = false;
        hasMore = true;
        AppClient.getInstance(activity).get(ApiEndpoint.GET_EMOTION_LIST.getPath(), null, new SynchronousResponseHandler(activity, this, ApiEndpoint.GET_EMOTION_LIST));
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        super.onSuccess(response, endpoint);
        switch (endpoint) {
            case GET_EMOTION_LIST:
                ArrayList<EmoticonPackageRes> emoticonPackageRes = EmoticonListModel.parse(response, EmoticonListModel.class).getPackages();
                // An empty page stops further paging; an empty first page also leaves the list
                // empty after the clear below.
                if(emoticonPackageRes.isEmpty()) {
                    hasMore = false;
                }

                if(!loadingMore) {
                    packages.clear();
                    packages.addAll(emoticonPackageRes);
                    adapter.notifyDataSetChanged();
                } else {
                    packages.addAll(emoticonPackageRes);
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                }
                break;
        }
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        super.onFailure(response, endpoint);
        // A failed load-more clears the in-flight flag so scrolling can retry.
        loadingMore = false;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewEmotionStore);
    }

    class PackageScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling comes to rest with the last package visible; with 10
            // packages, getLastVisiblePosition() must equal 9.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == packages.size() - 1
                    && hasMore
                    && !loadingMore) {
                // Set before the request is sent, so repeated idle events at the bottom do not
                // send duplicate requests.
                loadingMore = true;
                RequestParams params = new RequestParams();
                // With no packages loaded, no offset is sent, yet because loadingMore is true the
                // result is still appended.
                if(!packages.isEmpty()) {
                    // The next page starts from the offset carried by the last loaded package;
                    // loadMore is always true at this point.
                    params.put("offset", packages.get(packages.size() - 1).getOffset());
                    params.put("loadMore", loadingMore);
                }
                AppClient.getInstance(activity).get(ApiEndpoint.GET_EMOTION_LIST.getPath(), params, new SynchronousResponseHandler(activity, EmoticonStoreFragment.this, ApiEndpoint.GET_EMOTION_LIST));
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
