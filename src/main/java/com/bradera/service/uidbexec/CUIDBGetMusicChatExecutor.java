/*
 * Loads the music items of a conversation and posts the converted rows under the music
 * conversation key. It first sets is_channel from the second part of the conversation key. It then
 * picks a query by mMessage.type: two exact values go to CatfishDataStorage queries, and every
 * other type goes to the group pool query. The cursor is closed after posting, and also when no
 * client is there to receive it.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBGetMusicChatExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = CUIDBGetMusicChatExecutor.class.getSimpleName();

    public CUIDBGetMusicChatExecutor(ICatfishClientInterface ifClient, CatfishMessageObject message) {
        super(null, ifClient, message, CatfishUIBinder.DatabaseRequestOP.GET_MUSIC);
    }

   @Override
    public void run() {
       Cursor musicConv = null;
        Log.d(TAG, "... CUIDBGetMusicChatExecutor:"+mOperation+" "+mMessage.conversation_key+" "+mMessage.type+" "+mMessage.sequence);
       // Same split as the limited chat reader: only a key containing ':' updates is_channel,
       // using its second part.
       String[] convKeyList = mMessage.conversation_key.split(":");
       if (convKeyList.length > 1) {
           FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
           mMessage.is_channel = fds.isOfficialExists(convKeyList[1]);
           Log.d(TAG, ">>> CUIDBGetMusicChatExecutor is_channel:" + mMessage.is_channel);
       }
       // Exact matches on 103 and 101 select the two CatfishDataStorage queries; any other type,
       // for example 0, falls to PoolDataStorage.
       if(mMessage.type == 103) {
           CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());
           musicConv = ds.getMusicConversationBCVoice(mMessage);
       } else if(mMessage.type == 101) {
           CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());
           musicConv = ds.getMusicConversation(mMessage);
       } else {
           PoolDataStorage pds = new PoolDataStorage(getCatfishService());
           musicConv = pds.getGroupMusicConversation(mMessage);
       }

       if (mIfclient != null && !mIfclient.isFinish()) {
           // mOperation is GET_MUSIC as set by the constructor, so every branch converts the rows
           // the same way.
           Object returnObj = mIfclient.transfromDBCursor(mOperation, musicConv, 0);
           CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_MUSIC_CONVERSATION", returnObj, 0);
           postResponse(response);
       }

       // The cursor is closed whether or not a response was posted, because the client check above
       // does not return.
       if(musicConv!=null) {
            musicConv.close();
        }
    }
}
