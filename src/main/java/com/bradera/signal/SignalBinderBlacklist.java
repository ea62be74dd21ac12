/*
 * Passes a client interface to binder.bindBlacklistNicNameReady and marks itself bound; unBind
 * calls the matching unbind only when that flag is set.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderBlacklist extends SignalBinder {

	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindBlacklistNicNameReady(clientInterface);
		setBound(true);
	}


	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		if(isBound()) {
			binder.unBindBlacklistNicNameReady(clientInterface);
		}
	}

}
