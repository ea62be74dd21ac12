/*
 * Runnable queued by FizzFinder.acceptCall onto the finder's operation thread. It asks the manager
 * to accept a caller's call on the async descriptor, then dispatches the FizzLooper so the peer's
 * reply can arrive. A nonzero start result goes to OP_ACCEPTCALL error handling instead, and the
 * looper is not run.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;

class AsyncAcceptCall implements Runnable {
    private FizzFinder mFizzFinder = null;
    private FizzLooper mFizzLooper = null;
    private long mAsyncDescriptor = 0;
    private long mSessionId = 0;
    private long mCallerSessionId = 0;
    
	public AsyncAcceptCall(FizzFinder fizzFinder, FizzLooper fizzLooper, FizzFinderSession operation, FizzFinderSession caller)
	{
		mFizzFinder = fizzFinder;
		// This is set when the runnable is built, on the requesting thread, not when it runs.
		mFizzFinder.mOperationSession = operation;
		mFizzLooper = fizzLooper;
		mAsyncDescriptor = fizzFinder.mAsynchDescriptor;
		mSessionId = operation.getSessionId();
		mCallerSessionId = caller.getSessionId();
	}
	
	@Override
	public void run() 
	{
		FizzFinderManager manager = FizzFinderManager.getInstance();
		int result = manager.asyncAcceptCall(mAsyncDescriptor, mSessionId, mCallerSessionId);
		if ( result != 0 )
		{
			mFizzFinder.asyncCallBackErrorHandler(mSessionId, FizzFinder.OP_ACCEPTCALL, result);
			return;
		}
		
		// run selector run loop to waits for peer's reply signal
		mFizzLooper.dispatch();
	}
}
