/*
 * Reports a callsign registration result. A non-negative result calls onRegisterSuccess with a
 * session; a negative one calls onRegisterError with the code.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

class RegisterCallSignCallback implements Runnable 
{
	private OnRegisterCallSignListener mListener = null;
	private long mDescriptor = 0;
	private String mCallsign = null;
	private FizzFinderManager mManager = null;
	private FizzFinder mFizzfinder = null;
	private int mResult;
	
	public RegisterCallSignCallback(FizzFinder ff, String callSign, int result, OnRegisterCallSignListener listener) {
		mListener = listener;
		mDescriptor = ff.mFFDescriptor;
		mCallsign = callSign;
		mFizzfinder = ff;
		mResult = result;
	}
	
	@Override
	public void run() {
		// Each of these guards ends the callback silently, so the listener is never told.
		if ( mDescriptor == 0 ) return;
		if (mListener == null) return;
		if (mFizzfinder == null) return;

		mManager = FizzFinderManager.getInstance();
		if ( mResult >= 0 ) {
			FizzFinderSession session;
			// A session id of 0 reports NULL_SESSION. Otherwise a session is built from the
			// session URI, this callsign and the renewal time, so for example a result of 0 with
			// an id present yields a real session.
			if ( mManager.getSessionId(mDescriptor) == 0 )
			{
				session = FizzFinderSession.NULL_SESSION;
			}
			else
			{
				int expireTime = mFizzfinder.getRenewalTime();					
				String uri = mFizzfinder.getSessionUriString();
				session = new FizzFinderSession(uri, mCallsign, expireTime);
			}
			mListener.onRegisterSuccess(mFizzfinder, mResult, session);
		} else {
			mListener.onRegisterError(mFizzfinder, mResult);
		}
	}
}
