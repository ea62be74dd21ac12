package com.bradera.backup;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.util.Log;

import java.util.List;

/**
 * Adds each fetched friend, by key, to the category matching the idHelper the server stored for
 * that friend. The friend's current alias is looked up and stored with the entry.
 */
class FriendAliasCategoryExecutor$WriteCategoryListToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public FriendAliasCategoryExecutor$WriteCategoryListToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteCategoryListToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        for (CatfishMessageObject cfloop : cmo) {
            String recipientValue = cfloop.data;
            String key = cfloop.recipient;
            String alias = fls.getFriendAlias(key);
            // the stored value is the category's idHelper, mapped to its category id below
            int idHelper = Integer.parseInt(recipientValue);
            // Negative idHelpers are logged and skipped; the restored flag and the success
            // response below are still sent.
            if (idHelper >= 0) {
                int catID = fls.idCategoryFromIdHelper(idHelper);
                Log.d(FriendAliasCategoryExecutor.TAG, " Write:" + catID + " " + alias + " " + key);
                fls.addToCategory(catID, key, alias);
            } else {
                Log.d(FriendAliasCategoryExecutor.TAG, "!!! ERROR Write:" + idHelper + " " + alias + " " + key);
            }
        }
        cmo.clear();
        FriendAliasCategoryExecutor.getBackupStatusPreferences().edit().putInt(BraderaBackupHelper.PREFS_CATEGORYC_STATUS_RESTORED, 1).commit();
        this.mService.postToMainHandler(new CUIObjectResponse(this.mIfclient, null, 0));
    }
}
