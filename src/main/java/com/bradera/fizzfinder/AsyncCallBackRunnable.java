/*
 * Turns a reply for an asynchronous operation into a call on the listener registered for its
 * operation code, on the thread chosen by FizzFinder.executeRunnable. When the reply names a
 * signal sender, a peer session is built from the finder's base path, the sender id, the renewal
 * time and the async response callsign. Otherwise the peer is NULL_SESSION. The result code
 * decides between success and error callbacks, and SIG_DISCONN becomes FIZZFINDER_CANCELED for
 * dial and accept operations.
 */
package com.bradera.fizzfinder;

import android.util.Log;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzUtils;

class AsyncCallBackRunnable implements Runnable {
    private FizzFinder mFizzFinder = null;
    private long mSessionId = 0;
    private int mOp = 0;
    private int mResult = 0;
    private long mSignalSenderId = 0;
    
	/**
	 * Used for replies without a sender. mSignalSenderId stays 0, so run passes NULL_SESSION as
	 * the peer.
	 */
	public AsyncCallBackRunnable(FizzFinder fizzFinder, long sessionId, int op, int result) {
		
		mFizzFinder = fizzFinder;
		mOp = op;
		mResult = result;
		mSessionId = sessionId;
	}
	
	public AsyncCallBackRunnable(FizzFinder fizzFinder, long sessionId, long signalSenderId, int op, int result) {		
		mFizzFinder = fizzFinder;
		mOp = op;
		mResult = result;
		mSessionId = sessionId;
		mSignalSenderId = signalSenderId;
	}
	

	@Override
	public void run() {
		
		String TAG = "FizzFinder";
		
		if ( mFizzFinder == null )
		{
			Log.e(TAG , "NULL FizzFinder. callback is UNHANDLED");
			return;
		}

		// This is read now, so it is whatever session the latest Async* constructor stored.
		FizzFinderSession operation = mFizzFinder.mOperationSession;
		
		String path = null;
		FizzFinderSession peerSession = null;
		if ( mSignalSenderId == 0 )
			peerSession = FizzFinderSession.NULL_SESSION;
		else
		{
			path = mFizzFinder.getUristringBasePath() + "/" + FizzUtils.longToStringUint64(mSignalSenderId);
			int expireTime = mFizzFinder.getRenewalTime();					
			String callsign = mFizzFinder.getAsychResponseCallsign();
			peerSession = new FizzFinderSession(path, callsign, expireTime);
		}

		
		switch (mOp)
		{
		case FizzFinder.OP_DIAL:
			OnDialingListener dialingListener = mFizzFinder.mDialingListener;
			if ( dialingListener == null )
			{
				Log.e(TAG , "Operation=OP_DIAL is UNHANDLED");
				return;
			}
			
			// For example, SIG_CALL (0x0301) calls onDialConnected with the peer, and
			// RESPONSE_WAIT (0x0202) calls onDialWait. RESPONSE_ACCEPT (0x0200) is not listed, so
			// it becomes onDialError with FIZZFINDER_INVRESPONS (-4).
			switch (mResult)
			{
			case FizzFinder.SIG_CALLWAIT:
				// @Note: when CALLWAIT signal received, caller MUST wait for the callee's next
				//        call-back for either CALL or DISCON.
				dialingListener.onDialCallWaiting(mFizzFinder, operation, peerSession);
				break;
			case FizzFinder.SIG_CALL:
				dialingListener.onDialConnected(mFizzFinder, operation, peerSession);
				break;
			case FizzFinder.SIG_DISCONN:
				dialingListener.onDialError(mFizzFinder, operation, FizzFinder.FIZZFINDER_CANCELED);
				break;
			case FizzFinder.RESPONSE_WAIT:
				// WAIT
				dialingListener.onDialWait(mFizzFinder, operation);
				break;
			default:
				dialingListener.onDialError(mFizzFinder, operation, FizzFinder.FIZZFINDER_INVRESPONS);		
				break;
			}		
			break;
			
		case FizzFinder.OP_ACCEPTCALL:
			OnAcceptCallListener acceptCallListener = mFizzFinder.mAcceptCallListener;
			if ( acceptCallListener == null )
			{
				Log.e(TAG , "Operation=OP_ACCEPTCALL is UNHANDLED");
				return;
			}
			
			// Any result other than SIG_DISCONN counts as acceptance and is handed on unchanged.
			if ( mResult == FizzFinder.SIG_DISCONN )
				acceptCallListener.onAcceptCallError(mFizzFinder, operation, FizzFinder.FIZZFINDER_CANCELED);
			else
				acceptCallListener.onAcceptCallSuccess(mFizzFinder, operation, mResult);		
			break;
			
		case FizzFinder.OP_ACCEPTDIAL:
			OnAcceptDialListener acceptDialListener = mFizzFinder.mAcceptDialListener;
			if ( acceptDialListener == null )
			{
				Log.e(TAG , "Operation=OP_ACCEPTDIAL is UNHANDLED");
				return;
			}
			if ( mResult == FizzFinder.SIG_DISCONN )
				acceptDialListener.onAcceptDialError(mFizzFinder, operation, FizzFinder.FIZZFINDER_CANCELED);
			else
			{
				// The peer callsign comes from the async descriptor, not from the sender id.
				String callsign = mFizzFinder.getAsychResponseCallsign();
				acceptDialListener.onAcceptDialSuccess(mFizzFinder, operation, callsign, mResult);
			}
			break;
			
		// Without a disconnect listener this falls through into default, which reports to the
		// generic listener.
		case FizzFinder.OP_WAITSIGNAL:
			OnDisconnectListener onDisconnectListener = mFizzFinder.mDisconnectListener;
			if ( onDisconnectListener != null )
			{
				onDisconnectListener.onDisconnected(mFizzFinder, operation, mResult);
				return;
			}
			Log.e(TAG , "Operation=OP_WAITSIGNAL is UNHANDLED: pass through to OnGenericAsynchOpListener");
		default:
			OnGenericAsynchOpListener asynchListener = mFizzFinder.mAsynchOpListener;
			if ( asynchListener == null )
			{
				Log.e(TAG , "Operation=" + mOp + " is UNHANDLED");
				return;
			}
			
			// The generic listener is told FIZZFINDER_CANCELED here, whatever mResult was.
			asynchListener.onAsynchError(mFizzFinder, operation, mOp, FizzFinder.FIZZFINDER_CANCELED);			
			break;
			
		// This case is reached by value even though it follows default. The disconnect listener
		// gets mResult as it is.
		case FizzFinder.OP_REQDISCONN:
			OnDisconnectListener disconnectListener = mFizzFinder.mDisconnectListener;
			if ( disconnectListener == null )
			{
				Log.e(TAG , "Operation=OP_REQDISCONN is UNHANDLED");
				return;
			}
			disconnectListener.onDisconnected(mFizzFinder, operation, mResult);
			break;
		}		
	}
}
