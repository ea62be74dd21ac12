/*
 * Fallback listener for operations that have no dedicated listener; it is given the operation
 * code.
 */
package com.bradera.fizzfinder;

import com.bradera.fizzcore.FizzFinderSession;

public interface OnGenericAsynchOpListener {
	
	public void onAsynchSuccess(FizzFinder ff, FizzFinderSession session, int op, int result);
	public void onAsynchError(FizzFinder ff, FizzFinderSession session, int op, int error);
}
