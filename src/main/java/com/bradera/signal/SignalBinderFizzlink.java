/*
 * Passes a client interface to binder.bindDownloadFizzlink and marks itself bound; unBind calls
 * unBindDownloadFizzlink only if bind has finished on this instance.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderFizzlink extends SignalBinder {

	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindDownloadFizzlink(clientInterface);
		setBound(true);
	}


	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		if(isBound()) {
			binder.unBindDownloadFizzlink(clientInterface);
		}
	}


}
