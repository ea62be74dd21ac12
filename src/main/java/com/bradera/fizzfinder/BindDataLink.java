/*
 * Runs on the finder's operation thread to bind a socket descriptor to a session through the
 * manager. It then hands the integer result to BindDataLinkCallback through executeRunnable, which
 * posts it to the finder's shared handler.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzSocketDescriptor;

class BindDataLink implements Runnable 
{
	private OnBindDataLinkListener mListener = null;
	private long mDescriptor = 0;
	private FizzFinderManager mManager = null;
	private FizzFinder mFizzfinder = null;
	private FizzFinderSession mSession = null;
	private FizzSocketDescriptor mSocketDescriptor = null;
	
	public BindDataLink(	FizzFinder ff, 
						FizzFinderSession session, 
						FizzSocketDescriptor sd, 
						OnBindDataLinkListener listener) {
		mListener = listener;
		mDescriptor = ff.mFFDescriptor;
		mFizzfinder = ff;
		mSession = session;
		mSocketDescriptor = sd;
	}
	
	@Override
	public void run() {
		// The sync descriptor is copied at construction. If it is zero, nothing is bound and no
		// callback is made at all.
		if ( mDescriptor == 0 ) return;
		mManager = FizzFinderManager.getInstance();
		int result = mManager.bindDataLink(mDescriptor, mSession.getSessionId(), mSocketDescriptor.getDescriptor());
		mFizzfinder.executeRunnable(new BindDataLinkCallback(mFizzfinder, mSession, mSocketDescriptor, result, mListener));
	}
}
