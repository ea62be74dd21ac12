package com.bradera.pool;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Uploads one file to a pool topic: stores a pending discussion row, refreshes the client, then
 * queues the chunked upload on the service handler.
 */
public class PoolTopicDataUploadExecutor implements Runnable
{
	private static final String TAG = "PoolDataUploadExecutor";
	/**
	 * Upper bound for one read and one upload call: 262144 bytes.
	 */
	public final static int mChunkMaxSize = 256*1024;    // 256KB per chunk
	
	CatfishService mService = null;
	static ICatfishClientInterface mClientInterface = null;
	
	/**
	 * These are static, so each new executor overwrites them for every instance still uploading,
	 * and the chunk and notify tasks read the latest values.
	 */
	static String mServer;
	static String mUserpin;
	static String mUsername;
	static String topic_key;
	private static String mDataPath;
	
	private String[] mRecipients = null;
	private String mRcpts = null;	
	long mSequence = 0;
	/**
	 * Starts equal to mSequence and names the uploaded object to the server in every chunk call.
	 */
	volatile long mObjSequence = 0;
	
	CatfishMessageObject mMessageObject = null;

	public File	mDataFile = null;    // the datafile to upload
	public int 	mBytestart = 0;
	public int 	mChunksent = 0;
	public int	mChunksize = 0;
	public int	mDatasize = 0;
	public byte[]	mChunkbuffer = null;
	public FileInputStream mChunkstream = null;
	public boolean bNeedRead = true;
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
		// Whole file length in bytes, sent with each chunk as the total size.
		mDatasize = Long.valueOf(mDataFile.length()).intValue();
		
		try
		{
			mChunkstream = new FileInputStream(mDataFile);
			mChunkbuffer = new byte[mChunkMaxSize];
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "----POOLBCAST FAIL TO ACCESS DATA FILE: " + e.toString());
			// A null stream makes the chunk task stop at once, with no upload and no completion
			// notice.
			mChunkstream = null;
		}
	}
	
	public void run()
	{
		PoolDataStorage poolData= new PoolDataStorage(mService);
		CatfishMessageObject mMessageObject = CatfishMessageObject.obtain();
		
		mMessageObject.userpin = PoolTopicDataUploadExecutor.mUserpin;
		mMessageObject.username = PoolTopicDataUploadExecutor.mUsername;
		mMessageObject.topic_key = topic_key;
   
		if(datatype == PoolTopicDataUploadExecutor$PoolDataType.VOICE.ordinal()){
			mMessageObject.voicefilepath = mDataPath;
		}else{
			mMessageObject.datafile_path = mDataPath;
		}
		
		/**
		 *  Add file name to Sending file
		 */
		int sendDataResID = 0;
		if(datatype == PoolTopicDataUploadExecutor$PoolDataType.VOICE.ordinal()){
			sendDataResID = mService.getResources().getIdentifier("sending_voice", "string", "com.bradera");
			mService.getString(sendDataResID);
		}else{
			sendDataResID = mService.getResources().getIdentifier("sending_file", "string", "com.bradera");
			mMessageObject.message = mService.getString(sendDataResID) + " : "+mDataFile.getName();
		}
		// topic_key must read "owner:sequence" with a numeric sequence, or split or parseLong
		// throws.
		mMessageObject.object_owner =  topic_key.split(":")[0];
		mMessageObject.object_sequence = Long.parseLong(topic_key.split(":")[1]);
		// The completion task finds and updates this row by topic_key and this same sequence.
		mMessageObject.sequence = mMessageObject.rcvtimestamp = mSequence;
		mMessageObject.messagetype = CatfishRESTAPI$MessageType.BCASTCONFERENCE;
		
		if(poolData.storeSingleDiscuss(mMessageObject))
		{
			final Cursor dataCursor = poolData.getDiscuss(mMessageObject.topic_key);
			mService.postToMainHandler(new PoolTopicDataUploadExecutor$PoolDatabaseRespon(this, mClientInterface, "com.bradera.pool.db.DISCUSS", dataCursor));
		}
		
		mMessageObject.recycle();
		mService.postToServiceHandler(new PoolTopicDataUploadExecutor$PoolDataUploadChunk(this), 2);
	}
}
