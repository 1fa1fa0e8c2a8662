/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width; lineSpacing separates children within a row and rows from each other. onMeasure
 * and onLayout apply the same wrapping rule, one to add up the total height and the other to place
 * each child, so a change to one must be mirrored in the other. With autoWrap false, every child
 * stays on the first row however wide that row grows.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;

public class AutoLineView extends ViewGroup {

    private static final String TAG = "AutoLineView";
    private static final int DEFAULT_SPACING = 10;
    /**
     * Gap in pixels both between children on a row and between rows. It is 10 when the attribute
     * is absent, and stays 0 with the one-argument constructor.
     */
    private int lineSpacing;
    /**
     * 从第一个标签开始，是不是要自动换行
     */
    private boolean autoWrap = true;

    public AutoLineView(Context context) {
        super(context);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AutoLinkView);

        /**
         * 行距
         */
        lineSpacing = (int) attributes.getDimension(
                0, DEFAULT_SPACING);

        // Index 1 of R.styleable.AutoLinkView, index 0 being the spacing; true when absent.
        autoWrap = attributes.getBoolean(
                1, true);


        attributes.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /** 子元素个数 */
        final int childCount = this.getChildCount();

        int currentLineIndex = 1;// 元素从第一行开始

        int currentLineWidth = 0;
        int sumh = 0;
        int lineTop = 0;

        // Position of the child within its current row, 1 for the first; the first child of a row
        // gets no leading spacing.
        int lineIndex = 0;// 下面对每一行都作判断

        int mWidth = MeasureSpec.getSize(widthMeasureSpec);

        for (int index = 0; index < childCount; index++) {
            lineIndex++;
            View child = getChildAt(index);

            // Measured with unspecified specs, so each child takes its preferred size regardless
            // of this view's width.
            child.measure(0, 0);

            int cellWidth = child.getMeasuredWidth();
            int cellHeight = child.getMeasuredHeight();

            int tempWidth = 0;

            if (lineIndex == 1) {

                tempWidth = currentLineWidth + cellWidth;
            } else {
                // E.g. row width 100, spacing 10 and child 50 give 160, which is compared with the
                // available width to decide whether to wrap.
                tempWidth = currentLineWidth + lineSpacing + cellWidth;

            }
            // 每当遇到新行时就触发
            if (currentLineIndex == 1 && lineIndex == 1) {
                // The first child sets sumh; later children on a line raise it to the tallest.
                sumh = cellHeight;
            }

            if (!autoWrap || tempWidth <= mWidth) {

                // lineTop is 0 on the first row, so the height there is the tallest child so far.
                sumh = Math.max(sumh, lineTop + cellHeight);
                currentLineWidth = tempWidth;

            } else {
                // 换行了
                currentLineIndex++;
                lineIndex = 1;

                // The wrapping child starts the new row at x = 0, with no leading spacing.
                currentLineWidth = cellWidth;

                if (currentLineIndex > 1)// 行数大了，才加行距
                {
                    // Each new line adds the height of the child that starts it plus lineSpacing,
                    // and grows if a taller child joins it; rows of 40px with spacing 10 give 40, 90, then 140.
                    lineTop = sumh + lineSpacing;
                    sumh = sumh + cellHeight + lineSpacing;
                }
                else
                {
                    sumh = cellHeight;
                }


            }

        }

        // Width is always the spec size, whatever its mode; height is the bottom of the last row,
        // and 0 when there are no children.
        this.setMeasuredDimension(mWidth, sumh);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        AppManager.log('i', TAG, String.format("changed-->%s\nleft position-->%d\ntop position-->%d\nright position-->%d\nbottom position-->%d", isChanged, left, top, right, bottom));

        /** 子元素个数 */
        final int childCount = this.getChildCount();

        int currentLineIndex = 1;// 元素从第一行开始

        int currentLineWidth = 0;// 行宽起始为0

        // 布局宽度
        int layoutWidth = (right) - left;
        // 当前行的底边位置
        int lineHeight = 0;
        // Top edge of the current row, 0 for the first row; lineHeight tracks its bottom edge.
        int lineTop = 0;

        int lineIndex = 0;// 下面对每一行都作判断

        for (int index = 0; index < childCount; index++) {
            lineIndex++;

            View child = getChildAt(index);
            int cellWidth = child.getMeasuredWidth();
            int cellHeight = child.getMeasuredHeight();

            int ctop;
            int cleft;

            int cright;
            int cbottom;

            int tempWidth = 0;

            if (lineIndex == 1) {

                tempWidth = currentLineWidth + cellWidth;

            } else {
                tempWidth = currentLineWidth + lineSpacing + cellWidth;

            }
            // 每当遇到新行时就触发
            if (currentLineIndex == 1 && lineIndex == 1) {
                lineHeight = cellHeight;
            }

            if (!autoWrap || tempWidth <= layoutWidth) {

                // The child takes the last cellWidth pixels of the grown row; e.g. tempWidth 160
                // and width 50 place it from 110 to 160.
                cleft = tempWidth - cellWidth;
                cright = tempWidth;

                // Children sit on the line's bottom edge; that edge moves down when a taller
                // child joins the line.
                lineHeight = Math.max(lineHeight, lineTop + cellHeight);
                ctop = lineHeight - cellHeight;
                cbottom = lineHeight;

                currentLineWidth = tempWidth;

            } else {
                // 换行了
                currentLineIndex++;
                lineIndex = 1;

                currentLineWidth = cellWidth;
                // Always 0: the wrapping child is placed at the row's left edge.
                cleft = currentLineWidth - cellWidth;
                cright = currentLineWidth;

                if (currentLineIndex > 1)// 行数大了，才加行距
                {

                    // The new row starts one lineSpacing below the previous bottom and takes its
                    // bottom from the wrapping child, matching the height added in onMeasure.
                    lineTop = lineHeight + lineSpacing;
                    lineHeight = lineHeight + cellHeight + lineSpacing;

                    ctop = lineHeight - cellHeight;
                    cbottom = lineHeight;

                } else {
                    ctop = lineHeight - cellHeight;
                    cbottom = lineHeight;

                }
            }

            // Coordinates start at 0 relative to this view and ignore its padding.
            child.layout(cleft, ctop, cright, cbottom);
        }

    }
}
