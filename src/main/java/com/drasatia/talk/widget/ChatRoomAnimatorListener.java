/*
 * On animation end, rebinds the group item to the first room summary held in its cache, passing
 * true; other animation events do nothing.
 */
package com.drasatia.talk.widget;

import android.animation.Animator;

class ChatRoomAnimatorListener implements Animator.AnimatorListener{
    final ChatGroupItem item;
    ChatRoomAnimatorListener(ChatGroupItem item){
        this.item = item;
    }

    @Override public void onAnimationStart(Animator animation) {

    }

    @Override public void onAnimationEnd(Animator animation) {
        // A null or empty summary list leaves the item as it is.
        if (this.item.chatRoomCache.getRoomSummaries() != null
                && !this.item.chatRoomCache.getRoomSummaries().isEmpty()) {
            this.item.bindChatRoom(this.item.chatRoomCache.getRoomSummaries().get(0),true);
        }
    }

    @Override public void onAnimationCancel(Animator animation) {

    }

    @Override public void onAnimationRepeat(Animator animation) {

    }
}
