/*
 * Reports a bind result to its listener. Zero or positive results count as success and negative
 * ones as errors; the session and socket descriptor are passed back unchanged.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzSocketDescriptor;

class BindDataLinkCallback implements Runnable 
{
	private OnBindDataLinkListener mListener = null;
	private FizzFinderManager mManager = null;
	private FizzFinder mFizzfinder = null;
	private FizzFinderSession mSession = null;
	private FizzSocketDescriptor mSocketDescriptor = null;
	int mResult = 0;
			
	public BindDataLinkCallback(	FizzFinder ff, 
									FizzFinderSession session, 
									FizzSocketDescriptor sd,
									int result,
									OnBindDataLinkListener listener) {
		mListener = listener;
		mFizzfinder = ff;
		mSession = session;
		mSocketDescriptor = sd;
		mResult = result;
	}

	@Override
	public void run() {

		// With no listener the result is dropped silently.
		if (mListener == null) return;

		// For example, a result of 3 calls onBindSuccess with 3, and FIZZFINDER_ERROR (-1) calls
		// onBindError.
		if ( mResult >= 0 ) {
			mListener.onBindSuccess(mFizzfinder, mSession, mSocketDescriptor, mResult);
		} else {
			mListener.onBindError(mFizzfinder, mSession, mSocketDescriptor, mResult);
		}

	}
}
