package com.bradera.service;

import com.bradera.util.Log;

/**
 * Broadcasts the text passed in rather than mMessage. It never saves or deletes task state, so
 * every outcome only updates the row status.
 */
class SendStatusCommentExecutor$BcastLongCommentToFriendList implements IDropableRunnable, Runnable {
   final SendStatusCommentExecutor mExecutor;
   private CatfishRESTAPI catfishRestAPI = null;
   public int scheduleNum = 0;
   private long mAge;
   private String longMessage = null;

    public SendStatusCommentExecutor$BcastLongCommentToFriendList(SendStatusCommentExecutor executor, String message) {
      this.mExecutor = executor;
      this.mAge = System.currentTimeMillis();
      this.longMessage = message;
   }


   public void dropRunnable() {
      Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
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
    * This must be set before run, which uses it without a null check.
    */
   public void setRestAPI(CatfishRESTAPI aRest) {
      this.catfishRestAPI = aRest;
   }

   public void run() {
      CatfishRESTAPI$CatfishResult result;
      // The type is read at run time, so it reflects whatever LongMessageRunnable last set.
      result = this.catfishRestAPI.friendlistBcast(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, this.longMessage, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient);

      if(result.hasSuccess()) {
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor$UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI$MessageDeliveryStatus.SENT));
      } else if(result.hasFailure()) {
         // The retry uses the current host and the same sequence.
         this.mExecutor.mServer = CatfishService.getServerHost();
         this.mExecutor.mService.scheduleRunnableToService(this, 1);
      } else {
         Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor$UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI$MessageDeliveryStatus.DROP));
      }

      result.cleaningup();
   }
}
