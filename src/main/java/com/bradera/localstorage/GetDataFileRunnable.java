/*
 * Runnable whose constructor and run method have empty bodies, so posting it has no effect.
 */
package com.bradera.localstorage;

public class GetDataFileRunnable implements Runnable {

	public GetDataFileRunnable() {
		
	}

	@Override
	public void run() {
		
	}
}
