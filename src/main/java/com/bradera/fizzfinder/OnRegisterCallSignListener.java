/*
 * Receives registration results: success comes with a session, which is NULL_SESSION when no
 * session id exists.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnRegisterCallSignListener
{ 
	public void onRegisterSuccess(FizzFinder ff, int result, FizzFinderSession session);
	public void onRegisterError(FizzFinder ff, int error);	
}
