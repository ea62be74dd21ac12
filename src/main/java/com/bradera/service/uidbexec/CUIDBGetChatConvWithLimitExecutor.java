/*
 * Loads a page of a conversation, using flags on the message to pick one of four queries: latest
 * message, quoted position by data_sequence, search results or a plain limited read. Before
 * querying, it sets is_channel on the message from the second part of the conversation key,
 * because every storage query takes the whole message. A null cursor ends the run; otherwise the
 * client converts the rows and the result is posted under the with-limit key.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

public class CUIDBGetChatConvWithLimitExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetChatConvWithLimitExecutor";

    public CUIDBGetChatConvWithLimitExecutor(ICatfishClientInterface ifClient, CatfishMessageObject message) {
        super(null, ifClient, message, CatfishUIBinder.DatabaseRequestOP.GET_CONVERSATION);
    }

   @Override
    public void run() {
       Cursor chatConv = null;
       CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());
       FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
       // The key is split on ':', so a key "a:b" gives ["a","b"] and "b" is checked; a key with no
       // ':' yields one element and leaves is_channel as it was.
       String[] convKeyList = mMessage.conversation_key.split(":");
       if (convKeyList.length > 1) {
           mMessage.is_channel = fds.isOfficialExists(convKeyList[1]);
           Log.d(TAG, ">>> CUIDBGetChatConvWithLimitExecutor is_channel:" + mMessage.is_channel);
       }
       // is_latest outranks both data_sequence and is_search, so a latest request ignores them.
       if (mMessage.is_latest == false) {
           // A positive data_sequence selects the quoted query ahead of search; zero or a negative
           // value falls through to search or to the plain limited read.
           if (mMessage.data_sequence>0) {
               chatConv = ds.getChatConvWithLimitQuoted(mMessage);
               Log.d(TAG, ">>> CUIDBGetChatConvWithLimitExecutor mMessage.data_sequence > 0");
               if (chatConv == null) {
                   // A null quoted result posts a false CUISimpleResponse straight to the main
                   // handler, and run then returns at the null check below.
                   getCatfishService().postToMainHandler(new CUISimpleResponse(mIfclient, false));
               }
           } else {
               if (mMessage.is_search) {
                   chatConv = ds.getChatConvSearchResult(mMessage);
                   Log.d(TAG, ">>> CUIDBGetChatConvWithLimitExecutor mMessage.data_sequence > 0");
                   if (chatConv == null) {
                       // Search mirrors the quoted path: a null cursor makes the client see only
                       // the false simple response.
                       getCatfishService().postToMainHandler(new CUISimpleResponse(mIfclient, false));
                   }
               } else {

                   chatConv = ds.getChatConvWithLimit(mMessage);
                   Log.d(TAG, ">>> CUIDBGetChatConvWithLimitExecutor Normal limit");
               }
           }
       } else {
           chatConv = ds.getChatConvLatestMsg(mMessage);
           Log.d(TAG, ">>> CUIDBGetChatConvWithLimitExecutor mMessage.isLatest");
       }

       // Returning here means no converted response is posted; only the quoted and search branches
       // first send the false simple response.
       if(chatConv == null) return;
       if (mIfclient != null && !mIfclient.isFinish()) {
           Object returnObj = mIfclient.transfromDBCursor(mOperation, chatConv, 0);
           CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_CONVERSATION_WITHLIMIT", returnObj, 0);
           postResponse(response);
       }

       // Reached whether or not the client was still active, so a non-null cursor is closed even
       // when nothing was posted.
       if(chatConv!=null) {
            chatConv.close();
        }
    }

}
