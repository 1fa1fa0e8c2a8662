/*
 * Defines the Binder contract that IMService exposes. Stub receives transactions and dispatches
 * each code to its method, and Proxy writes each call into Parcels on the client side. Both ends
 * must use the same descriptor and codes: the proxy writes the descriptor as the interface token,
 * and enforceInterface in the stub rejects a mismatching token. asInterface returns the local
 * object when caller and stub share a process, so those calls skip Parcels.
 */
package com.drasatia.talk.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WatchServiceInterface extends IInterface {

    public void stopService() throws RemoteException;

    public void logCode() throws RemoteException;

    public abstract boolean isConnected() throws RemoteException;

    public abstract static class Stub extends Binder implements
            WatchServiceInterface {

        /**
         * Used by attachInterface, queryLocalInterface, the interface token and
         * INTERFACE_TRANSACTION; a client using a different value fails enforceInterface.
         */
        private static final String DESCRIPTOR = "com.drasatia.talk.im.service.IMService_Watch";

        /**
         * Codes start at FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree on each one.
         * For example, isConnected is FIRST_CALL_TRANSACTION + 2.
         */
        static final int TRANSACTION_LOG_CODE = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_STOP_SERVICE = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_IS_CONNECTED = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static WatchServiceInterface asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof WatchServiceInterface))) {
                return ((WatchServiceInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_LOG_CODE: {
                    data.enforceInterface(DESCRIPTOR);
                    this.logCode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_STOP_SERVICE: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_IS_CONNECTED: {
                    data.enforceInterface(DESCRIPTOR);
                    Boolean _res = this.isConnected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which Proxy.isConnected reads back.
                    reply.writeInt(((_res) ? (1) : (0)));
                    return true;
                }
            }
            // Other codes go to Binder.onTransact, which handles the system codes and returns
            // false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WatchServiceInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void logCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Parcels come from a pool and are recycled in finally even when transact or
                // readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_LOG_CODE, _data,
                            _reply, 0);
                    // Rethrows an exception the stub wrote, or does nothing after
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_STOP_SERVICE, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Assigned only after readException succeeds; a remote failure leaves as an
                // exception rather than a false result.
                boolean _res = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_IS_CONNECTED, _data,
                            _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true; the stub writes 1 or 0.
                    _res = ((0 != _reply.readInt()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }
        }

    }
}
