/*
 * Queued by FizzFinder.acceptDialing. On the operation thread it asks the manager to accept the
 * caller's dial, and on success it dispatches the FizzLooper. A nonzero result is sent to
 * OP_ACCEPTDIAL error handling and skips dispatch.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;

class AsyncAcceptDialing  implements Runnable {
    private FizzFinder mFizzFinder = null;
    private FizzLooper mFizzLooper = null;
    private long mAsyncDescriptor = 0;
    private long mSessionId = 0;
    private long mCallerSessionId = 0;    

	public AsyncAcceptDialing(FizzFinder fizzFinder, FizzLooper fizzLooper, FizzFinderSession operation, FizzFinderSession caller)
	{
		mFizzFinder = fizzFinder;
		// This overwrites the single operation session the finder holds, and callbacks read that
		// session when they run.
		mFizzFinder.mOperationSession = operation;
		mFizzLooper = fizzLooper;
		mAsyncDescriptor = fizzFinder.mAsynchDescriptor;
		mSessionId = operation.getSessionId();
		mCallerSessionId = caller.getSessionId();
	}
	
	public void run() {
		FizzFinderManager manager = FizzFinderManager.getInstance();
		int result = manager.asyncAcceptDial(mAsyncDescriptor, mSessionId, mCallerSessionId);
		if ( result != 0 )
		{
			mFizzFinder.asyncCallBackErrorHandler(mSessionId, FizzFinder.OP_ACCEPTDIAL, result);
			return;
		}
		
		// start selector run-loop here
		mFizzLooper.dispatch();
	}

}
