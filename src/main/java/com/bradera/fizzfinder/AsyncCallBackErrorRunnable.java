/*
 * Delivers an asynchronous operation's failure to the listener registered for that operation code,
 * on the thread chosen by FizzFinder.executeRunnable. The error code is passed on unchanged,
 * together with the finder's current operation session. A missing listener is only logged. The
 * exception is OP_WAITSIGNAL, which falls back to the generic listener.
 */
package com.bradera.fizzfinder;

import android.util.Log;

import com.bradera.fizzcore.FizzFinderSession;

class AsyncCallBackErrorRunnable implements Runnable {
    private FizzFinder mFizzFinder = null;
    private long mSessionId = 0;
    private int mOp = 0;
    private int mError = 0;
    
	public AsyncCallBackErrorRunnable(FizzFinder fizzFinder, long sessionId, int op, int error) {
		mFizzFinder = fizzFinder;
		mOp = op;
		mError = error;
		mSessionId = sessionId;
	}

	@Override
	public void run() {
		String TAG = "FizzFinder";
		if ( mFizzFinder == null )
		{
			Log.e(TAG , "NULL FizzFinder. callback is UNHANDLED");
			return;
		}
		
		// This is read when the runnable runs, so it reflects whichever operation session the
		// finder holds at that moment.
		FizzFinderSession operation = mFizzFinder.mOperationSession;  

		switch (mOp)
		{
		case FizzFinder.OP_DIAL:
			OnDialingListener dialingListener = mFizzFinder.mDialingListener;
			if ( dialingListener == null )
			{
				Log.e(TAG , "Error Operation=OP_DIAL is UNHANDLED");
				return;
			}
			
			dialingListener.onDialError(mFizzFinder, operation, mError);
			break;
		case FizzFinder.OP_ACCEPTCALL:
			OnAcceptCallListener acceptCallListener = mFizzFinder.mAcceptCallListener;
			if ( acceptCallListener == null )
			{
				Log.e(TAG , "Error Operation=OP_ACCEPTCALL is UNHANDLED");
				return;
			}
			acceptCallListener.onAcceptCallError(mFizzFinder, operation, mError);
			break;
		case FizzFinder.OP_ACCEPTDIAL:
			OnAcceptDialListener acceptDialListener = mFizzFinder.mAcceptDialListener;
			if ( acceptDialListener == null )
			{
				Log.e(TAG , "Error Operation=OP_ACCEPTDIAL is UNHANDLED");
				return;
			}
			acceptDialListener.onAcceptDialError(mFizzFinder, operation, mError);
			break;
		// With a disconnect listener the error ends here. Without one, control falls through into
		// default, so the generic listener still sees the error.
		case FizzFinder.OP_WAITSIGNAL:
			OnDisconnectListener onDisconnectListener = mFizzFinder.mDisconnectListener;
			if ( onDisconnectListener != null )
			{
				onDisconnectListener.onDisconnected(mFizzFinder, operation, mError);
				return;
			}
			Log.e(TAG , "Error Operation=OP_WAITSIGNAL is UNHANDLED: pass through to OnGenericAsynchOpListener");
		default:
			OnGenericAsynchOpListener asynchListener = mFizzFinder.mAsynchOpListener;
			if ( asynchListener == null )
			{
				Log.e(TAG , "Error Operation=" + mOp + " is UNHANDLED");
				return;
			}
			asynchListener.onAsynchError(mFizzFinder, operation, mOp, mError);		
			break;
		// This case is matched directly even though it follows default. Java selects case labels
		// by value, not position, so OP_REQDISCONN never reaches the default branch.
		case FizzFinder.OP_REQDISCONN:
			OnDisconnectListener disconnectListener = mFizzFinder.mDisconnectListener;
			if ( disconnectListener == null )
			{
				Log.e(TAG , "Error Operation=OP_REQDISCONN is UNHANDLED");
				return;
			}
			disconnectListener.onDisconnected(mFizzFinder, operation, mError);
			break;
		}
	}
}
