/*
 * Records a recent-update entry for a recipient when the action code is 1, which means a newly
 * accepted friend. Any other action code only produces a log line.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class CUIDBRecentUpdate extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBRecentUpdate";
    private String mRecipient = null;
    private int mAction = 0;

    public CUIDBRecentUpdate(ICatfishClientInterface ifclient, String recipient, int action) {
        super(ifclient);
        mRecipient = recipient;
        mAction = action;
    }

    @Override
    public void run() {
        Log.d(TAG, "add to recent update action : " + mAction + ", recipient : " + mRecipient);
        CatfishService catfishService = getCatfishService();
        CatfishDataStorage data = new CatfishDataStorage(catfishService);
        if (mAction == 1) {
            // add new friend
            Log.d(TAG, "Menambah teman di recent update 2");
            // The string resource is looked up by name at run time. If the name is missing, the id
            // comes back as 0, and the following getString call then throws.
            int resId = getCatfishService().getResources().getIdentifier("rac_friend_new_friend", "string", "com.bradera");
            // The update kind is stored as the enum's ordinal, so reordering UpdateRecent would
            // change what stored rows mean.
            data.addRecentupdates(mRecipient, CatfishService.UpdateRecent.ACCEPTFRIEND.ordinal(), getCatfishService().getString(resId), CatfishRESTAPI.uniqueMonotonicSequence());
        }
    }
}
