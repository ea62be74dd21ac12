/*
 * Wraps a native token handle created at construction and freed by destroy. The creation time in
 * milliseconds is kept as an index and passed to each host and port lookup. readVerify hands a
 * string to the native check and is true only on a zero result.
 */
package com.bradera.fizzcore;

public class FizzPVToken {
	private static final String TAG = "FizzPVToken";

	private static native long createPVToken();
	private static native void destroyPVToken(long pvTokenDescriptor);
	private static native int readPVTokenVerify(long pvTokenDescriptor, String value);
	private static native String getPVTokenHost(long pvTokenDescriptor, long index);
	private static native int getPVTokenPort(long pvTokenDescriptor, long index);
	
	private long mDescriptor = 0;
	private long mIndex = 0;
	
	static {
        System.loadLibrary("mscore");
	}
	
	public FizzPVToken() {
		mIndex = System.currentTimeMillis();
		mDescriptor = createPVToken();
	}
	
	public void destroy() {
		if(mDescriptor != 0)
			destroyPVToken(mDescriptor);
		mDescriptor = 0;
	}
	
	public String getRemoteAddr() {
		return getPVTokenHost(mDescriptor, mIndex);
	}
	
	public int getRemotePort() {
		return getPVTokenPort(mDescriptor, mIndex);
	}
	
	public boolean readVerify(String rV) {
		return (0 == readPVTokenVerify(mDescriptor, rV))?true: false;
	}
}
