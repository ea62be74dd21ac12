/*
 * Reads one chat conversation for the given message and posts either the converted rows or only
 * their row count, as the message's is_need_count flag decides. The cursor is opened before the
 * client check and is closed at the end whether or not anything was posted.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetChatConvExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetChatConvExecutor";

    public CUIDBGetChatConvExecutor(ICatfishClientInterface ifClient, CatfishMessageObject message) {
        // No UI binder is passed, and the operation is fixed to GET_CONVERSATION, which is also
        // what transfromDBCursor receives in run.
        super(null, ifClient, message, CatfishUIBinder.DatabaseRequestOP.GET_CONVERSATION);
    }

   @Override
    public void run() {
       Cursor chatConv;
       CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());

       chatConv = ds.getChatConversation(mMessage);
       if (mIfclient != null && !mIfclient.isFinish()) {
           CUIDatabaseResponse response;
           // When is_need_count is false, the rows go through transfromDBCursor; otherwise only
           // getCount is sent, so a cursor with 12 rows posts the Integer 12 under the count key.
           if (mMessage.is_need_count == false) {
               Object returnObj = mIfclient.transfromDBCursor(mOperation, chatConv, 0);
               response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_CONVERSATION", returnObj);

           } else {

               Integer count = chatConv.getCount();
               response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_CONVERSATION_COUNT", count);
           }
           postResponse(response);
       }

       if (chatConv != null) {
            chatConv.close();
        }
    }
}
