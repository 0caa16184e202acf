/*
 * Defines a Binder interface with two calls, start and close, that take no arguments and return
 * nothing, together with a local Stub and a remote Proxy that carry those calls between processes.
 * A client passes an IBinder to Stub.asInterface. That returns the local object when the binder
 * lives in the same process and otherwise wraps the binder in a Proxy. The Proxy writes the
 * descriptor token, sends code 1 for start or 2 for close, and rethrows any exception the other
 * side wrote into the reply. On the receiving side, Stub.onTransact checks the token and passes
 * those codes to the concrete start and close. Default is a no-op implementation whose asBinder
 * returns null.
 */
package com.garmin.android.apps.autoplus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWatchForegroundAppService extends IInterface {
    /**
     * The same string has to be on both ends: the Proxy writes it as the interface token and
     * onTransact enforces it, so a mismatch makes every call fail.
     */
    String DESCRIPTOR = "com.garmin.android.apps.autoplus.IWatchForegroundAppService";

    void close() throws RemoteException;

    void start() throws RemoteException;

    abstract class Stub extends Binder implements IWatchForegroundAppService {
        /**
         * These codes have to match the literals 1 and 2 that the Proxy passes to transact and
         * that onTransact compares against.
         */
        static final int TRANSACTION_close = 2;
        static final int TRANSACTION_start = 1;

        private static class Proxy implements IWatchForegroundAppService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void start() throws RemoteException {
                // Both parcels come from a shared pool, and the finally block hands them back even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A flags value of 0 makes this a two-way call, so it blocks until the remote
                    // start has run and the reply is filled.
                    this.mRemote.transact(1, data, reply, 0);
                    // If the remote implementation threw, this rethrows the exception here;
                    // otherwise it consumes the no-exception marker that onTransact wrote.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers get it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWatchForegroundAppService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A null result or an object of another type means the binder is remote or unrelated,
            // so calls go through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IWatchForegroundAppService)) {
                return new Proxy(iBinder);
            }
            return (IWatchForegroundAppService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For codes 1 to 16777215 the incoming token must equal DESCRIPTOR before anything is
            // dispatched.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // For this code the reply carries only the descriptor string.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                start();
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                close();
                reply.writeNoException();
                return true;
            }
        }
    }

    class Default implements IWatchForegroundAppService {
        @Override
        public void close() throws RemoteException {
        }

        @Override
        public IBinder asBinder() { return null; }

        @Override
        public void start() throws RemoteException {
        }
    }
}
