/*
 * Forwards the watch alarm broadcast and the per-minute time tick to the owning service's
 * onWatchIntent, holding a wake lock around each.
 */
package com.drasatia.talk.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.messaging.WakeLockUtil;

class ServiceReceiver extends BroadcastReceiver {

    final BaseService service;

    ServiceReceiver(BaseService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // BaseService.TAG is static, so it names whichever service was created last, not
        // necessarily the owner.
        LogUtil.i(BaseService.TAG, "action-->" + action);
        PowerManager.WakeLock wakeLock = WakeLockUtil.newWakeLock(context, BaseService.TAG);
        if (action.equals(BaseService.WATCH_BROADCAST_ACTION)) {
            // For the alarm, the lock is taken with a 2000 ms timeout and left to expire rather
            // than released.
            WakeLockUtil.acquireWakeLock(wakeLock, 2000L);
            service.onWatchIntent(context, intent);
        } else if (action.equals(Intent.ACTION_TIME_TICK)) {
            // For a time tick, the lock is held only while onWatchIntent runs.
            WakeLockUtil.acquireWakeLock(wakeLock);
            service.onWatchIntent(context, intent);
            WakeLockUtil.releaseWakeLock(wakeLock);
        }
    }

}
