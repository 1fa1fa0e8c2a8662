/*
 * Turns a tap on an emoji grid cell into a callback on the owning EmojiItemFragment's listener,
 * reading that fragment's adapter and listener fields directly at tap time.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.imtoolbox.callback.EmojiDeleter;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiItemFragment fragment;

    EmojiItemClickListener(EmojiItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppManager.log('d', EmojiItemFragment.TAG, "点击功能菜单");

        ToolMessage data = this.fragment.adapter.getItem(position);
        // Taps are dropped when no listener is set or the adapter yields null for the tapped
        // position.
        if (this.fragment.listener != null && data != null) {

            // Items that EmojiDeleter.isLocked reports as locked go to onEmojiUnlockRequired and
            // never to onEmojiSelected.
            if (EmojiDeleter.isLocked(data)) {
                this.fragment.listener.onEmojiUnlockRequired(data);
            } else {
                this.fragment.listener.onEmojiSelected(data);
            }

        }
    }
}
