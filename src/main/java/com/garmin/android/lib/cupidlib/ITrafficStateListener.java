/*
 * Carries a single call, onTrafficStateChanged, across processes. The Proxy writes the token and
 * the state int and waits for the reply; the Stub's onTransact checks the token, reads the int and
 * calls the implementation. asInterface yields the local object when the binder lives in this
 * process and a Proxy otherwise. IBtService passes such a listener through
 * setTrafficStateListener.
 */
package com.garmin.android.lib.cupidlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that BtServerService calls with the live-traffic state: 0 connected, 1 no network,
 * 2 query timeout.
 */
public interface ITrafficStateListener extends IInterface {
    /**
     * Checked against the token the proxy writes, and used to attach a local Stub, so both ends
     * must use this same string.
     */
    String DESCRIPTOR = "com.garmin.android.lib.cupidlib.ITrafficStateListener";

    void onTrafficStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficStateListener {
        /**
         * The only call code; the proxy and onTransact must both use it.
         */
        static final int TRANSACTION_onTrafficStateChanged = 1;

        private static class Proxy implements ITrafficStateListener {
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
            public void onTrafficStateChanged(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flag 0 makes the caller block until the listener's onTransact has returned.
                    this.mRemote.transact(TRANSACTION_onTrafficStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the listener object itself within one process, and a
         * Proxy for a binder from another process.
         */
        public static ITrafficStateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITrafficStateListener)) {
                return new Proxy(iBinder);
            }
            return (ITrafficStateListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // This code asks for the interface name and is answered with the descriptor, without
            // running the token check.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_onTrafficStateChanged) {
                // Reads back the single int the proxy wrote and passes it to the implementation.
                onTrafficStateChanged(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
