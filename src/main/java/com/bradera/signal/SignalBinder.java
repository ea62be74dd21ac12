/*
 * Base for the signal binders: subclasses implement bind and unBind, and record through setBound
 * whether bind has finished on this instance.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public abstract class SignalBinder {
	private boolean mBound = false;

	
	
	public abstract void bind(ICatfishUIBinder binder, ClientInterface ci);
	public abstract void unBind(ICatfishUIBinder binder, ClientInterface ci);
	
	protected boolean isBound() {
		return mBound;
	}
	
	protected void setBound(boolean bound) {
		mBound = bound;
	}

}
