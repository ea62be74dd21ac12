/*
 * Called for both wait-for-signal and disconnect requests, with either the reply or an error code.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnDisconnectListener extends OnAsynchOpBaseListener {
	public void onDisconnected(FizzFinder ff, FizzFinderSession session, int error);
}
