/*
 * Receives acceptDialing outcomes. Success carries the async response callsign as the peer, along
 * with the reply code.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnAcceptDialListener extends OnAsynchOpBaseListener
{
	public void onAcceptDialSuccess(FizzFinder ff, FizzFinderSession session, String peer, int result);
	public void onAcceptDialError(FizzFinder ff, FizzFinderSession session, int error);
}
