/*
 * Wraps a native peer-to-peer discovery object and delivers its connection callbacks to a Java
 * listener. A static map from native descriptor to instance lets the static callback, which
 * receives only a descriptor, find its object. The callback then runs on the recorded thread
 * directly or is posted to a Handler. A sequence the code supports is construct, setLooper,
 * setListener, then callerDiscov or calleeDiscov, and finally destroy, which releases the looper
 * reference, unregisters and frees the native object.
 */
package com.bradera.fizzcore;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

public class FizzToFizz {
	private static final String TAG = "FizzToFizz";

	static {
		System.loadLibrary("event2");
        System.loadLibrary("mscore");
		System.loadLibrary("fizzfinder");
	}
	
	public static final FizzToFizz NULL_FIZZTOFIZZ = new FizzToFizz();
	
	private long mDescriptor = 0;
	private FizzLooper mFizzLooper = null;
	
	private static native void setSession(long descriptor, long sessionId);
	private static native long create(String serviceName, int retries, long sessionId);
	private static native void destroy(long descriptor);
	private static native void setBase(long descriptor, long fizzLooperDescriptor);
	private static native int callerDiscov(long descriptor);
	private static native int calleeDiscov(long descriptor, long sessionId);

	private OnP2PConnListener mListener = null;
	
	/**
	 * Keys are boxed Long descriptors, so the long passed to get in the callback matches the keys
	 * put by registerFizzToFizz.
	 */
	private static HashMap mFFHandlers = new HashMap();
	private static Thread mThisThread;
	/**
	 * Created during class initialization, so it posts to the Looper of the thread that first
	 * loads this class.
	 */
	static final Handler mHandler = new Handler();
	
	/**
	 * mThisThread is set by the most recent constructor, so callbacks arriving on that thread run
	 * at once and all others are queued.
	 */
	private static void executeRunnable(Runnable runnable) {
        if (Thread.currentThread() != mThisThread) {
            mHandler.post(runnable);
        } else {
        	runnable.run();
        }
	}
	
    public static void onP2PConnAvailableCallback(long descriptor, int fd) {
    	FizzToFizz fizzToFizz = (FizzToFizz)mFFHandlers.get(descriptor);
		if(fizzToFizz == null) {
			Log.e(TAG, "ONP2P_CONN_AVAILABLE: FATAL: FizzToFizz not found");
			return;
		}

		Runnable run = new OnP2PAvailableRunnable(fizzToFizz,
				new FizzSocketDescriptor(fd));
		executeRunnable(run);
	}
	
	public static void registerFizzToFizz(FizzToFizz obj) {
		long id = obj.getDescriptor();
		// A zero descriptor is never registered, and an existing entry is kept rather than
		// replaced.
		if(id == 0)
			return;
		if(mFFHandlers.containsKey(id))
			return;
		mFFHandlers.put(id, obj);
	}
	
	public static void unRegisterFizzToFizz(FizzToFizz obj) {
		long id = obj.getDescriptor();
		if(mFFHandlers.containsKey(id) == false)
			return;
		mFFHandlers.remove(id);
	}
	
	public FizzToFizz() {
		mDescriptor = 0;
		mFizzLooper = null;
		mListener = null;
		mThisThread = Thread.currentThread();
	}
	
	public FizzToFizz(String serviceName, int retries, long sessionId) {
		mDescriptor = create(serviceName, retries, sessionId);
		registerFizzToFizz(this);
		mThisThread = Thread.currentThread();
	}	

	public int calleeDiscov(FizzFinderSession session) {
		return calleeDiscov(mDescriptor, session.getSessionId());
	}

	public int callerDiscov() {
		return callerDiscov(mDescriptor);
	}

	public void destroy() {
		if(mFizzLooper != null)
			mFizzLooper.destroy();
		mFizzLooper = null;
		// Unregistering reads mDescriptor, so it has to happen before the field is cleared.
		unRegisterFizzToFizz(this);
		destroy(mDescriptor);
		mDescriptor = 0;
	}
	
	public void dop2pConnectionAvailable(FizzSocketDescriptor fd) {
		if(mListener != null)
			mListener.onP2PConnectionAvailable(fd);
	}
	
	public long getDescriptor() {
		return mDescriptor;
	}

	public void setListener(OnP2PConnListener listener) {
		mListener = listener;
	}

	public void setLooper(FizzLooper fizzLooper) {
		if(mFizzLooper != null)
			mFizzLooper.destroy();
		// The previous looper's reference is dropped first; the new one is shared through refCopy,
		// and its native handle is attached with setBase.
		mFizzLooper = fizzLooper.refCopy();
		setBase(mDescriptor, mFizzLooper.getDescriptor());
	}
	
	public void setSession(FizzFinderSession session) {
		setSession(mDescriptor, session.getSessionId());
	}

	public interface OnP2PConnListener {
		public void onP2PConnectionAvailable(FizzSocketDescriptor fd);
	}

	static class OnP2PAvailableRunnable implements Runnable{
		FizzToFizz mFizzToFizz = null;
		FizzSocketDescriptor mFD = null;

		public OnP2PAvailableRunnable(FizzToFizz fizzToFizz, FizzSocketDescriptor fd) {
			mFizzToFizz = fizzToFizz;
			mFD = fd;
		}

		public void run() {
			if(mFizzToFizz == null) {
				Log.e(TAG, "NULL FizztoFizz. callback is UNHANDLED");
				return;
			}
			mFizzToFizz.dop2pConnectionAvailable(mFD);
		}
	}
}
