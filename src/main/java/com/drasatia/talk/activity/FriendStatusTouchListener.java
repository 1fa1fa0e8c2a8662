/*
 * Intercepts touches on FriendDailyStatusActivity's content so that, while the input toolbar is
 * shown, the first touch hides it instead of reaching the view below.
 */
package com.drasatia.talk.activity;

import android.view.MotionEvent;
import android.view.View;

class FriendStatusTouchListener implements View.OnTouchListener {
    final FriendDailyStatusActivity activity;
    FriendStatusTouchListener(FriendDailyStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is consumed only when it closes the toolbar; otherwise false lets the view
        // handle it normally.
        if (activity.imToolBox.getToolbar().isShown()) {
            activity.hideImToolBar();
            return true;
        }
        return false;
    }
}
