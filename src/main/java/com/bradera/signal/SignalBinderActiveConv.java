/*
 * Passes one client interface to two groups of binder bind methods, the second marked Conference,
 * and later to a list of unbind methods. bind calls each bind method in turn and then sets the
 * inherited bound flag, while unBind makes its calls only if that flag is set. The first group is
 * the same set of twelve that SignalBinderChat binds, without that class's two call bindings.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderActiveConv extends SignalBinder {
	
	/**
	 * A null binder makes the first call throw NullPointerException before the flag is touched.
	 */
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
		
		
		//Conference
		binder.bindUploadPool(clientInterface);
		binder.bindDownloadPool(clientInterface);
		binder.bindDownloadFizzlink(clientInterface);
		binder.bindPoolDataFileReceivedCallback(clientInterface);
		binder.bindHasNewMessageConverenceCallBack(clientInterface);
		binder.bindDeletedTopicConverenceCallBack(clientInterface);
		binder.bindResponsePoolCallBack(clientInterface);
		binder.bindHasGroupDeleteCallBack(clientInterface);
		binder.bindUpdatedTopicMemberCallBack(clientInterface);
		
		// The flag is set only after every bind call returns, so an exception from any of them
		// leaves it false and a later unBind does nothing.
		setBound(true);
	}



	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		// The guard depends only on bind having finished on this instance, not on which binder or
		// client it used; the arguments passed here are used as they come.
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
			binder.unBindCommentOnStatusCallback(clientInterface);
			binder.unBindOnTypingCallBack(clientInterface);
			binder.unBindFizzlinkUploadCallBack(clientInterface);
			binder.unbindHasNewNicMessageCallBack(clientInterface);
			
			//Conference
			binder.unBindUploadPool(clientInterface);
			binder.unBindDownloadPool(clientInterface);
			binder.unBindDownloadFizzlink(clientInterface);
			binder.unBindPoolDataFileReceivedCallback(clientInterface);
			binder.unBindHasNewMessageConverenceCallBack(clientInterface);
			binder.unBindDeletedTopicConverenceCallBack(clientInterface);
			binder.unBindResponsePoolCallBack(clientInterface);
			binder.unBindHasGroupDeleteCallBack(clientInterface);
			binder.unBindUpdatedTopicMemberCallBack(clientInterface);
		}

	}

}
