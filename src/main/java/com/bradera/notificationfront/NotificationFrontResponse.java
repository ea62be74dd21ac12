/*
 * Runs a UI response that, only when its key equals FRIEND_ALIAS, passes the message object's
 * username and userpin to the client's onGetFriendAlias; any other key makes run do nothing.
 */
package com.bradera.notificationfront;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIResponseExecutor;

public class NotificationFrontResponse extends CUIResponseExecutor  {
	public static final String FRIEND_ALIAS = "friendAlias";
	
	private ICatfishClientInterface mClient = null;
	private CatfishMessageObject mCmo = null;
	private String mKey = "";
	
	public NotificationFrontResponse(ICatfishClientInterface client, String key, CatfishMessageObject cmo) {
		super(client);
		mCmo = cmo;
		mKey = key;
		mClient = client;
	}

	@Override
	public void run() {
		// A null key passed to the constructor makes this throw NullPointerException.
		if( mKey.equals(FRIEND_ALIAS)) {
			mClient.onGetFriendAlias(mCmo.username, mCmo.userpin);
		}
	}
}
