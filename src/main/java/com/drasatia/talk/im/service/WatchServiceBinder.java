/*
 * WatchService's binder for IMService. stopWatch and startWatch set or clear stopRequested before
 * stopping or starting the service, and isWatching reports whether a client is bound.
 */
package com.drasatia.talk.im.service;

import android.os.RemoteException;

class WatchServiceBinder extends WatchInterface.WatchStub {

    final WatchService service;

    WatchServiceBinder(WatchService service) {
        this.service = service;
    }

    @Override
    public void stopWatch() throws RemoteException {
        service.stopRequested = true;
        // stopService does not destroy a service that still has a client bound with
        // BIND_AUTO_CREATE, so the flag can stay set until the last unbind.
        service.stopServiceOf(WatchService.class);
    }

    @Override
    public void startWatch() throws RemoteException {
        service.stopRequested = false;
        service.startServiceOf(WatchService.class);
    }

    @Override
    public boolean isWatching() throws RemoteException {
        // Reads the base-class connected flag of this WatchService instance.
        return service.connected;
    }
}
