/*
 * Carries the integer socket descriptor that native code hands to P2P listeners.
 */
package com.bradera.fizzcore;

public class FizzSocketDescriptor {
	private int mDescriptor = -1;
	
	public FizzSocketDescriptor(int fd) {
		mDescriptor = fd;
	}
	
	public int getDescriptor() {
		return mDescriptor;
	}
}
