package com.garmin.android.lib.cupidlib;

import android.os.RemoteException;

/**
 * The Bluetooth Low Energy link to a head unit, the other transport SendMsg and the keyboard can
 * write to. Nothing in this app sets one (SendMsg.setBleService is never called), so there is no
 * implementation here.
 */
public interface IBleService {
    void write(byte[] buffer) throws RemoteException;

    void writeKeyCode(int keyCode) throws RemoteException;

    void writeName(byte[] name) throws RemoteException;

    void writeSmartNotification(String message) throws RemoteException;

    void writeSpeechToTextReply(String message) throws RemoteException;

    void writeShareLocation(byte[] location) throws RemoteException;
}
