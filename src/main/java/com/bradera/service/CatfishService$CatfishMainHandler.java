package com.bradera.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * CatfishMainHandler object is message handler for send information through inter thread (except Progressbar message queue)
 * this Handler class is assigned for MainLooper in Android OS. With this Handler, we can send message to main thread from non ui-thread
 * Basically this CatfishMainHandler is message dispatcher only, message will be processed into mMainHandler_Dispatcher
 */
class CatfishService$CatfishMainHandler extends Handler {
	
	/**
	 * The weak reference lets messages still queued on the main looper avoid keeping the service
	 * reachable. Such messages are dropped once it is gone.
	 */
	private WeakReference mCatfishServiceRef = null;
	
	public CatfishService$CatfishMainHandler(CatfishService catfishServiceInstance) {
		// Bound to the main looper, so dispatch runs on the UI thread whichever thread sent the
		// message.
		super(Looper.getMainLooper());
		mCatfishServiceRef = new WeakReference(catfishServiceInstance);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mCatfishServiceRef==null) {
			Log.e("CatfishService", "FATAL ERROR: Main Handler not initialize properly");
			return;
		}
		
		CatfishService serviceInstance = (CatfishService)mCatfishServiceRef.get();
		if (serviceInstance==null) {
			Log.d("CatfishService", "Service is already destroyed");
			return;
		}
		
		// Runs the dispatcher inline, on this thread.
		serviceInstance.mMainHandler_Dispatcher.handleMessage(msg);
	}
}
