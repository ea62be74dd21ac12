package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI$CatfishResult;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

/**
 * After the last chunk, announces the uploaded file to the topic as a conference message, retrying
 * on connection failure.
 */
class PoolTopicDataUploadExecutor$PoolUploadNotifyMember implements IDropableRunnable, Runnable
{
	final PoolTopicDataUploadExecutor owner;

	private long mAge = java.lang.System.currentTimeMillis();
	private CatfishRESTAPI catfishRestAPI = null;
	public int scheduleNum = 0;

	@Override
	public void setRestAPI(CatfishRESTAPI rest)
	{
		catfishRestAPI = rest;
	}

	@Override
	public void dropRunnable()
	{
	}

	@Override
	public long getAge()
	{
		return mAge;
	}
	
	@Override
	public int getScheduleNum()
	{
		return scheduleNum;
	}
	@Override
	public void incraseScheduleNum()
	{
		++scheduleNum;
	}
	PoolTopicDataUploadExecutor$PoolUploadNotifyMember(PoolTopicDataUploadExecutor e)
	{
		owner = e;
		mAge = java.lang.System.currentTimeMillis();
		catfishRestAPI = null;
		scheduleNum =0;
	}
	
	@Override
	public void run()
	{
		
		CatfishRESTAPI$CatfishResult restResponse;
		// IMAGE falls under "file:"; only VOICE gets the "voice:" prefix.
		String strDataInfo = owner.datatype == PoolTopicDataUploadExecutor$PoolDataType.VOICE.ordinal()
								? "voice:"+owner.mDataFile.getName()
									:"file:"+owner.mDataFile.getName();
		
		// Both sequences are sent so the server can tie this message to the object the chunks
		// uploaded.
		restResponse = catfishRestAPI.conferenceSendData(PoolTopicDataUploadExecutor.mServer,
				PoolTopicDataUploadExecutor.mUserpin,
				PoolTopicDataUploadExecutor.mUsername,
				PoolTopicDataUploadExecutor.topic_key.split(":")[0],
				Long.parseLong(PoolTopicDataUploadExecutor.topic_key.split(":")[1]),
				CatfishRESTAPI$MessageType.BCASTCONFERENCE.ordinal(),
				strDataInfo,
				owner.mSequence,
				owner.mObjSequence);

		if (!restResponse.hasSuccess())
		{
			if (restResponse.hasFailure())
			{
				// This writes the same static host read above, so the rescheduled run uses the new
				// host.
				owner.mServer = CatfishService.getServerHost();
				owner.mService.scheduleRunnableToService(this, 2);
			}
			else
			{
				// Neither success nor failure: give up without retrying.
				Log.e(TAG, "Error Sending Data: DROP");
			}
		}
	}

	private final static String TAG = "PoolDataUploadExecutor";
}
