/*
 * Builds a data store and branches on which pool recipient field is being added: photo, title or
 * description. No branch currently reads or writes data.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;

public class CUIDBPoolAddRecipient extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetBlacklistNicExecutor";
    private static CatfishMessageObject mCmo = null;
    private PoolRecipient mRec;

    /**
     * This enum picks which field of the pool recipient the executor handles.
     */
    public enum PoolRecipient {
        PHOTO,
        TITLE,
        DESC
    }

    public CUIDBPoolAddRecipient(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message,
            PoolRecipient rec) {
        super(ifclient);
        mCmo = message;
        mRec = rec;
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        CatfishDataStorage catfishDataStorage = new CatfishDataStorage(catfishService);

        switch (mRec) {
            case PHOTO: {
                break;
            }
            case TITLE: {
                break;
            }
            case DESC: {
                break;
            }
        }

    }
}
