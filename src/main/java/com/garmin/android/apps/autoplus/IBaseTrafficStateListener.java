package com.garmin.android.apps.autoplus;

import android.os.RemoteException;

import com.garmin.android.lib.cupidlib.ITrafficStateListener;

/**
 * Class that implements ITrafficStateListener.Stub with an empty callback.
 */
public class IBaseTrafficStateListener extends ITrafficStateListener.Stub {

    /**
     * Ignores every state; subclasses override only the callbacks they need.
     */
    @Override
    public void onTrafficStateChanged(int state) throws RemoteException {

    }
}
