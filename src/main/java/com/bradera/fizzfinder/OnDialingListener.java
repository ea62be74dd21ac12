/*
 * Receives dial outcomes. Connected and call-waiting carry the peer session, onDialWait reports
 * RESPONSE_WAIT, and errors carry a code such as FIZZFINDER_CANCELED.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnDialingListener extends OnAsynchOpBaseListener {
	public void onDialConnected(FizzFinder ff, FizzFinderSession operation, FizzFinderSession session);
	public void onDialCallWaiting(FizzFinder ff, FizzFinderSession operation, FizzFinderSession session);
	public void onDialError(FizzFinder ff, FizzFinderSession session, int error);
	public void onDialWait(FizzFinder ff, FizzFinderSession session);
}
