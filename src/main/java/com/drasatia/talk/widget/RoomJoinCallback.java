/*
 * Lifecycle callback for a room-join request: when it is dismissed while the group item is still
 * loading a recommendation, the item's onMessage is called with null.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.callback.LifecycleListener;

class RoomJoinCallback implements LifecycleListener{
    final RoomJoinClickListener parent;

    RoomJoinCallback(RoomJoinClickListener parent){
        this.parent = parent;
    }
    @Override public void onShow() {
    }

    @Override public void onDismiss() {
        if (this.parent.item.loadingRecommend) {
            this.parent.item.onMessage(null);
        }
    }
}
