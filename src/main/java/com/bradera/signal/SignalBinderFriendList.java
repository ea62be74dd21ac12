/*
 * Passes a client interface to seven binder bind methods: new friend, comment and response on
 * status, new phone contact, new friend added, declined invitation and friend status comment. It
 * then sets the bound flag. unBind calls the seven unbind counterparts only when that flag is set.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class SignalBinderFriendList extends SignalBinder {

	

	@Override
	public void bind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		binder.bindHasNewFriendCallback(clientInterface);
		binder.bindCommentOnStatusCallback(clientInterface);			
		binder.bindResponseOnStatusCallback(clientInterface);
		binder.bindHasNewPhoneContactCallback(clientInterface);
		binder.bindNewFriendAddedCallback(clientInterface);
		binder.bindHasDeclineInvitationCallback(clientInterface);
		binder.bindFriendHasStatusCommentCallBack(clientInterface);

		setBound(true);
		
	}

	@Override
	public void unBind(ICatfishUIBinder binder, ClientInterface clientInterface) {
		// The check is per instance, so a SignalBinderFriendList whose bind never ran makes no
		// binder calls here.
		if(isBound()) {
			binder.unBindHasNewFriendCallback(clientInterface);
			binder.unBindCommentOnStatusCallback(clientInterface);
			binder.unBindResponseOnStatusCallback(clientInterface);
			binder.unBindHasNewPhoneContactCallback(clientInterface);
			binder.unBindNewFriendAddedCallback(clientInterface);
			binder.unBindHasDeclineInvitationCallback(clientInterface);
			binder.unBindFriendHasStatusCommentCallBack(clientInterface);
		}

	}

}
