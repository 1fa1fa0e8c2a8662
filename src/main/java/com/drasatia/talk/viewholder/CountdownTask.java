/*
 * Timer task that, on each run, posts message what 32 to its owning wrapper's handler as a
 * countdown tick.
 */
package com.drasatia.talk.viewholder;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final UserActiveBtnWrapper owner;

    CountdownTask(UserActiveBtnWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(32);
    }
}
