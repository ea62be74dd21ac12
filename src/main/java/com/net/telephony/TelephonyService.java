/*
 * Declares three telephony operations that can be called through Binder, each throwing
 * RemoteException when the call crosses a process boundary.
 */
package com.net.telephony;

import android.os.IInterface;
import android.os.RemoteException;

public interface TelephonyService extends IInterface {

    public abstract void endCall() throws RemoteException;
    
    public abstract void answerRingingCall() throws RemoteException;
    
    public abstract boolean isIdle() throws RemoteException;
}
