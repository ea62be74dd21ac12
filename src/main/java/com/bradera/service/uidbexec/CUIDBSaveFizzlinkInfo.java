/*
 * Saves fizzlink info for a message into the group (pool) store or the main store, depending on
 * the flag set at construction. No response is posted.
 */
package com.bradera.service.uidbexec;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;

public class CUIDBSaveFizzlinkInfo extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBSaveFizzlinkInfo";
    private boolean mIsGroup = false;

    public CUIDBSaveFizzlinkInfo(CatfishMessageObject message, boolean isGroup) {
        super(null, null, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
        mIsGroup = isGroup;
    }

    @Override
    public void run() {
        // A true flag sends the update to the pool store, and false sends it to the main data
        // store.
        if(mIsGroup){
            PoolDataStorage poolDataStorage = new PoolDataStorage(getCatfishService());
            poolDataStorage.updateFizzlinkMessageInfo(mMessage);
        }else{
            CatfishDataStorage dataStorage = new CatfishDataStorage(getCatfishService());
            dataStorage.updateFizzlinkMessageInfo(mMessage);
        }
        
    }
}
