package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small label laid over a target view. The target is wrapped in a FrameLayout that takes its place
 * in the parent, and the badge sits in that frame at the chosen position; it stays hidden until
 * show().
 */
public class BadgeView extends TextView {

    private final View target;
    private FrameLayout container;
    private int position = 2;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        int padding = (int) (getResources().getDisplayMetrics().density * 4);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
        attachToTarget();
    }

    /** Two badges on one target share the frame made for the first. */
    private void attachToTarget() {
        ViewParent parent = target.getParent();
        if (parent instanceof BadgeFrame) {
            container = (FrameLayout) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            container = new BadgeFrame(getContext());
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            return;
        }
        container.addView(this);
        applyLayout();
    }

    public void setMyBackgroundDrawble(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre, 6 centre left, 7 centre
     * right.
     */
    public void setBadgePosition(int position) {
        this.position = position;
        applyLayout();
    }

    /** Distance from the edges the position names; for a centre position only the side counts. */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isBadgeShown() {
        return getVisibility() == View.VISIBLE;
    }

    private void applyLayout() {
        if (container == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case 1:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case 3:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case 4:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case 5:
                params.gravity = Gravity.CENTER;
                break;
            case 6:
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                params.setMargins(horizontalMargin, 0, 0, 0);
                break;
            case 7:
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, horizontalMargin, 0);
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(params);
    }

    /** The frame a badge puts around its target. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
