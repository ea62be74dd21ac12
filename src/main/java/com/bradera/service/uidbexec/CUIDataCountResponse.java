/*
 * Carries a count back to a client: run passes the stored value to the client's onDataCount.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIResponseExecutor;

class CUIDataCountResponse
	extends CUIResponseExecutor {
	final CUIDatabaseRequestExecutor executor;
	final int unreadStatusCommentCount;
	
	CUIDataCountResponse(CUIDatabaseRequestExecutor executor,
			ICatfishClientInterface unreadStatusInstance, int unreadStatusCommentCount) {
		super(unreadStatusInstance);
		this.executor = executor;
		this.unreadStatusCommentCount = unreadStatusCommentCount;
	}

	@Override
	public void run() {
		// The client is called without a check, so the client given at construction must be
		// non-null.
		ifselfclient.onDataCount(unreadStatusCommentCount);
	}

}
