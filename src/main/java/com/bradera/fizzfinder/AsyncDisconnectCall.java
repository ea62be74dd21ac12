/*
 * Queued by FizzFinder.disconnectCall after that method stops the looper. On the operation thread
 * it asks the manager to disconnect the peer session from the operation session, then dispatches
 * the FizzLooper again. A nonzero result is reported as an OP_REQDISCONN error and skips dispatch.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;

class AsyncDisconnectCall implements Runnable {
    private FizzFinder mFizzFinder = null;
    private FizzLooper mFizzLooper = null;
    private long mAsyncDescriptor = 0;
    private long mSessionId = 0;
    private long mTargetSessionId = 0;
    
	public AsyncDisconnectCall(FizzFinder fizzFinder, FizzLooper fizzLooper, FizzFinderSession operation, FizzFinderSession peer)
	{
		mFizzFinder = fizzFinder;
		mFizzFinder.mOperationSession = operation;
		mFizzLooper = fizzLooper;
		mAsyncDescriptor = fizzFinder.mAsynchDescriptor;
		mSessionId = operation.getSessionId();
		// The target is the peer's session id, not this side's own.
		mTargetSessionId = peer.getSessionId();
	}
	
	@Override
	public void run() 
	{
		FizzFinderManager manager = FizzFinderManager.getInstance();
		int result = manager.asyncDisconnect(mAsyncDescriptor, mSessionId, mTargetSessionId);
		if ( result != 0 )
		{
			mFizzFinder.asyncCallBackErrorHandler(mSessionId, FizzFinder.OP_REQDISCONN, result);
			return;
		}
		
		// run selector run loop here
		mFizzLooper.dispatch();
	}
}
