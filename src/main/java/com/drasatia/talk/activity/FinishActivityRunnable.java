/*
 * Closes the anonymous call activity when run, so finishing can be posted as a Runnable rather
 * than called directly.
 */
package com.drasatia.talk.activity;

/**
 * Simply run to close the activity.
 */
class FinishActivityRunnable implements Runnable {

    FinishActivityRunnable(AnonymousCallActivity activity) {
        this.activity = activity;
    }

    final AnonymousCallActivity activity;

    @Override
    public void run() {
        activity.finish();
    }
}
