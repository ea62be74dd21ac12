/*
 * Queued by FizzFinder.waitForSignal. On the operation thread it asks the manager to wait for a
 * signal on the operation session with the given timeout, then dispatches the FizzLooper. A
 * nonzero start result is reported as an OP_WAITSIGNAL error, which reaches the disconnect or
 * generic listener.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;

class AsyncWaitForSignal implements Runnable {
    private FizzFinder mFizzFinder = null;
    private FizzLooper mFizzLooper = null;
    private long mAsyncDescriptor = 0;
    private long mSessionId = 0;
    private int mTimeOut = 0;
    
	public AsyncWaitForSignal(FizzFinder fizzFinder, FizzLooper fizzLooper, FizzFinderSession operation, int timeout)
	{
		mFizzFinder = fizzFinder;
		mFizzFinder.mOperationSession = operation;
		mFizzLooper = fizzLooper;
		mAsyncDescriptor = fizzFinder.mAsynchDescriptor;
		mSessionId = operation.getSessionId();
		mTimeOut = timeout;
	}
	
	@Override
	public void run() {
		FizzFinderManager manager = FizzFinderManager.getInstance();
		int result = manager.asyncWaitSignal(mAsyncDescriptor, mSessionId, mTimeOut);
		if ( result != 0 )
		{
			mFizzFinder.asyncCallBackErrorHandler(mSessionId, FizzFinder.OP_WAITSIGNAL, result);
			return;
		}
		
		// run selector run loop here
		mFizzLooper.dispatch();
	}
}
