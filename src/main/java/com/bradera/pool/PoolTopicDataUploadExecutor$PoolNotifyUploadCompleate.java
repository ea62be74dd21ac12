package com.bradera.pool;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI$MessageDeliveryStatus;

/**
 * Runs on the DB handler after the last chunk: rewrites the row stored at start with the sent text
 * and BCASTSENT status, then refreshes the client.
 */
class PoolTopicDataUploadExecutor$PoolNotifyUploadCompleate implements Runnable
{
	final PoolTopicDataUploadExecutor owner;

	PoolTopicDataUploadExecutor$PoolNotifyUploadCompleate(PoolTopicDataUploadExecutor e)
	{
		owner = e;
	}
	
	@Override
	public void run()
	{
		
		
		PoolDataStorage storage = new PoolDataStorage(owner.mService);
		CatfishMessageObject mMessageObject = CatfishMessageObject.obtain();

		mMessageObject.topic_key = PoolTopicDataUploadExecutor.topic_key;
		// topic_key with mSequence matches the row written in the executor's run.
		mMessageObject.sequence = owner.mSequence;
		
		/**
		 * File Upload sent , add file name
		 */
		String sent = "";
		int resId = 0;
		if(owner.datatype == PoolTopicDataUploadExecutor$PoolDataType.VOICE.ordinal()){
			resId = owner.mService.getResources().getIdentifier("voice_sent", "string", "com.bradera");
			sent = owner.mService.getString(resId);
		}else{
			// getIdentifier returns 0 for a missing name, and getString then throws.
			resId = owner.mService.getResources().getIdentifier("file", "string", "com.bradera");
			int sentId = owner.mService.getResources().getIdentifier("sent_upper", "string", "com.bradera");
			
			sent = owner.mService.getString(resId)+ " : "+ owner.mDataFile.getName()+" "+ owner.mService.getString(sentId);
		}
		
		mMessageObject.message = sent;
		mMessageObject.deliverystatus = CatfishRESTAPI$MessageDeliveryStatus.BCASTSENT;

		if (storage.updateDiscussContent(mMessageObject))
		{
			final Cursor dataCursor = storage.getDiscuss(mMessageObject.topic_key);
			
			owner.mService.postToMainHandler(new PoolTopicDataUploadExecutor$PoolDatabaseRespon(owner, PoolTopicDataUploadExecutor.mClientInterface, "com.bradera.pool.db.DISCUSS", dataCursor));
		}

		mMessageObject.recycle();
	}
}
