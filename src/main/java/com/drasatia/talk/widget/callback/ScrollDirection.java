/*
 * Scroll states: stopped, moving up or moving down.
 */
package com.drasatia.talk.widget.callback;

public enum ScrollDirection {
    STOP, UP, DOWN
}
