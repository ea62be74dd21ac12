package com.bradera.backup;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.util.List;

/**
 * Inserts the fetched categories in bulk, then chains a category-list fetch. It sets no restored
 * flag itself and leaves that to the list writer.
 */
class FriendAliasCategoryExecutor$WriteCategoryToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public FriendAliasCategoryExecutor$WriteCategoryToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteCategoryToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        fls.insertBulkCategory(cmo);
        cmo.clear();
        // Action 8 is ACTION_TYPE_GET_CATEGORY_LIST, requested with no message because GET actions
        // never read mMsg. It is queued only after the categories are inserted, so the list
        // writer's idCategoryFromIdHelper lookups can see them.
        FriendAliasCategoryExecutor runn = new FriendAliasCategoryExecutor(this.mService, CatfishService.getRegistrationServer(), this.mIfclient, null, 8);
        this.mService.postToServiceHandler(runn, 1);
    }
}
