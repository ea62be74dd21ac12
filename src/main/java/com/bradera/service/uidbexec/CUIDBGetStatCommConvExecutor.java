/*
 * Loads a status-comment conversation and posts its open cursor to the client. When the
 * conversation belongs to the current user, it also clears the unread status-comment counter.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetStatCommConvExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetStatCommConvExecutor";

    public CUIDBGetStatCommConvExecutor(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message,CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        CatfishDataStorage catfishDataStorage = new CatfishDataStorage(catfishService);

        // query the database for GET_CHAT_CONVERSATION
        Cursor cursor = catfishDataStorage.getChatConversation(mMessage);
        // The key is taken as colon-separated parts with the owner's PIN second, for example "A:B"
        // gives owner "B". A key with no colon makes index 1 go out of range and throws.
        String[] sender = mMessage.conversation_key.split(":");
        // The unread counter is reset only after the conversation has been queried, and only for
        // the user's own conversation.
        if (sender[1].compareTo(CatfishService.getUserPIN()) == 0) {
            catfishDataStorage.resetUnreadStatusCommentCount();
        }
        postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_STATCOMM_CONVERSATION_KEY", cursor));
    }
}
