package com.bradera.service;

import android.database.Cursor;

import com.bradera.util.Log;

/**
 * Finds the row by user pin, conversation key, sequence and recipient, the same values used when
 * storing. A changed sequence would miss the row.
 */
class SendStatusCommentExecutor$UpdateSendMessageStatusToDB implements Runnable {
    final SendStatusCommentExecutor mExecutor;
    private CatfishRESTAPI$MessageDeliveryStatus mDeliveryStatus;

    public SendStatusCommentExecutor$UpdateSendMessageStatusToDB(SendStatusCommentExecutor executor, CatfishRESTAPI$MessageDeliveryStatus deliveryStatus) {
        this.mExecutor = executor;
        this.mDeliveryStatus = deliveryStatus;
    }

    public void run() {
        CatfishDataStorage cddb = new CatfishDataStorage(this.mExecutor.mService);
        CatfishMessageObject msg = CatfishMessageObject.obtain();
        msg.userpin = this.mExecutor.mUserpin;
        msg.conversation_key = this.mExecutor.mConvKey;
        msg.sequence = this.mExecutor.mSequence;
        msg.recipient = this.mExecutor.mRecipient;
        msg.deliverystatus = this.mDeliveryStatus;
        // The client is refreshed only after a successful update. A failed update is logged and
        // not retried.
        if (cddb.updateMessageSentStatusWConvkey(msg, null)) {
            if (this.mExecutor.mIfClient != null && !this.mExecutor.mIfClient.isFinish()) {
                // requery now to get the updated cursor
                Cursor c = cddb.getChatConversation(this.mExecutor.mConvKey);
                this.mExecutor.mService.postToMainHandler(new SendStatusCommentExecutor$InvokeClientCallback(this.mExecutor,
                        this.mExecutor.mIfClient, c));
            }
        } else {
            Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: UPDATE SEND STATUS FAIL: " + String.valueOf(msg.deliverystatus.ordinal()));
        }

        msg.recycle();
    }
}
