/*
 * Uploads a local file or voice recording to a pool topic in chunks and records the upload in the
 * topic's discussion. The constructor opens the file and allocates one chunk buffer. run() stores
 * a "sending" discussion entry, posts the refreshed discussion to the main handler, then starts a
 * chain of PoolDataUploadChunk tasks. Each chunk task reposts itself until the file is exhausted,
 * then posts PoolUploadNotifyMember and PoolNotifyUploadCompleate. All these tasks read and write
 * the owner's fields (server, offsets, buffer, stream), so they depend on running one after
 * another.
 */
package com.bradera.pool;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import com.bradera.service.IDropableRunnable;
import java.io.IOException;
import com.bradera.service.CatfishUIBinder;

public class PoolTopicDataUploadExecutor implements Runnable
{
	private static final String TAG = "PoolDataUploadExecutor";
	/**
	 * Chunk limit of 256*1024 = 262144 bytes, used both as the buffer size and as the maximum read
	 * per chunk.
	 */
	public final static int mChunkMaxSize = 256*1024;    // 256KB per chunk
	
	CatfishService mService = null;
	/**
	 * Static, so every new executor overwrites it; PoolNotifyUploadCompleate reads this shared
	 * value, not one held per upload.
	 */
	static ICatfishClientInterface mClientInterface = null;
	
	/**
	 * These belong to each executor, so the chunk and notify tasks read the values of their own
	 * upload.
	 */
	String mServer;
	String mUserpin;
	String mUsername;
	String topic_key;
	private String mDataPath;
	
	private String[] mRecipients = null;
	private String mRcpts = null;	
	/**
	 * Taken once per executor; it keys the discussion entry, which the completion task later finds
	 * again by this value.
	 */
	long mSequence = 0;
	/**
	 * Starts equal to mSequence and is sent as the object id in every chunk upload and in the
	 * member notification, so both refer to the same object.
	 */
	volatile long mObjSequence = 0;
	
	CatfishMessageObject mMessageObject = null;

	public File	mDataFile = null;    // the datafile to upload
	/**
	 * Byte offset in the file where the next chunk starts, advanced from the server's reported end
	 * byte.
	 */
	public int 	mBytestart = 0;
	public int 	mChunksent = 0;
	/**
	 * Bytes currently held in mChunkbuffer; the value from the last read, kept for resends.
	 */
	public int	mChunksize = 0;
	public int	mDatasize = 0;
	public byte[]	mChunkbuffer = null;
	public FileInputStream mChunkstream = null;
	/**
	 * True means the next chunk run reads fresh bytes; false means it resends the buffer
	 * unchanged.
	 */
	public boolean bNeedRead = true;
	/**
	 * Compared against PoolDataType ordinals; anything other than VOICE is handled as a file.
	 */
	int datatype =0;


	public PoolTopicDataUploadExecutor(ICatfishClientInterface cInterface, CatfishService service, String server, String userpin, String username,
			String key,String dataPath,int type)
	{
		topic_key = key;
		mClientInterface = cInterface;
		this.mService = service;
		mServer = server;
		mUserpin = userpin;
		mUsername = username;
		mDataPath = dataPath;
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mObjSequence = mSequence;
		datatype = type;

		// Init data file chunk property
		mDataFile = new File(mDataPath);
		mDatasize = Long.valueOf(mDataFile.length()).intValue();
		
		try
		{
			mChunkstream = new FileInputStream(mDataFile);
			mChunkbuffer = new byte[mChunkMaxSize];
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "----POOLBCAST FAIL TO ACCESS DATA FILE: " + e.toString());
			// A null stream makes the first chunk task return at once, so no upload, notify or
			// completion task runs.
			mChunkstream = null;
		}
	}
	
	public void run()
	{
		PoolDataStorage poolData= new PoolDataStorage(mService);
		CatfishMessageObject mMessageObject = CatfishMessageObject.obtain();
		
		mMessageObject.userpin = mUserpin;
		mMessageObject.username = mUsername;
		mMessageObject.topic_key = topic_key;
   
		if(datatype == PoolTopicDataUploadExecutor.PoolDataType.VOICE.ordinal()){
			mMessageObject.voicefilepath = mDataPath;
		}else{
			mMessageObject.datafile_path = mDataPath;
		}
		
		/**
		 *  Add file name to Sending file
		 */
		int sendDataResID = 0;
		if(datatype == PoolTopicDataUploadExecutor.PoolDataType.VOICE.ordinal()){
			sendDataResID = mService.getResources().getIdentifier("sending_voice", "string", "com.bradera");
			mService.getString(sendDataResID);
		}else{
			sendDataResID = mService.getResources().getIdentifier("sending_file", "string", "com.bradera");
			mMessageObject.message = mService.getString(sendDataResID) + " : "+mDataFile.getName();
		}
		// topic_key must hold "owner:number"; for "u1:42" the owner is "u1" and object_sequence is
		// 42, and a key without ':' or with a non-numeric part throws here.
		mMessageObject.object_owner =  topic_key.split(":")[0];
		mMessageObject.object_sequence = Long.parseLong(topic_key.split(":")[1]);
		// Both fields get mSequence, the same value PoolNotifyUploadCompleate later uses to update
		// this entry.
		mMessageObject.sequence = mMessageObject.rcvtimestamp = mSequence;
		mMessageObject.messagetype = CatfishRESTAPI.MessageType.BCASTCONFERENCE;
		
		// The refreshed discussion goes to the UI only when storing succeeded; PoolDatabaseRespon
		// closes the cursor.
		if(poolData.storeSingleDiscuss(mMessageObject))
		{
			final Cursor dataCursor = poolData.getDiscuss(mMessageObject.topic_key);
			mService.postToMainHandler(new PoolTopicDataUploadExecutor.PoolDatabaseRespon(this, mClientInterface, "com.bradera.pool.db.DISCUSS", dataCursor));
		}
		
		mMessageObject.recycle();
		// Uploading starts only after the "sending" entry exists, so the completion update has a
		// row to change.
		mService.postToServiceHandler(new PoolTopicDataUploadExecutor.PoolDataUploadChunk(this), 2);
	}

public enum PoolDataType {
	FILE,
	VOICE,
	IMAGE
}

/**
 * One upload step that reads or reuses one chunk, sends it, and reposts itself; progress lives in
 * the owner, so the same instance is reposted.
 */
static class PoolDataUploadChunk implements IDropableRunnable, Runnable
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
	
	PoolDataUploadChunk(PoolTopicDataUploadExecutor e)
	{
		owner = e;
		mAge = java.lang.System.currentTimeMillis();
		catfishRestAPI = null;
		scheduleNum = 0;
	}

	@Override
	public void run()
	{
		CatfishRESTAPI.CatfishResult restResponse;

		// The constructor could not open the file.
		if (owner.mChunkstream == null)
		{
			owner.mChunkbuffer = null;
			return;
		}

		try
		{
			// On a resend the flag is false, so the buffer and mChunksize from the earlier read
			// are sent again.
			if (owner.bNeedRead == true)
			{
				owner.bNeedRead = false;
				// read returns at most mChunkMaxSize bytes and -1 at end of file.
				owner.mChunksize = owner.mChunkstream.read(owner.mChunkbuffer, 0, owner.mChunkMaxSize);
			}
		}
		catch (IOException e)
		{
			owner.mChunkbuffer = null;
			return;
		}

		// Zero or less means end of file; for a 614400-byte file the reads give 262144, 262144,
		// 90112, then -1 ends the chain here, and an empty file ends on the first run.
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

			// Members are notified through the service handler, while the entry is marked sent
			// through the database handler.
			owner.mService.postToServiceHandler(new PoolTopicDataUploadExecutor.PoolUploadNotifyMember(owner), 2);
			owner.mService.postToDBHandler(new PoolTopicDataUploadExecutor.PoolNotifyUploadCompleate(owner));
			owner.mChunkbuffer = null;
			return;
		}

		// catfishRestAPI starts null in the constructor, so this relies on setRestAPI being called
		// before run.
		restResponse = catfishRestAPI.uploadDataChunk(owner.mServer,
				owner.mUserpin,
				owner.mObjSequence,
				owner.mDatasize,
				owner.mBytestart,
				owner.mChunksize,
				owner.mChunkbuffer);

		if (restResponse.hasSuccess())
		{
			// A zero end byte means the chunk was not accepted; bNeedRead stays false so the same
			// bytes are resent.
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

					// This early return skips the cleanup at the end of run, so the response is
					// cleaned here.
					restResponse.cleaningup();
					return;
				}

				// byteend is inclusive: with mBytestart 0 and mChunksize 262144 the server returns
				// 262143, so 262143-0+1 = 262144 is added and the next chunk starts at 262144.
				owner.mChunksent += (restResponse.byteend - owner.mBytestart + 1);
				owner.mBytestart = restResponse.byteend + 1;
				owner.bNeedRead = true;
				owner.mService.postToServiceHandler(this, 2);
			}
		}
		else if (restResponse.hasFailure())
		{
			// owner.mServer is shared by this upload's tasks, so later tasks see the new host;
			// bNeedRead is still false, so the retry resends this chunk.
			owner.mServer = CatfishService.getServerHost();
			owner.mService.scheduleRunnableToService(this, 2);
		}
		else
		{
			// Neither success nor failure: the upload stops and neither notify task is posted.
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

/**
 * Runs on the main handler to hand a discussion cursor, or a topic-deleted signal, to the client.
 */
public static class PoolDatabaseRespon implements Runnable
{
	final PoolTopicDataUploadExecutor owner;

	private String uniqueKey = null;
	private ICatfishClientInterface ifselfclient = null;
	private Cursor ifcursor = null;

	public PoolDatabaseRespon(PoolTopicDataUploadExecutor e,final ICatfishClientInterface cInterface, String k, Cursor cursor)
	{
		owner = e;
		uniqueKey = k;
		ifselfclient = cInterface;
		ifcursor = cursor;
	}
	
	@Override
	public void run()
	{
		// A missing or finished client gets nothing, but the cursor is still closed below.
		if (ifselfclient != null && ifselfclient.isFinish() == false)
		{
			// Transfer specific type of result data
			if (uniqueKey.compareTo("com.bradera.pool.db.DROPPED") == 0)
				ifselfclient.onPoolTopicDeleted(null);
			else
			{
				// The cursor is converted before the close below, so the client receives converted
				// data rather than the cursor itself.
				Object uiDS = ifselfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS, ifcursor, 0);
				
				ifselfclient.onDatabaseResponse(uniqueKey, uiDS, 0);
			}
		}

		// Close and release Cursor.
		if (ifcursor != null)
		{
			ifcursor.close();
		}
	}
}

/**
 * Runs on the database handler after the last chunk and rewrites the entry stored by run(), found
 * by topic_key and mSequence, as sent.
 */
static class PoolNotifyUploadCompleate implements Runnable
{
	final PoolTopicDataUploadExecutor owner;

	PoolNotifyUploadCompleate(PoolTopicDataUploadExecutor e)
	{
		owner = e;
	}
	
	@Override
	public void run()
	{
		
		
		PoolDataStorage storage = new PoolDataStorage(owner.mService);
		CatfishMessageObject mMessageObject = CatfishMessageObject.obtain();

		mMessageObject.topic_key = owner.topic_key;
		mMessageObject.sequence = owner.mSequence;
		
		/**
		 * File Upload sent , add file name
		 */
		String sent = "";
		int resId = 0;
		if(owner.datatype == PoolTopicDataUploadExecutor.PoolDataType.VOICE.ordinal()){
			resId = owner.mService.getResources().getIdentifier("voice_sent", "string", "com.bradera");
			sent = owner.mService.getString(resId);
		}else{
			resId = owner.mService.getResources().getIdentifier("file", "string", "com.bradera");
			int sentId = owner.mService.getResources().getIdentifier("sent_upper", "string", "com.bradera");
			
			// Built from the "file" and "sent_upper" string resources around the file name.
			sent = owner.mService.getString(resId)+ " : "+ owner.mDataFile.getName()+" "+ owner.mService.getString(sentId);
		}
		
		mMessageObject.message = sent;
		mMessageObject.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT;

		if (storage.updateDiscussContent(mMessageObject))
		{
			final Cursor dataCursor = storage.getDiscuss(mMessageObject.topic_key);
			
			// Uses the static client interface, whichever executor set it last.
			owner.mService.postToMainHandler(new PoolTopicDataUploadExecutor.PoolDatabaseRespon(owner, PoolTopicDataUploadExecutor.mClientInterface, "com.bradera.pool.db.DISCUSS", dataCursor));
		}

		mMessageObject.recycle();
	}
}

/**
 * Sends one conference message after the upload so topic members learn of the new data.
 */
static class PoolUploadNotifyMember implements IDropableRunnable, Runnable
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
	PoolUploadNotifyMember(PoolTopicDataUploadExecutor e)
	{
		owner = e;
		mAge = java.lang.System.currentTimeMillis();
		catfishRestAPI = null;
		scheduleNum =0;
	}
	
	@Override
	public void run()
	{
		
		CatfishRESTAPI.CatfishResult restResponse;
		// IMAGE uploads get the "file:" prefix, since only VOICE is tested.
		String strDataInfo = owner.datatype == PoolTopicDataUploadExecutor.PoolDataType.VOICE.ordinal()
								? "voice:"+owner.mDataFile.getName()
									:"file:"+owner.mDataFile.getName();
		
		// The topic key is split as in run(), and mObjSequence ties the message to the uploaded
		// chunks.
		restResponse = catfishRestAPI.conferenceSendData(owner.mServer,
				owner.mUserpin,
				owner.mUsername,
				owner.topic_key.split(":")[0],
				Long.parseLong(owner.topic_key.split(":")[1]),
				CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal(),
				strDataInfo,
				owner.mSequence,
				owner.mObjSequence);

		// On success the chain ends here.
		if (!restResponse.hasSuccess())
		{
			if (restResponse.hasFailure())
			{
				// This writes the same owner host read above, so the rescheduled run uses the new
				// host.
				owner.mServer = CatfishService.getServerHost();
				owner.mService.scheduleRunnableToService(this, 2);
			}
			else
			{
				// Not retried, so members are not notified for this upload.
				Log.e(TAG, "Error Sending Data: DROP");
			}
		}
	}

	private final static String TAG = "PoolDataUploadExecutor";
}}
