/*
 * Gives BadgeView an eight-dp minimum square so the badge still shows as a dot when it has no
 * text; the frame and positioning come from BadgeView.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A text-less dot badge, such as the unread mark on a tab.
 */
public class CircleBadgeView extends BadgeView {

    public CircleBadgeView(Context context, View target) {
        super(context, target);
        float density = getResources().getDisplayMetrics().density;
        // At a density of 2.0 this is 16 px on each side; the int cast drops any fractional pixel.
        setMinimumWidth((int) (8 * density));
        setMinimumHeight((int) (8 * density));
    }

    public void setBadgeBackground(Drawable drawable) {
        setMyBackgroundDrawble(drawable);
    }

    public View getBadgeView() {
        return this;
    }
}
