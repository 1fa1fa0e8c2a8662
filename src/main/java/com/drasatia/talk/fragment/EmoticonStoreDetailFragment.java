/*
 * Shows one emoticon package: a header with thumbnail, VIP badge, name and full description, a
 * download button, and a grid of the package's emoticons. onCreateView inflates the layout once
 * and reuses it, then always requests the package detail by the id taken from the arguments.
 * onSuccess stores the parsed package, binds the header and button, and replaces the grid
 * contents. The button and package fields are package-private because EmoticonDownloadCallback and
 * its progress task update them while a download runs.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.EmoticonAdapter;
import com.drasatia.talk.viewholder.EmoticonDownloadViewHolder;
import com.drasatia.talk.entity.EmoticonDetailRes;
import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.entity.EmoticonRes;
import com.drasatia.talk.entity.EmotionDetailModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EmoticonStoreDetailFragment extends BaseFragment {

    private View rootView;
    private View tabView;
    private ImageView thumbView;
    private ImageView vipView;
    private TextView nameView;
    private TextView descView;
    private long packageId;

    EmoticonDownloadViewHolder  downloadButton;
    /**
     * Null until the first GET_EMOTION_THUMB response arrives, so bindPackageInfo and the download
     * callback depend on that response having been handled.
     */
    EmoticonPackageRes emoticonPackage;
    private GridView emoticonGrid ;
    private EmoticonAdapter  emoticonAdapter;
    private ArrayList<EmoticonRes> emoticons = new ArrayList<EmoticonRes>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getSupportActionBarSafe().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; when it is reused it is first detached
        // from its old parent, because Android throws if a view that already has a parent is added
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emotion_store_detail, container, false);
            initViews();
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        // Runs on every onCreateView, including when the cached view is reused, so each return to
        // this fragment fetches the detail again.
        loadDetail();
        return rootView;
    }

    private void loadDetail() {
        // Fails if the fragment was created without arguments; if the key is missing, Bundle
        // returns 0 as the id.
        packageId = getArguments().getLong("emotion_package_id");
        RequestParams params = new RequestParams();
        params.put("emoticonPackageId", packageId);
        AppClient.getInstance(activity).get(ApiEndpoint.GET_EMOTION_THUMB.getPath(), params, new SynchronousResponseHandler(activity, this, ApiEndpoint.GET_EMOTION_THUMB));
    }

    private void bindPackageInfo() {
        getSupportActionBarSafe().setTitle(emoticonPackage.getEmoticonPackageName());

        ImageLoader.getInstance().displayImage(emoticonPackage.getEmoticonPackageThumb(), thumbView, ImageOptionsFactory.getDefaultOptions());
        if(emoticonPackage.isVipFlag()) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
        nameView.setText(emoticonPackage.getEmoticonPackageName());
        descView.setText(emoticonPackage.getEmoticonPackageDescription());

        // A new EmoticonDownloadCallback is bound on every detail response, so download events
        // update this fragment's current package.
        downloadButton.bind(activity,emoticonPackage.getDownloadUrl(), true, new EmoticonDownloadCallback(this));

        // statuses 25 and 28 are both shown as state 26
        if(emoticonPackage.getStatus() == EmoticonDownloadViewHolder.STATE_DOWNLOADED || emoticonPackage.getStatus() == EmoticonDownloadViewHolder.STATE_VIP_ONLY) {
            downloadButton.applyState(EmoticonDownloadViewHolder.STATE_REMOVABLE);
        } else {
            // Any other status is passed straight through, so the entity's status codes also serve
            // as button states.
            downloadButton.applyState(emoticonPackage.getStatus());
        }
    }

    private void initViews() {
        tabView = rootView.findViewById(R.id.emotion_store_detail_tab);
        thumbView = (ImageView) tabView.findViewById(R.id.item_emotion_listhead);
        vipView = (ImageView) tabView.findViewById(R.id.item_emotion_vip_txt);
        nameView = (TextView) tabView.findViewById(R.id.item_emotion_name);
        descView = (TextView) tabView.findViewById(R.id.item_emotion_desc_whole);
        // This page shows the whole-description view and hides the short-description view that the
        // same header layout contains.
        descView.setVisibility(View.VISIBLE);
        tabView.findViewById(R.id.item_emotion_desc).setVisibility(View.GONE);
        downloadButton = new EmoticonDownloadViewHolder(tabView, 2);

        emoticonGrid = (GridView) rootView.findViewById(R.id.emotion_store_detail_gridview);
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        super.onSuccess(response, endpoint);
        switch (endpoint) {
            case GET_EMOTION_THUMB:
                EmoticonDetailRes detail = EmotionDetailModel.parse(response, EmotionDetailModel.class).getDetail();
                emoticonPackage = detail.getEmoticonPackage();
                bindPackageInfo();

                ArrayList<EmoticonRes> list = detail.getEmoticons();
                // Clearing before adding replaces the emoticons instead of appending them when the
                // detail is fetched again.
                emoticons.clear();
                emoticons.addAll(list);
                emoticonAdapter = new EmoticonAdapter(activity, emoticons);
                emoticonGrid.setAdapter(emoticonAdapter);
                downloadButton.setEmoticonPackage(emoticonPackage);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewEmotionStoreDetail);
    }
}
