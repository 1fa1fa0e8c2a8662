/*
 * setViewPager registers an observer on the pager's adapter, which rebuilds the tabs, and a page
 * change listener on the pager, which moves the underline and the selected state. The listener
 * stores currentPosition and currentPositionOffset and keeps the strip scrolled around the current
 * tab; onDraw reads the same two fields to place the underline between the current tab and the
 * next. notifyDataSetChanged rebuilds every tab view from the adapter and resets that state to the
 * pager's current item.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager: one tab per page (the page icon when the adapter is an
 * IconTabProvider, else its title), a line under the current page's tab, and a tap on a tab
 * selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that draws each tab as an icon. */
    public interface IconTabProvider {
        void setPageIcon(int position, ImageView imageView);
    }

    /**
     * Set only in setViewPager; notifyDataSetChanged reads it, so setViewPager must run before
     * anything can trigger a rebuild.
     */
    ViewPager pager;
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private int currentPosition;
    private float currentPositionOffset;
    private PagerAdapter observedAdapter;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The point offset of the way along the current tab, shifted by half a tab, is
                // centred. Example: tab left 300, width 100, offset 0.5, strip width 400 gives 300
                // + 50 - 200 + 50 = 200, so x = 400 sits at the strip's centre.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // The selected state of each tab view decides how it looks; only page selection and
            // rebuilds change it.
            updateTabStates(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container when the tabs are narrower than the strip;
        // setWillNotDraw(false) makes sure onDraw runs for the underline.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: at density 2 the underline is 6 px high
        // and each side of a tab has 24 px of padding.
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(Color.parseColor("#FF7A2E"));
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The old adapter is unregistered before the switch, so its changes no longer rebuild
        // these tabs.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = pager.getAdapter();
        // The pager must already have an adapter when it is handed over.
        observedAdapter.registerDataSetObserver(adapterObserver);
        // Removed before being added, so calling setViewPager twice with the same pager does not
        // attach the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    private void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, and each new tab gets a click listener that holds its own
        // index.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                ((IconTabProvider) adapter).setPageIcon(i, icon);
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The offset is dropped, so the underline sits fully under the current tab until the next
        // scroll event.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStates(currentPosition);
        invalidate();
    }

    private void updateTabStates(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        // Nothing is drawn in the layout editor, or when currentPosition points past the last tab,
        // as it does when there are no tabs.
        if (isInEditMode() || current == null) {
            return;
        }
        // The line slides from the current tab towards the next one while the pager scrolls.
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Example: current tab spans 0 to 100 and the next one spans 100 to 250; at offset
            // 0.4, left = 40 and right = 0.4 * 250 + 0.6 * 100 = 160.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The line fills the bottom indicatorHeight pixels of the strip's height.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
