package com.bradera.service;

public class SendStatusCommentExecutor$LongMessageRunnable implements Runnable {
   final SendStatusCommentExecutor mExecutor;
   private ICatfishClientInterface mInterfaceClient = null;
   private CatfishMessageObject message = null;

    public SendStatusCommentExecutor$LongMessageRunnable(SendStatusCommentExecutor executor, ICatfishClientInterface intf, CatfishMessageObject message) {
      this.mExecutor = executor;
      this.mInterfaceClient = intf;
      this.message = message;
   }

   /**
    * Saves the full text to a file and queues its upload with the first 210 characters as preview.
    * The executor's type becomes LONGSTATUSCOMMENT for the later status update.
    */
   public void run() {
      LongMessageExecutor executor = new LongMessageExecutor(this.message.message, this.message.sequence);
      String filePath = executor.saveSentLongMessageToFile();
      String previewTxt = this.message.message.substring(0, 210);
      this.mExecutor.mMessageType = CatfishRESTAPI$MessageType.LONGSTATUSCOMMENT;
      this.mExecutor.mService.postToDBHandler(new StatusDataBcastUploadExecutor(this.mExecutor.mService, this.mInterfaceClient, null, CatfishService.getCurrentServerHost(), this.mExecutor.mUserpin, this.mExecutor.mRecipient, filePath, "_longmessage_", this.mExecutor.mObjSequence, null, "text", previewTxt, this.message.sequence));
      // This runnable owns the copy passed to it and recycles it once the upload is queued.
      this.message.recycle();
   }
}
