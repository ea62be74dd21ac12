/*
 * Records that a friend's item was opened, choosing the recent-open, comment or like record by
 * action code; no client is given and no response is posted.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishUIBinder;

public class CUIDBUpdateOpen extends CUIDatabaseExecutorBase {

	private static final String TAG = "CUIDBSendMessageExecutor";

	private final String mFriendPin;
	private int mActionOpen = 0;
	public CUIDBUpdateOpen(String friendPin, int actionOpen) {
		super(null, null, null,
				(CatfishUIBinder.DatabaseRequestOP.UNKNOWN));
		mFriendPin = friendPin;
		mActionOpen = actionOpen;
	}
	public void run() {
		CatfishDataStorage dataStorage = 
				new CatfishDataStorage(getCatfishService());
		// Codes 1, 2 and 3 each pick one save call; any other value writes nothing.
		switch (mActionOpen){
			case 1:
			{
				dataStorage.saveUpdateRecentOpen(mFriendPin);
				break;
			}
			case 2:
			{
				dataStorage.saveUpdateRecentOpenComment(mFriendPin);
				break;
			}
			case 3:
			{
				dataStorage.saveUpdateRecentOpenLike(mFriendPin);
				break;
			}
			
		}
	}

}
