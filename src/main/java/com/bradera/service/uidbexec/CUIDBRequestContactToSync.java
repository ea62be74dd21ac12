/*
 * Loads external contacts to sync, filtered by the message type and leaving out one category of
 * suggestions. The client converts the result into an object, which is posted as the
 * external-contact response.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBRequestContactToSync extends CUIDatabaseExecutorBase {
    private String TAG = CUIDBRequestContactToSync.class.getSimpleName();

    public CUIDBRequestContactToSync(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message, CatfishUIBinder.DatabaseRequestOP.GET_CONTACT_TO_SYNC);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        FriendListDataStorage flStorage = new FriendListDataStorage(catfishService);
        Cursor c = flStorage.getExternalFriendListNoYouMayKnow(mMessage.type);
        if(c!=null) {
            c.getCount();
        }

        // A missing or finished client skips conversion and posting, but the cursor is still
        // closed below.
        if(mIfclient!=null && !mIfclient.isFinish()) {
            // Conversion uses the operation fixed in the constructor with mode 0, and a null
            // cursor is passed through as is.
            Object dbObj = mIfclient.transfromDBCursor(mOperation,c, 0);
            Log.d(TAG,"~~~CUIDBRequestContactToSync~~~ run() "+(c!=null ? String.valueOf(c.getCount()) : "null"));
            postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_EXTERNAL_CONTACT", dbObj));

        }

        // The cursor is closed whatever the client state was, because only the converted object
        // leaves this method.
        if(c!=null) {
            c.close();
            Log.d(TAG,"~~~ cursor is not null ~~~");
        } else {
            Log.d(TAG,"~~~ cursor is null ~~~");
        }
    }
}
