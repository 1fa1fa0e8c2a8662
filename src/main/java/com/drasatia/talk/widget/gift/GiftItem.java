package com.drasatia.talk.widget.gift;

import android.util.DisplayMetrics;

import com.drasatia.talk.widget.GifFrameView;

/**
 * A queued gift as the effects in gift.animation read it: how many copies it shows (tier), the
 * edge of one copy (itemSize) and the screen it plays on.
 */
public abstract class GiftItem extends GifFrameView.GifItem {

    public int tier;

    public int itemSize = DEFAULT_SIZE;

    public abstract DisplayMetrics getMetrics();
}
