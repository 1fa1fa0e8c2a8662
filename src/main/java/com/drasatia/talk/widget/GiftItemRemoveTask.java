/*
 * Removes a gift text view from its animator view if it is still shown, then clears the reference
 * and flag, so running it again does nothing.
 */
package com.drasatia.talk.widget;

class GiftItemRemoveTask implements Runnable {
    final GiftAnimatorView.PresentTextTask holder;

    GiftItemRemoveTask(GiftAnimatorView.PresentTextTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.textShown) {
            holder.animatorView.removeView(holder.textView);
            holder.textView = null;
            holder.textShown = false;
        }
    }
}
