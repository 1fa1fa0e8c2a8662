package com.drasatia.talk.activity;

/**
 * Posted 1 s after a hang-up: closes the outgoing-call screen once the call has ended (state 2).
 */
class FinishCallOutIfIdleRunnable implements Runnable {

    FinishCallOutIfIdleRunnable(CallOutActivity activity) {
        this.activity = activity;
    }

    final CallOutActivity activity;

    @Override
    public void run() {
        if (activity.callState == 2) {
            activity.finish();
        }
    }
}
