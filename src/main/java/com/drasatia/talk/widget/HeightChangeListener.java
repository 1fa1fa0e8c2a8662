package com.drasatia.talk.widget;

/**
 * Told the height that all registered broadcast views should take.
 */
interface HeightChangeListener {
    void onHeightChanged(int height);
}
