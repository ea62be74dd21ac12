/*
 * Passes a client interface to nine binder bind methods: upload and download status, new message,
 * friend profile update, comment, response and Netral response on status, Fizzlink upload, and
 * incoming voice call. It then sets the bound flag. unBind calls the nine unbind counterparts only
 * when the flag is set.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderComment extends SignalBinder {

	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindUploadStatus(clientInterface);
		binder.bindDownloadStatus(clientInterface);
		binder.bindHasNewMessageCallBack(clientInterface);
		binder.bindFriendProfileUpdate(clientInterface);
		binder.bindCommentOnStatusCallback(clientInterface);
		binder.bindResponseOnStatusCallback(clientInterface);
		binder.bindResponseNetralOnStatusCallback(clientInterface);
		binder.bindFizzlinkUploadCallBack(clientInterface);
		binder.bindVoiceCallIncoming(clientInterface);
		// Set after all nine calls, so an exception partway through leaves unBind with nothing to
		// do.
		setBound(true);
	}


	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		if(isBound()) {
			binder.unBindUploadStatus(clientInterface);
			binder.unBindDownloadStatus(clientInterface);
			binder.unBindHasNewMessageCallBack(clientInterface);
			binder.unBindFriendProfileUpdate(clientInterface);
			binder.unBindCommentOnStatusCallback(clientInterface);
			binder.unBindResponseOnStatusCallback(clientInterface);
			binder.unBindResponseNetralOnStatusCallback(clientInterface);
			binder.unBindFizzlinkUploadCallBack(clientInterface);
			binder.unBindVoiceCallIncoming(clientInterface);
		}
	}

}
