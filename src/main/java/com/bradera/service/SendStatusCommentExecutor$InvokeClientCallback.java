package com.bradera.service;

import android.database.Cursor;

/**
 * Delivers a conversation cursor to the client on the main handler. The cursor is not closed here.
 */
class SendStatusCommentExecutor$InvokeClientCallback implements Runnable
{
  final SendStatusCommentExecutor mExecutor;
  private ICatfishClientInterface mIfClient;
  private Cursor mCursor;

  public SendStatusCommentExecutor$InvokeClientCallback(SendStatusCommentExecutor executor, ICatfishClientInterface ifClient, Cursor cursor)
  {
    this.mExecutor = executor;
    this.mCursor = cursor;
    this.mIfClient = ifClient;
  }

  public void run()
  {
    // This rechecks because the client may finish between posting and running.
    if (!this.mIfClient.isFinish())
      this.mIfClient.onDatabaseResponse("com.bradera.db.GET_STATCOMM_CONVERSATION_KEY", this.mCursor, 0);
  }
}
