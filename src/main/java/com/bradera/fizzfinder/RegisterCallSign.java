/*
 * Runs on the operation thread to register a callsign on the sync descriptor. It then passes the
 * result to RegisterCallSignCallback via executeRunnable, which posts it to the shared handler.
 */
package com.bradera.fizzfinder;

class RegisterCallSign implements Runnable 
{
	private OnRegisterCallSignListener mListener = null;
	private long mDescriptor = 0;
	private String mCallsign = null;
	private FizzFinderManager mManager = null;
	private FizzFinder mFizzfinder = null;
	
	public RegisterCallSign(FizzFinder ff, String callSign, OnRegisterCallSignListener listener) {
		mListener = listener;
		mDescriptor = ff.mFFDescriptor;
		mCallsign = callSign;
		mFizzfinder = ff;
	}
	
	@Override
	public void run() {
		// With a zero descriptor nothing is registered and no callback fires.
		if ( mDescriptor == 0 ) return;
		mManager = FizzFinderManager.getInstance();
		int result = mManager.registerCallsign(mDescriptor, mCallsign);
		mFizzfinder.executeRunnable(new RegisterCallSignCallback(mFizzfinder, mCallsign, result, mListener));
	}
}
