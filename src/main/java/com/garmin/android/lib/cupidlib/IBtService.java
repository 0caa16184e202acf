/*
 * Defines the binder interface for the Bluetooth services and the code that carries its calls
 * between processes. A client gets an IBtService from Stub.asInterface: the service object itself
 * when it lives in the same process, a Proxy otherwise. Each Proxy method writes the interface
 * token and its arguments into a Parcel, sends them under its transaction code and waits. The
 * Stub's onTransact checks the token, reads the arguments in the same order, calls the service's
 * method, and writes an exception header and then any result, which the Proxy reads back in that
 * order. Both sides must agree on codes, argument order and types.
 */
package com.garmin.android.lib.cupidlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder both BtService (the phone's link to the head unit) and BtServerService (the head
 * unit's live-traffic link to the phone) return; each leaves the methods it has no use for empty.
 */
public interface IBtService extends IInterface {
    /**
     * Written as the first item of every proxy call and checked by onTransact; it is also the key
     * under which a Stub attaches itself, so both ends must use the identical string.
     */
    String DESCRIPTOR = "com.garmin.android.lib.cupidlib.IBtService";
    void listen() throws RemoteException;
    void connect(String mac) throws RemoteException;
    String getDeviceName() throws RemoteException;
    int getTrafficState() throws RemoteException;
    void write(byte[] buffer) throws RemoteException;
    int getState() throws RemoteException;
    void start() throws RemoteException;
    void stop(boolean reset) throws RemoteException;
    void setTrafficStateListener(ITrafficStateListener listener) throws RemoteException;
    boolean getSendTouch() throws RemoteException;
    void refreshCorrectTouchPoint(boolean correctTouchPoint) throws RemoteException;
    void close() throws RemoteException;
    void disconnectHeadUnit() throws RemoteException;

    /**
     * A service extends this class and implements the thirteen methods; as a Binder, it is the
     * object that receives the transactions a Proxy sends.
     */
    abstract class Stub extends Binder implements IBtService {
        /**
         * Each proxy method sends its own code, and onTransact dispatches on it, so a code must
         * stay the same on both sides; a code with no case below falls through to Binder's default
         * handling.
         */
        static final int TRANSACTION_listen = 1;
        static final int TRANSACTION_connect = 2;
        static final int TRANSACTION_getDeviceName = 3;
        static final int TRANSACTION_getTrafficState = 4;
        static final int TRANSACTION_write = 5;
        static final int TRANSACTION_getState = 6;
        static final int TRANSACTION_start = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_setTrafficStateListener = 9;
        static final int TRANSACTION_getSendTouch = 10;
        static final int TRANSACTION_refreshCorrectTouchPoint = 11;
        static final int TRANSACTION_close = 12;
        static final int TRANSACTION_disconnectHeadUnit = 13;

        /**
         * Used only when the binder belongs to another process; every call becomes a Parcel round
         * trip rather than a direct method call.
         */
        private static class Proxy implements IBtService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so the proxy can be passed on or
                // compared by its binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void listen() throws RemoteException {
                // Both parcels come from the framework's pool and go back in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call, which returns only after the other side's
                    // onTransact has written the reply.
                    this.mRemote.transact(TRANSACTION_listen, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply. This must
                    // come first, because onTransact writes the no-exception header before any
                    // result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(String mac) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString also carries null, which readString on the other side returns as
                    // null.
                    data.writeString(mac);
                    this.mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceName, data, reply, 0);
                    reply.readException();
                    // The result is read only after the exception header, the same order in which
                    // onTransact wrote them.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTrafficState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getTrafficState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void write(byte[] buffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The array is written with its length in front, and onTransact rebuilds it
                    // with createByteArray.
                    data.writeByteArray(buffer);
                    this.mRemote.transact(TRANSACTION_write, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop(boolean reset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A boolean travels as an int, 1 for true and 0 for false; the receiving side
                    // treats any non-zero value as true.
                    data.writeInt(reset ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTrafficStateListener(ITrafficStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_setTrafficStateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getSendTouch() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getSendTouch, data, reply, 0);
                    reply.readException();
                    // Any non-zero value counts as true, matching the 1 or 0 that onTransact
                    // writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshCorrectTouchPoint(boolean correctTouchPoint) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same 1/0 encoding as stop, decoded by the
                    // TRANSACTION_refreshCorrectTouchPoint case.
                    data.writeInt(correctTouchPoint ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_refreshCorrectTouchPoint, data, reply, 0);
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
                    this.mRemote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnectHeadUnit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Like listen, start and close, this sends only the token; the reply carries
                    // just the exception header.
                    this.mRemote.transact(TRANSACTION_disconnectHeadUnit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Stores this object under DESCRIPTOR, which is what lets asInterface in the same
            // process find it through queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from this process yields the Stub itself, so
         * calls are plain Java calls with no parceling. Any other binder is wrapped in a new
         * Proxy.
         */
        public static IBtService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBtService)) {
                return new Proxy(iBinder);
            }
            return (IBtService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so handing it to another process gives that process a
            // reference to this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the range for user-defined calls. For these,
            // enforceInterface checks the token written by writeInterfaceToken and throws on a
            // mismatch. It also moves the read position past the token, so the arguments are read
            // from the right place.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // This code lies outside the checked range and is answered with the descriptor
                // string, which tells a caller which interface this binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_listen: {
                    listen();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    // The arguments are read in the same order and with the same types as the
                    // proxy wrote them.
                    connect(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceName: {
                    // The no-exception header goes in before the result, because the proxy's
                    // readException consumes it first.
                    String result = getDeviceName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTrafficState: {
                    int result = getTrafficState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_write: {
                    // createByteArray returns a new array of the length the proxy wrote, or null
                    // if the proxy wrote null.
                    write(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_start: {
                    start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    // Decodes the 1/0 int the proxy wrote; any non-zero value counts as true.
                    stop(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTrafficStateListener: {
                    // The incoming binder is wrapped through
                    // ITrafficStateListener.Stub.asInterface. If it comes from another process,
                    // each callback on it becomes another binder call back to that process.
                    setTrafficStateListener(ITrafficStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSendTouch: {
                    boolean result = getSendTouch();
                    reply.writeNoException();
                    // The result is encoded as 1 or 0, which the proxy's getSendTouch reads back
                    // as non-zero for true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_refreshCorrectTouchPoint: {
                    refreshCorrectTouchPoint(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectHeadUnit: {
                    // Like close, this takes no arguments and returns nothing but the exception
                    // header.
                    disconnectHeadUnit();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes are passed to Binder's own onTransact, which handles the
                    // framework's built-in codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
