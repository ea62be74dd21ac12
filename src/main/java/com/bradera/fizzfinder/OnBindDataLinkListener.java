/*
 * Receives bindDataLink results. Zero or positive results go to onBindSuccess and negative ones to
 * onBindError, with the same session and socket descriptor.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzSocketDescriptor;

public interface OnBindDataLinkListener
{ 
	public void onBindSuccess(FizzFinder ff, FizzFinderSession session, FizzSocketDescriptor sd, int result);
	public void onBindError(FizzFinder ff, FizzFinderSession session, FizzSocketDescriptor sd, int error);
}
