/*
 * Receives acceptCall outcomes. Success carries the peer's reply code; error carries a nonzero
 * start result or FIZZFINDER_CANCELED.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnAcceptCallListener extends OnAsynchOpBaseListener
{
	public void onAcceptCallSuccess(FizzFinder ff, FizzFinderSession session, int result);
	public void onAcceptCallError(FizzFinder ff, FizzFinderSession session, int error);
}
