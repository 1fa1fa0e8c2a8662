package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Pull-to-refresh GridView. A grid has no footer rows, so scroll loading uncovers the outer footer
 * while more is loaded.
 */
public class PullToRefreshGridViewAdvance extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

    private GridView gridView;

    public PullToRefreshGridViewAdvance(Context context) {
        this(context, null);
    }

    public PullToRefreshGridViewAdvance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The column layout comes from the XML attributes given to this view.
        gridView = new GridView(context, attrs);
        gridView.setId(NO_ID);
        gridView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(gridView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(gridView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            loadIfReachedEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
