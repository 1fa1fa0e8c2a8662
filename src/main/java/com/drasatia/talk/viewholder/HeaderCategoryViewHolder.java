/*
 * Shows one category of network avatar images as a title over a horizontal list, keeping the
 * category's scroll offset inside its configs object. Child views are found lazily by their
 * getters, and bindClicks wires the area, item and scroll listeners to this holder. Taps on the
 * area, or on a list position at or beyond the adapter's max count, report code 4 with the
 * configs; taps on an image toggle its selected flag and report code 5 with that image. When
 * scrolling stops the list offset is saved into configs, and restoreScroll puts it back, so a
 * recycled row regains its own offset.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.NetHeaderImageAdapter;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.widget.HorizontalListView;

/**
 * 头像选择Header
 *
 */
public class HeaderCategoryViewHolder extends BaseViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener, HorizontalListView.OnScrollStateChangedListener{

    /**
     * Tag passed to AppManager.log for the scroll messages.
     */
    private static final String LOG_TAG = "com.drasatia.talk.adapter.wrapper.HeaderCategoryWrapper";

    /** 标题 */
    private TextView title;

    /** 整个范围 */
    private ViewGroup area;

    /** 显示图片列表 */
    private HorizontalListView list;

    /** 网络头像的配置 */
    private NetworkImageCategoryConfigs configs;

    /** list的adapter */
    private NetHeaderImageAdapter adapter;

    /** 单击查看的回调 */
    private ItemClickListener clickListener;

    /**
     * Not called from the constructor, so taps and scroll saving do nothing until the caller runs
     * this once.
     */
    public void bindClicks() {
        getArea().setOnClickListener(HeaderCategoryViewHolder.this);
        getList().setOnItemClickListener(HeaderCategoryViewHolder.this);
        getList().setOnScrollStateChangedListener(HeaderCategoryViewHolder.this);
    }

    public NetworkImageCategoryConfigs getConfigs() {
        return configs;
    }

    public void setConfigs(NetworkImageCategoryConfigs configs) {
        this.configs = configs;
    }

    public TextView getTitle() {
        // The view is found on the first call and cached for later calls.
        if (title == null) {
            title = (TextView) itemView.findViewById(R.id.net_header_image_category_title);
        }
        return title;
    }

    public ViewGroup getArea() {
        if (area == null) {
            area = (ViewGroup) itemView.findViewById(R.id.net_header_image_category_area);
        }
        return area;
    }

    public HorizontalListView getList() {
        if (list == null) {
            list = (HorizontalListView) itemView.findViewById(R.id.net_header_horizontal_list);
        }
        return list;
    }

    public NetHeaderImageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NetHeaderImageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Requires a non-null adapter and configs; the adapter receives both the configs and its image
     * list before being told to redraw.
     */
    public void updateConfigs(NetworkImageCategoryConfigs configs) {
        this.configs = configs;
        adapter.setConfigs(this.configs);
        adapter.setImages(this.configs.getNetworkImageRes());
        adapter.notifyDataSetChanged();
    }

    public void restoreScroll() {
        // Without configs nothing is restored; otherwise the list is reset before scrolling to the
        // saved x offset.
        if (configs != null) {
            getList().reset();
            getList().scrollTo(configs.getScrollX());
        }
    }

    public HeaderCategoryViewHolder(View itemView, NetHeaderImageAdapter adapter, ItemClickListener clickListener) {
        super(itemView);
        this.adapter = adapter;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        this.clickListener.onItemClickEntity(v, 4, configs);
    }

    @Override   
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or past the adapter's max count are treated like a tap on the whole area.
        if (position >= adapter.getMaxCount()) {
            this.clickListener.onItemClickEntity(view, 4, configs);
        } else {

            // The size check skips positions with no image behind them, e.g. position 3 with only
            // 3 images.
            if (configs.getNetworkImageRes() != null && configs.getNetworkImageRes().size() >= position + 1) {

                NetWorkImageRes networkImage = configs.getNetworkImageRes().get(position);
                if (networkImage != null) {
                    // The flag is flipped on the data object before the listener is told, so the
                    // listener already sees the new value.
                    networkImage.setSelect(!networkImage.isSelect());

                    this.clickListener.onItemClickEntity(view, 5, networkImage);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {

        // Only the idle state saves the offset, so intermediate positions during a fling are not
        // stored.
        if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {

            if (configs != null) {
                int nextX = getList().getmNextX();
                AppManager.log('i', LOG_TAG, "滑动停止，记录水平滑动距离-->" + nextX + "\n" + getList().hashCode());
                configs.setScrollX(nextX);
            }
        }
    }
}
