/*
 * Builds its own ListView with a header row and a text footer. onFinishInflate then moves the
 * first two XML children into that header row, leaving the list as this layout's only child.
 * dispatchTouchEvent sees every gesture before the list does. A downward drag at the top cancels
 * the list's gesture and stretches the header row, and a release springs it back. hasMoreData, set
 * by setHasMoreData, decides whether startLoadMore asks the listener for a page and what the
 * footer shows.
 */
package com.drasatia.talk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.callback.VisibilityListener;

/**
 * A ListView whose first row is a header over a zoom view (the two children given in XML, zoom
 * view first). Pulling the list down at its top stretches that row, and letting go after a long
 * enough pull refreshes (onShow of the refresh listener); startLoadMore loads the next page
 * (onHide). The last row is a footer telling whether more is loading or nothing is left, so with
 * n items the footer is at position n + 1.
 */
public class PullToZoomListview extends FrameLayout {

    private static final long SPRING_BACK_DURATION = 200L;

    private ListView listView;
    private FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private TextView footerView;
    private VisibilityListener refreshListener;

    private int headerHeight;
    private float lastY;
    private boolean zooming;
    private boolean hasMoreData = true;

    public PullToZoomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer rows are added here, before any adapter can be set through
        // setAdapter.
        listView = new ListView(context);
        headerContainer = new FrameLayout(context);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // Vertical padding is 12 dp; at density 2 this is 24 px above and below the text.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        footerView.setPadding(0, padding, 0, padding);
        listView.addHeaderView(headerContainer);
        listView.addFooterView(footerView, null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are read before removeAllViews; if the XML gives fewer than two, the
        // missing one stays null and is skipped.
        zoomView = getChildAt(0);
        headerView = getChildAt(1);
        removeAllViews();
        if (zoomView != null) {
            headerContainer.addView(zoomView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (headerView != null) {
            headerContainer.addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The list is added after removeAllViews, so it is the only child of this layout.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getZoomView() {
        return zoomView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setRefreshListener(VisibilityListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Starts a refresh as a pull would. */
    public void autoRefresh() {
        if (refreshListener != null) {
            refreshListener.onShow();
        }
    }

    /** Loads the next page unless the list was told that nothing is left. */
    public void startLoadMore() {
        if (hasMoreData) {
            // The footer text is set before the listener is called, so it shows while the next
            // page loads.
            footerView.setText("正在加载…");
            if (refreshListener != null) {
                refreshListener.onHide();
            }
        }
    }

    public void onRefreshComplete() {
        // With nothing left, the footer keeps the text set by setHasMoreData.
        if (hasMoreData) {
            footerView.setText("");
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        footerView.setText(hasMoreData ? "" : "没有更多了");
    }

    private boolean isAtTop() {
        View first = listView.getChildAt(0);
        // The list is at its top only when row 0 is the first visible row and its top edge is not
        // scrolled above the list; an empty list counts as at its top.
        return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves on every event, so deltaY is the distance since the previous event,
                // not since the touch went down.
                float deltaY = event.getY() - lastY;
                lastY = event.getY();
                // The resting height is taken when each zoom starts; a header not yet laid out
                // (height 0) cannot zoom.
                if (!zooming && deltaY > 0 && isAtTop() && headerContainer.getHeight() > 0) {
                    zooming = true;
                    headerHeight = headerContainer.getHeight();
                    // The list gives up the gesture while the header stretches.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (zooming) {
                    // Half of each move is applied, so a 40 px drag down turns a 300 px header
                    // into 320 px. Once an upward drag brings it back to the resting height, the
                    // zoom ends and later moves go to the list again.
                    int height = headerContainer.getHeight() + (int) (deltaY / 2);
                    if (height <= headerHeight) {
                        setHeaderHeight(headerHeight);
                        zooming = false;
                    } else {
                        setHeaderHeight(height);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // A pull past a quarter of the header's own height refreshes.
                    if (headerContainer.getHeight() - headerHeight > headerHeight / 4) {
                        // For example, a 300 px header refreshes only when stretched past 375 px,
                        // since integer division gives 300 / 4 = 75.
                        autoRefresh();
                    }
                    springBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    private void springBack() {
        // Animates from the stretched height back to the resting one over 200 ms, setting the
        // height on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        animator.setDuration(SPRING_BACK_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
