/*
 * Declares native conversion and checking helpers backed by the fizzfinder library, which loads at
 * class initialization.
 */
package com.bradera.fizzcore;

public class FizzUtils {
	public static native String longToStringUint64(long value);
	public static native long stringUint64ToLong(String valueString);
	public static native boolean isNumeric(String str);
	
	static {
		System.loadLibrary("fizzfinder");
	}
	
}
