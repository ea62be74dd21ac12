/*
 * Provides the server side of the Binder interface. A subclass implements the three operations,
 * and onTransact turns each incoming code into a call on this object and writes the reply in the
 * order TelephonyProxy reads it. asInterface returns a local object directly when the binder lives
 * in the same process, and otherwise wraps the binder in a proxy.
 */
package com.net.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TelephonyStub extends Binder implements TelephonyService {
    private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION; TelephonyProxy sends these same values,
     * so the two sides stay consistent only while both use these constants.
     */
    static final int TRANSACTION_IS_IDLE = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_ANSWER = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_END_CALL = (IBinder.FIRST_CALL_TRANSACTION + 2);

    public TelephonyStub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface on it returns this object
        // and in-process callers skip marshalling.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into a TelephonyService interface,
     * generating a proxy if needed.
     */
    public static TelephonyService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A non-null result means the binder is local; the instanceof check guards against an
        // object registered under the same descriptor with another type.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof TelephonyService) {
            return (TelephonyService) iin;
        }
        return new TelephonyProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Built-in Binder code for interface queries; the reply is just the descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_IS_IDLE: {
                // Throws SecurityException if the caller's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                boolean idle = this.isIdle();
                // The no-exception status must precede the result, because the proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt((idle ? 1 : 0));
                return true;
            }
            
            case TRANSACTION_ANSWER: {
                data.enforceInterface(DESCRIPTOR);
                this.answerRingingCall();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_END_CALL: {
                data.enforceInterface(DESCRIPTOR);
                this.endCall();
                reply.writeNoException();
                return true;
            }
        }
        // Codes not handled here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    
}
