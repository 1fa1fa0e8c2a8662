/*
 * Defines a Binder IPC contract with three calls: start watching, stop watching, and ask whether
 * watching is active. WatchStub runs on the service side: it decodes each incoming transaction
 * code, checks the interface token, calls the abstract method and writes the reply. WatchStubProxy
 * runs on the caller side: it writes the token, sends the matching code and reads the reply.
 * asInterface decides which of the two a client gets. Both sides must agree on the descriptor and
 * on the numbering of the transaction codes.
 */
package com.drasatia.talk.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WatchInterface extends IInterface {

    public abstract static class WatchStub extends Binder implements
            WatchInterface {

        /**
         * Written first into every request by the proxy and checked by enforceInterface in
         * onTransact, so a request carrying a different token is rejected with a SecurityException
         * instead of being dispatched.
         */
        private static final String DESCRIPTOR = "com.drasatia.talk.im.service.WatchService_Watch";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (0, 1, 2), and the proxy and stub refer to
         * the same constants, so renumbering one side without the other would route a call to the
         * wrong method.
         */
        static final int TRANSACTION_startWatch = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopWatch = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isWatching = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public WatchStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or the local implementation itself when the binder lives
         * in this process, which skips parceling entirely. Otherwise it wraps the binder in a
         * proxy that marshals each call.
         */
        public static WatchInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof WatchInterface) {
                return (WatchInterface) iin;
            }
            return new WatchStubProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor without a token check. Each known code
         * writes the no-exception header before any payload, because the proxy calls readException
         * before reading results. Unknown codes fall through to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startWatch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startWatch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopWatch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopWatch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isWatching: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean b = this.isWatching();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                    // treats any nonzero value as true.
                    reply.writeInt((b ? 1 : 0));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each call obtains two fresh parcels, sends synchronously (flags 0) and recycles both in
         * finally, so they are released even when transact or readException throws.
         */
        private static class WatchStubProxy implements WatchInterface {

            private IBinder remote;

            WatchStubProxy(IBinder remote) {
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
            public void startWatch() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(WatchStub.TRANSACTION_startWatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopWatch() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(WatchStub.TRANSACTION_stopWatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWatching() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(WatchStub.TRANSACTION_isWatching, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, matching the stub's write order of exception
                    // header then value.
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

        }

    }

    abstract void startWatch() throws RemoteException;

    abstract void stopWatch() throws RemoteException;

    abstract boolean isWatching() throws RemoteException;
}
