/*
 * Stores fizzlink download data for a message and, when built with an operation, runs a follow-up
 * step based on whether the store succeeded. With the one-argument constructor, only the store
 * happens.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.ICatfishClientInterface;

public class CUIDBSaveFizzlinkDlChace extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBSendMessageExecutor";
    /**
     * This flag is set only by the three-argument constructor, and it decides whether the
     * operation switch runs at all.
     */
    private boolean mHasAdditionalOperation = false;

    public CUIDBSaveFizzlinkDlChace(CatfishMessageObject message) {
        super(null, null, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    /**
     * The client given here is called directly on failure, so it must not be null when the backup
     * operation is used.
     */
    public CUIDBSaveFizzlinkDlChace(CatfishMessageObject message, ICatfishClientInterface ifclient, CatfishUIBinder.DatabaseRequestOP operation) {
        super(null, ifclient, message, operation);
        mHasAdditionalOperation = true;
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        FizzlinkDataStorage storage = new FizzlinkDataStorage(catfishService);
        boolean insert = storage.storeFizzlinkDownloadData(mMessage);
        if (mHasAdditionalOperation) {
            switch (mOperation) {
                case BACKUP_SAVED_FIZZLINK: {
                    // After a successful store, the backup request is queued as a new executor on
                    // the database handler rather than run inline. A failed store reports an error
                    // to the client instead.
                    if (insert) {
                        getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(null, mIfclient, mMessage, mOperation));
                    } else {
                        mIfclient.onError();
                    }
                }
                default:
                    break;
            }
        }
    }
}
