/*
 * Listener for the member bar's hide animation: the bar's whole layout becomes GONE only when the
 * animation ends, so the bar stays visible while it plays.
 */
package com.drasatia.talk.widget;

import android.animation.Animator;
import android.view.View;

class MemberBarHideListener implements Animator.AnimatorListener{
    final ChatRoomMemberBar bar;

    MemberBarHideListener(ChatRoomMemberBar bar){
        this.bar = bar;
    }

    @Override public void onAnimationStart(Animator animator) {
    }

    @Override public void onAnimationEnd(Animator animator) {
        this.bar.wholeLayout.setVisibility(View.GONE);
    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
}
