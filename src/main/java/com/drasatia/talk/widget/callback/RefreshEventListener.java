package com.drasatia.talk.widget.callback;

import android.os.Bundle;

/**
 * Receives state changes as plain ints, with any extra data carried in a Bundle.
 */
public interface RefreshEventListener {

    /**
     * Invoked in response to a state change.
     *
     * @param state - State that the view was changed to.
     * @param extras - Additional data for the state change.
     */
    public void onStateChanged(int state, Bundle extras);
    
}
