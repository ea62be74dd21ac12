/*
 * Owns a native event-loop handle and shares it through a reference count. refCopy raises the
 * count and returns the same object; destroy lowers it and frees the handle only when it reaches
 * zero. Once the handle is freed, the int methods return -1 and gotBreak reports true.
 */
package com.bradera.fizzcore;

public class FizzLooper {
	private static final String TAG = "FizzLooper";
	
	private long mDescriptor = 0;
	/**
	 * Starts at 1 for the creator: new gives 1, refCopy 2, destroy 1 with the handle kept, and a
	 * second destroy 0 with it freed.
	 */
	private int mRefCount = 1;

	private static native long createLooper();
	private static native void destroyLooper(long descriptor);
	private static native int dispatchLooper(long descriptor);
	private static native int breakLooper(long descriptor);
	private static native int startThreadLooper(long descriptor);
	private static native int stopThreadLooper(long descriptor);
	private static native boolean gotBreakLooper(long descriptor);
	
	static {
		// These libraries load when the class initializes, before any native method here can run.
		System.loadLibrary("event2");
        System.loadLibrary("mscore");
		System.loadLibrary("fizzfinder");
	}
	
	public FizzLooper() {
		mDescriptor = createLooper();
	}
	
	public void destroy() {
		--mRefCount;
		if(mRefCount > 0)
			return;
		if(mDescriptor != 0)
			destroyLooper(mDescriptor);
		mDescriptor = 0;
	}
	
	public int dispatch() {
		if(mDescriptor == 0)
			return -1;
		return dispatchLooper(mDescriptor);
	}
	
	public long getDescriptor() {
		return mDescriptor;
	}
	
	public boolean gotBreak() {
		if(mDescriptor == 0)
			return true;
		return gotBreakLooper(mDescriptor);
	}
	
	public FizzLooper refCopy() {
		++mRefCount;
		return this;
	}
	
	public int startThreadLoop() {
		if(mDescriptor == 0)
			return -1;
		return startThreadLooper(mDescriptor);
	}
	
	public int stop() {
		if(mDescriptor == 0)
			return -1;
		return breakLooper(mDescriptor);
	}
	
	public int stopThreadLoop() {
		if(mDescriptor == 0)
			return -1;
		return stopThreadLooper(mDescriptor);
	}
}
