/*
 * Passes a client interface to the same twelve binder bind methods as the first group in
 * SignalBinderActiveConv, plus bindVoiceCallIncoming and bindHangDoneCall, and then sets the bound
 * flag. unBind is guarded by that flag and calls the unbind counterpart of each of these fourteen,
 * in a different order.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderChat extends SignalBinder {
	
		
	
	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindPingReceivedCallback(clientInterface);
		binder.bindHasNewMessageCallBack(clientInterface);
		binder.bindDeliveryStatusUpdateCallback(clientInterface);
		binder.bindUploadStartSendingCallback(clientInterface);
		binder.bindImageReceivedCallback(clientInterface);
		binder.bindVoiceChatReceivedCallback(clientInterface);
		binder.bindFriendProfileUpdate(clientInterface);
		binder.bindDownloadFizzlink(clientInterface);
		binder.bindDataFileReceivedCallback(clientInterface);
		binder.bindOnTypingCallBack(clientInterface);
		binder.bindFizzlinkUploadCallBack(clientInterface);
		binder.bindHasNewNicMessageCallBack(clientInterface);
		
		// These two call bindings are the difference between this class and the first group in
		// SignalBinderActiveConv.
		binder.bindVoiceCallIncoming(clientInterface);
		binder.bindHangDoneCall(clientInterface);
		// Set last, so a bind call that throws leaves the flag false, and unBind then skips every
		// unbind call.
		setBound(true);
	}



	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		if(isBound()) {
			binder.unBindPingReceivedCallback(clientInterface);
			binder.unBindDownloadFizzlink(clientInterface);			
			binder.unBindHasNewMessageCallBack(clientInterface);
			binder.unBindDeliveryStatusUpdateCallback(clientInterface);
			binder.unBindUploadStartSendingCallback(clientInterface);
			binder.unBindImageReceivedCallback(clientInterface);
			binder.unBindVoiceChatReceivedCallback(clientInterface);			
			binder.unBindFriendProfileUpdate(clientInterface);
			binder.unBindDataFileReceivedCallback(clientInterface);
			binder.unBindOnTypingCallBack(clientInterface);
			binder.unBindFizzlinkUploadCallBack(clientInterface);
			binder.unbindHasNewNicMessageCallBack(clientInterface);
			
			binder.unBindVoiceCallIncoming(clientInterface);
			binder.unBindHangDoneCall(clientInterface);
		}

	}

}
