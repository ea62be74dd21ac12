/*
 * Checks whether the message's sender PIN is in the friend list and posts the raw cursor to the
 * client. The message's binary type goes along as an extra value in the response.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBIsThisFriendExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBIsThisFriendExecutor";

    public CUIDBIsThisFriendExecutor(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message,CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        FriendListDataStorage flStorage = new FriendListDataStorage(catfishService);

        Cursor cursor = flStorage.isThisOurFriend(mMessage.senderpin);
        // The cursor is handed over open and is neither checked for null nor closed here, so the
        // response consumer owns it.
        postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.IS_THIS_FRIEND", cursor, mMessage.binarytype));
    }
}
