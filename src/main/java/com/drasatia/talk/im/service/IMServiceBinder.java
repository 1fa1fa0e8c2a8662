/*
 * IMService's binder for clients: it can stop the service, log the code that
 * IMController.initialize returns, and report whether a client is bound.
 */
package com.drasatia.talk.im.service;

import android.os.RemoteException;

import com.drasatia.talk.im.manager.IMController;
import com.drasatia.talk.im.messaging.LogUtil;

class IMServiceBinder extends WatchServiceInterface.Stub {

    final IMService service;

    IMServiceBinder(IMService service) {
        this.service = service;
    }

    @Override
    public void stopService() throws RemoteException {
        service.stopServiceOf(IMService.class);
    }

    @Override
    public void logCode() throws RemoteException {
        // Passes false to initialize, unlike IMReceiver, and logs the name of the returned
        // constant.
        LogUtil.i("IMService", "code-->" + IMController.initialize(
                service.getApplicationContext(), false).name());
    }

    @Override
    public boolean isConnected() throws RemoteException {
        // Reads the base-class flag, which is true from bind or rebind until unbind.
        return service.connected;
    }

}
