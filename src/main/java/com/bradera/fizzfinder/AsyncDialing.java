/*
 * Queued by FizzFinder.dialingCallSign. On the operation thread it starts a dial to the target
 * callsign through the manager, then dispatches the FizzLooper to receive the callee's reply. A
 * nonzero start result goes straight to OP_DIAL error handling.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;

class AsyncDialing implements Runnable {
    private FizzFinder mFizzFinder = null;
    private FizzLooper mFizzLooper = null;
    private long mAsyncDescriptor = 0;
    private long mSessionId = 0;
    private String mTargetCallsign = null;

	public AsyncDialing(FizzFinder fizzFinder, FizzLooper fizzLooper, FizzFinderSession operation, String targetCallsign)
	{
		mFizzFinder = fizzFinder;
		mFizzFinder.mOperationSession = operation;
		mFizzLooper = fizzLooper;
		mAsyncDescriptor = fizzFinder.mAsynchDescriptor;
		mSessionId = operation.getSessionId();
		mTargetCallsign = targetCallsign;
	}
	
	public void run() {
		FizzFinderManager manager = FizzFinderManager.getInstance();
		int result = manager.asyncDial(mAsyncDescriptor, mSessionId, mTargetCallsign);
		if ( result != 0 )
		{
			mFizzFinder.asyncCallBackErrorHandler(mSessionId, FizzFinder.OP_DIAL, result);
			return;
		}
		
		// run selector run loop here
		mFizzLooper.dispatch();
	}

}
