package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The gift name shown over a gift animation, with a dark shadow so it stays readable on any
 * background.
 */
class PresentTextView extends TextView {

    PresentTextView(Context context) {
        super(context);
        setShadowLayer(4f, 0f, 0f, Color.BLACK);
    }
}
