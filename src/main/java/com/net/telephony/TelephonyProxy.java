/*
 * Marshals TelephonyService calls across Binder to a remote object. Each method obtains two
 * Parcels, writes the interface token, transacts with a code shared with TelephonyStub, rethrows
 * any remote exception through readException, and recycles both Parcels in finally. isIdle alone
 * reads a reply value.
 */
package com.net.telephony;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class TelephonyProxy implements TelephonyService {

    private IBinder remote;

    TelephonyProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public boolean isIdle() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the DESCRIPTOR that the stub's enforceInterface checks, or the
            // remote side rejects the call.
            data.writeInterfaceToken("com.android.internal.telephony.ITelephony");
            remote.transact(TelephonyStub.TRANSACTION_IS_IDLE, data, reply, 0);
            // Rethrows an exception that the remote side wrote, and must run before the result is
            // read because the status comes first in the reply.
            reply.readException();
            // The stub writes 1 or 0; any non-zero value counts as idle.
            result = (0 != reply.readInt());
        }
        finally {
            // Runs even if transact or readException throws, so pooled Parcels go back on every
            // path.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
    
    @Override
    public void answerRingingCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.internal.telephony.ITelephony");
            remote.transact(TelephonyStub.TRANSACTION_ANSWER, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void endCall() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.internal.telephony.ITelephony");
            remote.transact(TelephonyStub.TRANSACTION_END_CALL, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    
    
    public String getInterfaceDescriptor() {
        return "com.android.internal.telephony.ITelephony";
    }

}
