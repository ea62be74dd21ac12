/*
 * Delivers a database read result to the client that asked for it, turning the action into the
 * numeric code passed to onObjectResponse.
 */
package com.bradera.sticker;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.util.Log;

public class StickernewDatabaseResponse extends CUIResponseExecutor {

    private static final String TAG = "StickernewDatabaseResponse";
    StickernewDatabaseExecutor.StickernewDatabaseAction mAction = null;
	
	public StickernewDatabaseResponse(ICatfishClientInterface ifselfclient,
			Object dataResult, StickernewDatabaseExecutor.StickernewDatabaseAction action) {
		super(ifselfclient, dataResult);
		mAction = action;
	}

	@Override
	public void run() {
		// Skips delivery when the client is null or finished, so a result that arrives after the
		// client has ended is dropped.
		if ((ifselfclient != null) && (!ifselfclient.isFinish())) {
            // Response codes: 8 = all packages, 9 = sticker items, 10 = sticker path
            switch (mAction) {
                case GET_ALL_PACKAGE:
                    Log.d(TAG, "rian masuk RESPONSE GET_ALL_PACKAGE");
                    ifselfclient.onObjectResponse(8, objectResult, 0);
                    break;

                case GET_STICKERS_DATA:
                    ifselfclient.onObjectResponse(9, objectResult, 0);
                    break;

                case GET_STICKER_PATH:
                    ifselfclient.onObjectResponse(10, objectResult, 0);
                    break;

                // Insert actions reach here and deliver nothing; the executor posts no response
                // for them in any case.
                default:
                    break;
            }
		}		
	}

}
