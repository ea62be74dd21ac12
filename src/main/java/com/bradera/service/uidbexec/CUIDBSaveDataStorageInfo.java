/*
 * Writes updated message info to one of two stores chosen by view type. Nothing is posted back,
 * since the executor has no client.
 */
package com.bradera.service.uidbexec;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;

public class CUIDBSaveDataStorageInfo extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBSendMessageExecutor";
    private final CatfishMessageObject mCmo;
    private final int mViewType;

    public CUIDBSaveDataStorageInfo(CatfishMessageObject message, int viewType) {
        super(null, null, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
        mCmo = message;
        mViewType = viewType;
    }

    @Override
    public void run() {

        // View type 1 sends the update to the pool store, and any other value, such as 0, goes to
        // the main data store.
        if(mViewType == 1){
            PoolDataStorage poolDataStorage = new PoolDataStorage(getCatfishService());
            poolDataStorage.updateMessageInfo(mMessage);
        }else{
            CatfishDataStorage dataStorage = new CatfishDataStorage(getCatfishService());
            dataStorage.updateMessageInfo(mMessage);
        }
        
    }
}
