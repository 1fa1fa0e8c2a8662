/*
 * Fades the title bar in or out as the header area changes height, storing the alpha on the
 * activity.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.callback.SizeListener;
import com.drasatia.talk.util.ThemeColorCache;

class ChatRoomScrollAlphaListener implements SizeListener {

    final ChatRoomHongbaoInfoActivity activity;

    ChatRoomScrollAlphaListener(ChatRoomHongbaoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Maps the remaining height to a title bar alpha clamped to 0..255
        activity.memberOffset = 255 - (activity.topShowHeight - h) * 255 / activity.topShowHeight;
        // Example with topShowHeight 400 and h 300: 255 - 100*255/400 = 255 - 63 = 192. Any h
        // above topShowHeight gives more than 255, which the next check caps.
        if (activity.memberOffset < 0) {
            activity.memberOffset = 0;
        }
        if (activity.memberOffset > 255) {
            activity.memberOffset = 255;
        }
        activity.toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(activity.memberOffset));
    }

}
