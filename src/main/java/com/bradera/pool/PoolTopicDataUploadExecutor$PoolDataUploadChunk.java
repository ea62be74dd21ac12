package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI$CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.IOException;

/**
 * Sends the file one chunk per run and reposts itself until the read reaches end of file.
 */
class PoolTopicDataUploadExecutor$PoolDataUploadChunk implements IDropableRunnable, Runnable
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
	
	PoolTopicDataUploadExecutor$PoolDataUploadChunk(PoolTopicDataUploadExecutor e)
	{
		owner = e;
		mAge = java.lang.System.currentTimeMillis();
		catfishRestAPI = null;
		scheduleNum = 0;
	}

	@Override
	public void run()
	{
		CatfishRESTAPI$CatfishResult restResponse;

		// The constructor could not open the file, so there is nothing to send.
		if (owner.mChunkstream == null)
		{
			owner.mChunkbuffer = null;
			return;
		}

		try
		{
			// Stays false until the server accepts a chunk, so a resend reuses the buffer and
			// mChunksize unchanged.
			if (owner.bNeedRead == true)
			{
				owner.bNeedRead = false;
				owner.mChunksize = owner.mChunkstream.read(owner.mChunkbuffer, 0, owner.mChunkMaxSize);
			}
		}
		catch (IOException e)
		{
			owner.mChunkbuffer = null;
			return;
		}

		// read returns -1 at end of file; an empty file completes on the first run.
		if (owner.mChunksize <= 0)
		{
			Log.d(TAG, "----POOLBCAST: SENT COMPLETE");
			try
			{
				owner.mChunkstream.close();
			}
			catch (IOException e)
			{
				//do nothing
			}

			owner.mService.postToServiceHandler(new PoolTopicDataUploadExecutor$PoolUploadNotifyMember(owner), 2);
			owner.mService.postToDBHandler(new PoolTopicDataUploadExecutor$PoolNotifyUploadCompleate(owner));
			owner.mChunkbuffer = null;
			return;
		}

		// catfishRestAPI is null until setRestAPI is called, so the scheduler must set it before
		// run.
		restResponse = catfishRestAPI.uploadDataChunk(owner.mServer,
				owner.mUserpin,
				owner.mObjSequence,
				owner.mDatasize,
				owner.mBytestart,
				owner.mChunksize,
				owner.mChunkbuffer);

		if (restResponse.hasSuccess())
		{
			// A zero byteend asks for the same chunk again without reading further.
			if (restResponse.byteend == 0)
			{
				Log.d(TAG, "----Byte End is 0: RESEND");
				owner.bNeedRead = false;
				owner.mService.postToServiceHandler(this, 2);
				return;
			}
			else
			{
				// Check that the server accepted the whole chunk.
				if (owner.mChunksize != (restResponse.byteend - owner.mBytestart + 1))
				{
					// TODO: HANDLE THIS: SHOULD NOT HAPPEN: SIZE NOT MATCH
					Log.d(TAG, "----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
					owner.mChunkbuffer = null;
					try
					{
						owner.mChunkstream.close();
					}
					catch (IOException e)
					{
						// Do nothing
					}

					restResponse.cleaningup();
					return;
				}

				// byteend is inclusive: start 0 with 262144 bytes accepted gives byteend 262143,
				// so the next start is 262144.
				owner.mChunksent += (restResponse.byteend - owner.mBytestart + 1);
				owner.mBytestart = restResponse.byteend + 1;
				owner.bNeedRead = true;
				owner.mService.postToServiceHandler(this, 2);
			}
		}
		else if (restResponse.hasFailure())
		{
			// owner.mServer is the shared static, so later tasks see the new host; bNeedRead is
			// still false, so the retry resends this chunk.
			owner.mServer = CatfishService.getServerHost();
			owner.mService.scheduleRunnableToService(this, 2);
		}
		else
		{
			Log.e(TAG, "----POOLBCAST: ERROR: DROP");
			owner.mChunkbuffer = null;
			try
			{
				owner.mChunkstream.close();
			}
			catch (IOException e)
			{
				// Do nothing
			}
		}

		restResponse.cleaningup();
	}

	private static final String TAG = "PoolDataUploadExecutor";
}
