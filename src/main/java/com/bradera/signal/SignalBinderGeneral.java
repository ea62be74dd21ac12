/*
 * Passes one client interface to 47 binder bind methods and then sets the inherited bound flag.
 * The first 43 are the set SignalBinderGeneralNonCall uses, and the last four are the ones
 * SignalBinderCall binds. unBind runs only when that flag is set and calls the unbind counterpart
 * of each, in the same order as bind. The list is not a superset of the other binders; for
 * example, bindHasNewPhoneContactCallback appears only in SignalBinderFriendList, and
 * bindPoolDataFileReceivedCallback only in SignalBinderActiveConv.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderGeneral extends SignalBinder {

	/**
	 * The calls run mostly in alphabetical order of callback name, with bindDownloadFizzlink,
	 * bindHasGroupDeleteCallBack and bindDownloadChat placed out of that order. unBind follows
	 * exactly the same order, which lets the two lists be compared line against line when one is
	 * edited.
	 */
	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {

		binder.bindAudioReceivedCallback(clientInterface);
		binder.bindBCASTResponseCallback(clientInterface);
		binder.bindBlacklistNicNameReady(clientInterface);
		binder.bindCommentOnStatusCallback(clientInterface);
		binder.bindDataFileReceivedCallback(clientInterface); 
		binder.bindDeletedTopicConverenceCallBack(clientInterface);
		binder.bindDeliveryStatusUpdateCallback(clientInterface);
		binder.bindDeviceIdNPinRegisteredCallBack(clientInterface);
		binder.bindDownloadPool(clientInterface);
		binder.bindDownloadStatus(clientInterface);
		binder.bindFizzlinkUploadCallBack(clientInterface);
		binder.bindFriendProfileUpdate(clientInterface);
		binder.bindHasNewFriendCallback(clientInterface);			
		binder.bindHasNewMessageCallBack(clientInterface);
		binder.bindHasNewMessageConverenceCallBack(clientInterface);
		binder.bindHasNewNicMessageCallBack(clientInterface);
		binder.bindHasNewObjectCommentCallBack(clientInterface);
		binder.bindHasNewTopicConverenceCallBack(clientInterface);			
		binder.bindHasTheme(clientInterface);		
		binder.bindHasUserActivityUpdateCallBack(clientInterface);
		binder.bindImageReceivedCallback(clientInterface);			
		binder.bindMainViewFriendProfileUpdate(clientInterface);
		binder.bindNewFriendAddedCallback(clientInterface);		
		binder.bindNewServerMessageCallBack(clientInterface);		
		binder.bindNicMsgRecipientNameReady(clientInterface);			
		binder.bindOnDeletedByFriendCallback(clientInterface);
		binder.bindOnTypingCallBack(clientInterface);
		binder.bindPingReceivedCallback(clientInterface);
		binder.bindRegisterDeviceIdCallBack(clientInterface);
		binder.bindResponseNetralOnStatusCallback(clientInterface);
		binder.bindResponseOnStatusCallback(clientInterface);
		binder.bindResponsePoolCallBack(clientInterface);
		binder.bindRestoreFromServerCallBack(clientInterface);						
		binder.bindUpdatedTopicMemberCallBack(clientInterface);
		binder.bindUploadChat(clientInterface);
		binder.bindUploadFizzlink(clientInterface);
		binder.bindUploadPool(clientInterface);
		binder.bindDownloadFizzlink(clientInterface);
		binder.bindUploadStartSendingCallback(clientInterface);			
		binder.bindUploadStatus(clientInterface);			
		binder.bindVoiceChatReceivedCallback(clientInterface);
		binder.bindHasGroupDeleteCallBack(clientInterface);
		binder.bindDownloadChat(clientInterface);
		
		// These four trailing calls are what SignalBinderCall binds and what
		// SignalBinderGeneralNonCall leaves out; without them this list equals that class's list.
		binder.bindVoiceCallIncoming(clientInterface);
		binder.bindHangDoneCall(clientInterface);
		binder.bindNetworkHasChange(clientInterface);
		binder.bindPhoneCallStateListener(clientInterface);	

		// Reached only after all 47 bind calls return, so an exception from any of them leaves the
		// flag false and unBind will not undo the calls that did succeed.
		setBound(true);
	}

	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		// The flag records only that bind finished on this instance; the binder and client passed
		// here are not compared with those given to bind.
		if(isBound()) {
			binder.unBindAudioReceivedCallback(clientInterface);
			binder.unBindBCASTResponseCallback(clientInterface);
			binder.unBindBlacklistNicNameReady(clientInterface);
			binder.unBindCommentOnStatusCallback(clientInterface);
			binder.unBindDataFileReceivedCallback(clientInterface); 
			binder.unBindDeletedTopicConverenceCallBack(clientInterface);
			binder.unBindDeliveryStatusUpdateCallback(clientInterface);
			binder.unBindDeviceIdNPinRegisteredCallBack(clientInterface);
			binder.unBindDownloadPool(clientInterface);
			binder.unBindDownloadStatus(clientInterface);
			binder.unBindFizzlinkUploadCallBack(clientInterface);
			binder.unBindFriendProfileUpdate(clientInterface);
			binder.unBindHasNewFriendCallback(clientInterface);
			binder.unBindHasNewMessageCallBack(clientInterface);
			binder.unBindHasNewMessageConverenceCallBack(clientInterface);
			// This call and the next spell unbind with a lowercase b on the binder; they undo
			// bindHasNewNicMessageCallBack and bindHasNewObjectCommentCallBack.
			binder.unbindHasNewNicMessageCallBack(clientInterface);
			binder.unbindHasNewObjectCommentCallBack(clientInterface);
			binder.unBindHasNewTopicConverenceCallBack(clientInterface);
			binder.unBindHasTheme(clientInterface);
			binder.unBindHasUserActivityUpdateCallBack(clientInterface);
			binder.unBindImageReceivedCallback(clientInterface);
			binder.unBindMainViewFriendProfileUpdate(clientInterface);
			binder.unBindNewFriendAddedCallback(clientInterface);
			binder.unBindNewServerMessageCallBack(clientInterface);
			binder.unBindNicMsgRecipientNameReady(clientInterface);
			binder.unBindOnDeletedByFriendCallback(clientInterface);
			binder.unBindOnTypingCallBack(clientInterface);
			binder.unBindPingReceivedCallback(clientInterface);
			binder.unBindRegisterDeviceIdCallBack(clientInterface);
			binder.unBindResponseNetralOnStatusCallback(clientInterface);
			binder.unBindResponseOnStatusCallback(clientInterface);
			binder.unBindResponsePoolCallBack(clientInterface);
			binder.unBindRestoreFromServerCallBack(clientInterface);
			binder.unBindUpdatedTopicMemberCallBack(clientInterface);
			binder.unBindUploadChat(clientInterface);
			binder.unBindUploadFizzlink(clientInterface);
			binder.unBindUploadPool(clientInterface);
			binder.unBindDownloadFizzlink(clientInterface);			
			binder.unBindUploadStartSendingCallback(clientInterface);
			binder.unBindUploadStatus(clientInterface);
			binder.unBindVoiceChatReceivedCallback(clientInterface);
			binder.unBindHasGroupDeleteCallBack(clientInterface);
			binder.unBindDownloadChat(clientInterface);
			
			// The four call unbindings come last, just as their bindings came last in bind.
			binder.unBindVoiceCallIncoming(clientInterface);
			binder.unBindHangDoneCall(clientInterface);
			binder.unBindNetworkHasChange(clientInterface);
			binder.unBindPhoneCallStateListener(clientInterface);	
		}
	}

}
