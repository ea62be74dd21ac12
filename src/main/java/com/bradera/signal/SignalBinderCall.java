/*
 * Passes a client interface to the binder's VoiceCallIncoming, HangDoneCall, NetworkHasChange and
 * PhoneCallStateListener bind methods, then sets the bound flag; unBind calls the four matching
 * unbind methods only when that flag is set. SignalBinderGeneral ends with these same four calls.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderCall extends SignalBinder {
	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindVoiceCallIncoming(clientInterface);
		binder.bindHangDoneCall(clientInterface);
		binder.bindNetworkHasChange(clientInterface);
		binder.bindPhoneCallStateListener(clientInterface);
		setBound(true);
	}


	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		if(isBound()) {
			binder.unBindVoiceCallIncoming(clientInterface);
			binder.unBindHangDoneCall(clientInterface);
			binder.unBindNetworkHasChange(clientInterface);
			binder.unBindPhoneCallStateListener(clientInterface);
		}
		
	}
}
