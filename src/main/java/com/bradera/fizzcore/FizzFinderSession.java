/*
 * Holds a peer-finding session parsed from a ffinder URI, together with an optional callsign and
 * renewal time. Each constructor that takes a URI stores the raw string and sets the valid flag
 * from parseSessionUri, which fills host, port and session id as it goes. NULL_SESSION and the
 * no-argument constructor give an invalid session with zero or null fields.
 */
package com.bradera.fizzcore;

import android.net.Uri;

public class FizzFinderSession {
	private static final String TAG = "FizzFinderSession";
	
	public static final FizzFinderSession NULL_SESSION = new FizzFinderSession();
	
	private long mSessionId = 0;
	private String mCallsign = null;
	private int mRenewalTime = 0;

	private boolean mIsValid = false;
	private String mUriString = null;
	private String mHost = null;
	private int mPort = 0;
	
	public FizzFinderSession() {};

	public FizzFinderSession(String sessionUri){
		mIsValid = false;
		if(parseSessionUri(sessionUri)){
			mIsValid = true;
		}
		mUriString = sessionUri;
	}
	
	public FizzFinderSession(String sessionUri, String callsign, int renewalTime) {
		mIsValid = false;
		if(parseSessionUri(sessionUri)){
			mIsValid = true;
		}
		mCallsign = callsign;
		mRenewalTime = renewalTime;
		mUriString = sessionUri;
	}

	private boolean parseSessionUri(String uriString){
		String scheme = null;
		if(uriString == null)
			return false;
		Uri uri = Uri.parse(uriString);
		if(uri == null)
			return false;
		scheme = uri.getScheme();
		if(scheme == null)
			return false;
		if(!scheme.equals("ffinder"))
			return false;
		mHost = uri.getHost();
		if(mHost == null)
			return false;
		mPort = uri.getPort();
		if(mPort <= 0)
			return false;
		String sessionId = uri.getLastPathSegment();
		if(sessionId == null)
			return false;
		if(FizzUtils.isNumeric(sessionId) == false)
			return false;
		mSessionId = FizzUtils.stringUint64ToLong(sessionId);
		if(mSessionId == 0)
			return false;
		return true;
	}
	
	public String getCallsign() {
		return mCallsign;
	}
	
	public String getHost() {
		return mHost;
	}
	
	public int getPort() {
		return mPort;
	}
	
	public long getSessionId() {
		return mSessionId;
	}

	public String getSessionUriString() {
		return mUriString;
	}
	
	public int getTimeOut() {
		return mRenewalTime;
	}
	
	public boolean isValid(){
		return mIsValid;
	}
}
