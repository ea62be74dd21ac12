/*
 * Holds process-wide flags, guarded by the class lock, recording whether a push executor has been
 * posted and whether it is running, plus three connection-state constants.
 */
package com.bradera.service;

public class CatfishServiceConnState {
	
	public static final int STATE_INIT = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_DISCONNECTED = 3;
	
	/**
	 * Both flags start false and change only through the synchronized setters below.
	 */
	private static boolean mPushExecutorPosted = false;
	private static boolean mPushExecutorRunning = false;
		
	
	public synchronized static boolean isPushExecutorPosted() {
		return mPushExecutorPosted;
	}

	public synchronized static boolean isPushExecutorRunning() {
		return mPushExecutorRunning;
	}

	public synchronized static void setExecutorPosted(boolean mPushExecutorPosted) {
		CatfishServiceConnState.mPushExecutorPosted = mPushExecutorPosted;
	}



	public synchronized static void setExecutorRunning(boolean mPushExecutorRunning) {
		CatfishServiceConnState.mPushExecutorRunning = mPushExecutorRunning;
	}
}
