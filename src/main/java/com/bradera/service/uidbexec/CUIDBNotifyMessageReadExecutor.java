/*
 * Marks a recipient's messages as read locally, then queues a service-side executor that sends the
 * read notice to the current server host. No client is involved, so nothing is posted back.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.uisvcexec.UIClientNotifyMessageReadExecutor;
import com.bradera.util.Log;

public class CUIDBNotifyMessageReadExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBNotifyMessageReadExecutor";

    public CUIDBNotifyMessageReadExecutor(
            CatfishMessageObject message) {
        super(null, null, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        FriendListDataStorage storage = new FriendListDataStorage(catfishService);
        Log.d(TAG, "Set UNREAD STATUS to 0:" + mMessage.recipient);
        // The unread status and its long value are both set to zero before the network notice is
        // queued, so the local state changes even if the later send fails.
        storage.setUnReadMessageStatus(mMessage.recipient, 0, 0L);
        catfishService.postToServiceHandler( new UIClientNotifyMessageReadExecutor(catfishService, CatfishService.getCurrentServerHost(), mMessage));
    }
}
