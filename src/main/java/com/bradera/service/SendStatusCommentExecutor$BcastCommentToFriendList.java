package com.bradera.service;

import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcasts a comment or sticker to the recipient's friend list. The service reschedules it on
 * failure and calls dropRunnable when it gives up.
 */
class SendStatusCommentExecutor$BcastCommentToFriendList implements IDropableRunnable, Runnable {
   private CatfishRESTAPI catfishRestAPI = null;
   public int scheduleNum = 0;
   private long mAge;

   final SendStatusCommentExecutor mExecutor;

   SendStatusCommentExecutor$BcastCommentToFriendList(SendStatusCommentExecutor executor) {
      this.mExecutor = executor;
      this.mAge = System.currentTimeMillis();
   }


   /**
    * Removing the task state stops a later resume from resending a message already marked DROP.
    */
   public void dropRunnable() {
      Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
      this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
      this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor$UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI$MessageDeliveryStatus.DROP));
   }

   public long getAge() {
      return this.mAge;
   }

   public int getScheduleNum() {
      return this.scheduleNum;
   }

   public void incraseScheduleNum() {
      ++this.scheduleNum;
   }

   /**
    * run calls catfishRestAPI without a null check, so this must be set before it runs.
    */
   public void setRestAPI(CatfishRESTAPI aRest) {
      this.catfishRestAPI = aRest;
   }

   public void run() {
      CatfishRESTAPI$CatfishResult result;
      // Sticker messages hold JSON with "sendid" and "message". If parsing fails, both are sent as
      // null.
      if(CatfishRESTAPI$MessageType.STIKER_MESSAGE_STATUS == this.mExecutor.mMessageType) {
         Log.d("SendStatusCommentExecutor", "faruk investigate Masuk sticker = " + this.mExecutor.mMessage);
         String sendid = null;
         String message = null;

         try {
            JSONObject jsonObject = new JSONObject(this.mExecutor.mMessage);
            sendid = jsonObject.getString("sendid");
            message = jsonObject.getString("message");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         result = this.catfishRestAPI.friendlistBcastSticker(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, message, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient, sendid);
      } else {
         result = this.catfishRestAPI.friendlistBcast(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, this.mExecutor.mMessage, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient);
      }

      // Success clears task state and marks SENT. Failure keeps the state and retries. Any other
      // result clears the state and marks DROP.
      if(result.hasSuccess()) {
         this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor$UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI$MessageDeliveryStatus.SENT));
         Log.e("SendStatusCommentExecutor", "sattus komen send:" + this.mExecutor.mMessageType.ordinal());
      } else if(result.hasFailure()) {
         // The host is refreshed before rescheduling, so the retry may go to a different server.
         this.mExecutor.mServer = CatfishService.getServerHost();
         this.mExecutor.mService.scheduleRunnableToService(this, 1);
      } else {
         this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
         Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor$UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI$MessageDeliveryStatus.DROP));
      }

      result.cleaningup();
   }
}
