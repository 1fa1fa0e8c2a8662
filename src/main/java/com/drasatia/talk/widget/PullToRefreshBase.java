/*
 * Layout scroll is the single state the indicators share: a negative scrollY uncovers the header
 * and a positive one uncovers the footer, and every path ends with scrollToY or scrollTo back to
 * 0. A drag flows from onInterceptTouchEvent, which decides whether to steal it, through
 * onTouchEvent and pullBy, which move the layout and set the indicator state, to release, which
 * reads that state to start a refresh or a load. The refreshing and loading flags keep each start
 * from running twice and block new drags until the matching complete call clears them. Subclasses
 * supply the content view and the two readiness checks, and may supply another footer through
 * getFooterLoadingLayout.
 */
package com.drasatia.talk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.widget.callback.LoadingLayout.LoadingState;
import com.drasatia.talk.widget.callback.Refreshable;

/**
 * Wraps a scrolling view of type T between a header and a footer indicator. Pulling down at the
 * top refreshes, pulling up at the bottom (or, with scroll loading, reaching the end) loads more;
 * either way the OnRefreshListener is told and the screen ends it with onPullDownRefreshComplete
 * or onPullUpRefreshComplete. Both indicators sit outside the visible area (negative padding) and
 * are uncovered by scrolling this layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements Refreshable<T> {

    /**
     * Called on the UI thread when the user pulls down to refresh or pulls up / scrolls to the end
     * to load more.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger moves this many pixels for each pixel the indicator moves. */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Length in milliseconds of every animated scroll made by scrollToY.
     */
    private static final long SCROLL_DURATION = 150L;

    private BasePullToLoadLayout headerLayout;
    private BasePullToLoadLayout footerLayout;
    private T refreshableView;
    private OnRefreshListener<T> refreshListener;

    /**
     * Pull refresh is on by default, while pull loading and scroll loading are off until they are
     * enabled.
     */
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;

    private boolean refreshing;
    private boolean loading;

    /**
     * Content sizes of the indicators, read again on every size change; drag thresholds and rest
     * offsets use these values, not the full measured heights.
     */
    private int headerHeight;
    private int footerHeight;
    private final int touchSlop;
    /**
     * The last Y used for drag deltas; it is set on DOWN and then moved on as a drag goes on.
     */
    private float lastMotionY = -1;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new HeaderLayout(context);
        footerLayout = new PullToLoadFooter(context);
        // This abstract method runs inside the base constructor, before any field initialisers of
        // the subclass have run.
        refreshableView = createRefreshableView(context, attrs);

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the height left between header and footer.
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its first row at the very top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content shows its last row at the very bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
    }

    /** Hides both indicators above and below the visible area. */
    private void refreshLoadingViewsSize() {
        headerHeight = headerLayout.getContentSize();
        footerHeight = footerLayout.getContentSize();
        // Negative padding equal to the measured heights puts the header above the top edge and
        // the footer below the bottom edge. Example: a 120 px header gives a top padding of -120,
        // and scrollY = -120 shows it in full.
        int top = -headerLayout.getMeasuredHeight();
        int bottom = -footerLayout.getMeasuredHeight();
        // Padding is only set when it changes, since setPadding asks for a new layout.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public BasePullToLoadLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    @Override
    public BasePullToLoadLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
        footerLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullLoading() {
        return loading;
    }

    /**
     * Starts a refresh as if the user had pulled down, after delayMillis; the header is uncovered
     * with or without animation.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header is uncovered even when a refresh is already running; startRefreshing
                // then returns without calling the listener again.
                scrollToY(-headerHeight, smoothScroll);
                startRefreshing();
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerLayout.setState(LoadingState.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        // The footer comes from getFooterLoadingLayout, so a footer supplied by a subclass is the
        // one that shows the loading state.
        getFooterLoadingLayout().setState(LoadingState.LOADING);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            headerLayout.setState(LoadingState.RESET);
            // Scrolls back only while the header is still uncovered.
            if (getScrollY() < 0) {
                scrollToY(0, true);
            }
        }
    }

    public void onPullUpRefreshComplete() {
        if (loading) {
            loading = false;
            BasePullToLoadLayout footer = getFooterLoadingLayout();
            // A footer that was told there is no more data keeps saying so.
            if (footer.getState() != LoadingState.NO_MORE_DATA) {
                footer.setState(LoadingState.RESET);
            }
            if (getScrollY() > 0) {
                scrollToY(0, true);
            }
        }
    }

    @Override
    public void refreshComplete() {
        // Each half does nothing unless its own operation is running.
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    @Override
    public void reset() {
        refreshing = false;
        loading = false;
        headerLayout.setState(LoadingState.RESET);
        getFooterLoadingLayout().setState(LoadingState.RESET);
        // Jumps back at once, with no animation and no listener call.
        scrollTo(0, 0);
    }

    /**
     * False turns the footer to "no more data", which also stops further loads; true takes it back
     * out of that state.
     */
    public void setHasMoreData(boolean hasMoreData) {
        BasePullToLoadLayout footer = getFooterLoadingLayout();
        if (!hasMoreData) {
            footer.setState(LoadingState.NO_MORE_DATA);
        } else if (footer.getState() == LoadingState.NO_MORE_DATA) {
            footer.setState(LoadingState.RESET);
        }
    }

    protected boolean hasMoreData() {
        // The answer comes from the footer's own state, so setHasMoreData controls it through that
        // state.
        return getFooterLoadingLayout().isLoadEnabled();
    }

    /**
     * Loads more when scroll loading is on, data remains and the end of the content is shown.
     */
    protected void loadIfReachedEnd() {
        // All four must hold; a load already running, or a footer saying there is no more data,
        // stops a scroll load.
        if (scrollLoadEnabled && hasMoreData() && !loading && isReadyForPullUp()) {
            // Without a footer of its own in the content, the outer footer is uncovered.
            if (getFooterLoadingLayout() == footerLayout) {
                scrollToY(footerHeight, true);
            }
            startLoading();
        }
    }

    private void scrollToY(int y, boolean smooth) {
        if (smooth) {
            // Animates the "scrollY" property from its current value; a new animator is created on
            // each call.
            ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(SCROLL_DURATION).start();
        } else {
            scrollTo(0, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off, every touch goes to the content.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // lastMotionY moves on only once the slop is passed, so small moves add up from
                // the DOWN point. Example: with a slop of 16, a 10 px move does nothing, and a
                // further 10 px makes 20 and is judged.
                if (!beingDragged && Math.abs(deltaY) > touchSlop && !refreshing && !loading) {
                    lastMotionY = event.getY();
                    // A negative scrollY lets an upward drag be taken while the header is partly
                    // shown, and a positive scrollY does the same for the footer.
                    beingDragged = (pullRefreshEnabled && isReadyForPullDown() && (deltaY > 0 || getScrollY() < 0))
                            || (pullLoadEnabled && isReadyForPullUp() && (deltaY < 0 || getScrollY() > 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // True takes the gesture from the content, and the rest of it is sent to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                // A gesture that reaches this view directly is not kept; drags arrive here only
                // after onInterceptTouchEvent has taken them.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    return false;
                }
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                // Example: a 50 px finger move shifts the layout by 20 px.
                pullBy(deltaY / OFFSET_RATIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                    return true;
                }
                break;
        }
        return false;
    }

    /** Moves the indicator that is being pulled and updates its pull or release state. */
    private void pullBy(float delta) {
        // Moving the finger down gives a positive delta, which lowers scrollY toward the header
        // side.
        int scrollY = getScrollY() - (int) delta;
        if (scrollY < 0 && pullRefreshEnabled && isReadyForPullDown()) {
            // Example: with a 100 px header, scrollY never goes below -300.
            scrollTo(0, Math.max(scrollY, -headerHeight * 3));
            // Passes how many header heights have been pulled, or 0 while the height is unknown,
            // which avoids dividing by zero.
            headerLayout.onPull(headerHeight == 0 ? 0 : -scrollY / (float) headerHeight);
            // Once the pull is more than one full header height, release will start a refresh.
            headerLayout.setState(-scrollY > headerHeight ? LoadingState.RELEASE_TO_REFRESH : LoadingState.PULL_TO_REFRESH);
        } else if (scrollY > 0 && pullLoadEnabled && isReadyForPullUp()) {
            scrollTo(0, Math.min(scrollY, footerHeight * 3));
            footerLayout.onPull(footerHeight == 0 ? 0 : scrollY / (float) footerHeight);
            // The state is changed only while loading is allowed, so a footer showing no more data
            // keeps that state while it is dragged.
            if (footerLayout.isLoadEnabled()) {
                footerLayout.setState(scrollY > footerHeight ? LoadingState.RELEASE_TO_REFRESH : LoadingState.PULL_TO_REFRESH);
            }
        } else {
            // A pull back past the rest position, or a pull where the content is not ready, snaps
            // back to 0.
            scrollTo(0, 0);
        }
    }

    /** Refreshes or loads when the indicator was pulled far enough, otherwise hides it again. */
    private void release() {
        int scrollY = getScrollY();
        // The choice relies on the state pullBy set during the drag, not on the distance alone.
        if (scrollY < 0 && headerLayout.getState() == LoadingState.RELEASE_TO_REFRESH) {
            scrollToY(-headerHeight, true);
            startRefreshing();
        } else if (scrollY > 0 && footerLayout.getState() == LoadingState.RELEASE_TO_REFRESH) {
            scrollToY(footerHeight, true);
            startLoading();
        } else {
            // A header that is already refreshing keeps its state; any pull state returns to
            // RESET.
            if (headerLayout.getState() != LoadingState.REFRESHING) {
                headerLayout.setState(LoadingState.RESET);
            }
            // Only a pull state is reset, so a footer showing loading or no more data keeps what
            // it says.
            if (footerLayout.getState() == LoadingState.PULL_TO_REFRESH) {
                footerLayout.setState(LoadingState.RESET);
            }
            scrollToY(0, true);
        }
    }

    static boolean isFirstItemVisible(AbsListView view) {
        // An empty list counts as showing its top, so a pull may start on it.
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // The first row must be fully shown, with its top no higher than the top padding, not
        // merely visible.
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    static boolean isLastItemVisible(AbsListView view) {
        int count = view.getCount();
        if (count == 0) {
            // An empty list also counts as showing its end.
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // The last row must be the adapter's last item and must end at or above the bottom
        // padding.
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /**
     * The pull-down indicator: a spinner and a hint, built in code.
     */
    static class HeaderLayout extends BasePullToLoadLayout {

        private ProgressBar progressBar;
        private TextView hintView;

        HeaderLayout(Context context) {
            super(context);
            setState(LoadingState.RESET);
        }

        @Override
        protected View createView(Context context, AttributeSet attrs) {
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (getResources().getDisplayMetrics().density * 12);
            content.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            hintView = new TextView(context);
            hintView.setPadding(padding, 0, 0, 0);
            content.addView(progressBar);
            content.addView(hintView);
            return content;
        }

        @Override
        public int getContentSize() {
            View content = getChildAt(0);
            // Before layout the height is 0, so the code falls back to 48 dp, which is 96 px at
            // density 2.
            if (content != null && content.getHeight() > 0) {
                return content.getHeight();
            }
            return (int) (getResources().getDisplayMetrics().density * 48);
        }

        @Override
        protected void onStateChanged(LoadingState curState, LoadingState oldState) {
            // Defaults are applied before super.onStateChanged, so a state that needs the spinner
            // or another hint sets it after this point.
            progressBar.setVisibility(View.GONE);
            hintView.setText("下拉刷新");
            super.onStateChanged(curState, oldState);
        }

        @Override
        protected void onReleaseToRefresh() {
            hintView.setText("松开刷新");
        }

        @Override
        protected void onRefreshing() {
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(R.string.pull_to_refresh_header_hint_loading);
        }
    }
}
