/*
 * Clears ApiRequests.entering and logs the change when the delayed task posted by
 * setEnteringChatRoom(false) runs.
 */
package com.drasatia.talk.net.request;

import com.drasatia.talk.AppManager;

final class ResetEnteringTask implements Runnable {
    @Override
    public void run() {
        ApiRequests.entering = false;
        AppManager.log('d', "isEnteringChatRoom", "isEnteringChatRoom = false");
    }
}
