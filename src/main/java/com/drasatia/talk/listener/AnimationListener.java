/*
 * Callback interface through which implementers receive start and stop notifications.
 */
package com.drasatia.talk.listener;

public interface AnimationListener {

    void onStart();

    void onStop();

}
