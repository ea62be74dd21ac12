package com.bradera.backup;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.util.Log;

import java.util.List;

/**
 * Stores the fetched alias list in bulk, then sets the alias-restored flag and reports response
 * code 0 to the client. This happens for any input, so an empty or malformed array still marks
 * aliases as restored.
 */
class FriendAliasCategoryExecutor$WriteAliasToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public FriendAliasCategoryExecutor$WriteAliasToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteAliasToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        fls.SetBulkAlias(cmo);
        cmo.clear();
        FriendAliasCategoryExecutor.getBackupStatusPreferences().edit().putInt(BraderaBackupHelper.PREFS_ALIAS_LIST_RESTORED, 1).commit();
        this.mService.postToMainHandler(new CUIObjectResponse(this.mIfclient, null, 0));
    }
}
