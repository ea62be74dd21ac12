/*
 * Uploads a local file to a server in chunks of up to 256 KiB, then registers its name and fetches
 * a short link, keeping a local database record and broadcasting progress and final state with the
 * upload's sequence number. The constructor registers a cancel receiver and announces the upload.
 * run() opens the stream, builds the message object, either resumes from saved task state or
 * stores a new record, and posts DataUploadChunk. DataUploadChunk re-posts itself once per
 * accepted chunk until the file is exhausted, then posts SetDsName, which on success posts
 * GetSlinkFromServer, which on success queues DataBcastDeliveryStatus with SENT. All these inner
 * runnables share the outer fields, such as the byte offset, buffer, stream, server host and
 * cancel flag. Failures retry through the service scheduler; errors and cancels unregister the
 * receiver, delete task state and record DROP.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.backup.FizzlinkBackupExecutorV2;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.svcpersistent.DataStorageUploadBase;
import com.bradera.util.FizzlinkUtil;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Task-state persistence and resume data come from the inherited isResumeProcess,
 * getResumeUploadData, updateTaskState and deleteTaskState.
 */
public class FizzlinkUploadExecutor extends DataStorageUploadBase implements Runnable {

    private static final String TAG = "FizzlinkUploadExecutor";
	/**
	 * 256*1024 = 262144 bytes; this is both the buffer length and the most bytes one chunk read
	 * can return.
	 */
	public final static int mChunkMaxSize = 256*1024;

	ICatfishClientInterface	mClientInterface = null;
	CatfishService			mService = null;
    String					mServer = null;
	String					mFilepath = null;
	String					mMessage = null;
	public File				mDataFile = null;
	/**
	 * Taken from the file length at construction and stored as the message object's datasize,
	 * while mDatasize is read again from the file in run().
	 */
	private final int		mSize;
	private String			mFilename;
	
	/**
	 * Written by the receiver and read by DataUploadChunk, which checks it before each read and
	 * again after each upload call, so a cancel takes effect at the next such check.
	 */
	boolean					cancelDownload = false;

	/**
	 * mBytestart is the file offset of the next unsent byte, mChunksent the total bytes the server
	 * has accepted, and mChunksize the byte count of the last read.
	 */
	public int				mBytestart   = 0;
	public int				mChunksent   = 0;
	public int				mChunksize   = 0;
	public int				mDatasize    = 0;
	public byte[]			mChunkbuffer = null; 
	public FileInputStream 	mChunkstream = null;
	/**
	 * When false, the next DataUploadChunk run sends the buffer already filled instead of reading
	 * new data.
	 */
	public boolean			bNeedRead	 = true;
	
	CatfishMessageObject	mMessageObject = null;
	/**
	 * Used as the server-side data key and as the message object's sequence and timestamp; on
	 * resume it is replaced by the saved key.
	 */
	long					mObjSequence = 0;
	String					mUserpin = null;
	/**
	 * Filled by GetSlinkFromServer and written to the database by DataBcastDeliveryStatus.
	 */
	String					mSlink = null;

    /**
     * Construction has side effects: the cancel receiver stays registered until a terminal path
     * unregisters it, and a progress-0 broadcast carrying the sequence is sent at once.
     */
    public FizzlinkUploadExecutor(CatfishService aSvcObj, ICatfishClientInterface aClientInterface, String aServer, String dataFilePath, String message) {

        mClientInterface = aClientInterface;
        // refer to service object
        mService = aSvcObj;
        mServer = aServer;
        mFilepath = dataFilePath;
        mMessage = message;
        mDataFile = new File(dataFilePath);
        mSize = (int) mDataFile.length();
        mFilename = mDataFile.getName();
        // get new sequence no, for datakey, then use this sequence also for message obj seq
        mObjSequence = CatfishRESTAPI.uniqueMonotonicSequence();
        mUserpin = CatfishService.getUserPIN();


        LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelDownloadReceiver,
                new IntentFilter("com.bradera.intents.action.CANCEL_FIZZLINK_UPLOAD"));

        Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
        intent.putExtra("progress", 0);
        intent.putExtra("sequence", mObjSequence);
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
    }

    // marks this upload as cancelled when a cancel broadcast carries its sequence
    BroadcastReceiver mCancelDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields 0, which is why 0 is treated as no sequence.
            long receivedSeq = intent.getLongExtra("sequence", 0);

            // ignore broadcasts without a sequence
            if (receivedSeq == 0)
            {
                Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
                return;
            }

            // Only the executor whose sequence matches is cancelled; for example, a cancel
            // carrying 123 leaves an upload with sequence 124 running. Only the flag is set here.
            if (mObjSequence != 0 && mObjSequence == receivedSeq) {
                Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = "+receivedSeq);
                cancelDownload = true;
            } else {
                Log.d(TAG, "Current Object Sequence is INVALID or 0: DO NOT CANCEL");
            }
        }
    };

	public void run()
	{
		try {

			// setup data stream
			mDatasize = Long.valueOf(mDataFile.length()).intValue();   
			mChunkstream = new FileInputStream(mDataFile);            
			// Allocated once and refilled for every chunk.
			mChunkbuffer = new byte[mChunkMaxSize];
			
		} catch (FileNotFoundException fail) {
			Log.d(TAG,"----UPLOAD FIZZLINK DATA FILE: "+fail.toString());
			// TODO: NOTIFY CALLBACK OF FAILURE
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
			mChunkstream = null;
			return;
		}
		
		Log.d(TAG,"----UPLOAD FIZZLINK: Put Message in recipients record: "+mDataFile.getAbsolutePath());
		FizzlinkDataStorage dataStoreOps = new FizzlinkDataStorage(mService);

        // Resume restores the offset and server key from saved task state; mChunksent starts at
        // the offset so progress continues, e.g. a resume at 524288 of 1048576 bytes reports 50
        // after the next chunk is accepted, then 75.
        if (isResumeProcess()){
            mBytestart = getResumeUploadData().mBytestart;
            mChunksent = mBytestart;
            mObjSequence = Long.parseLong(getResumeUploadData().mKey);
        }

            mMessageObject = CatfishMessageObject.obtain();
            mMessageObject.message   = mMessage;
            mMessageObject.rcvtimestamp = mObjSequence;
            mMessageObject.object_sequence = mObjSequence;
            // The link stays "0" until GetSlinkFromServer replaces it.
            mMessageObject.slink = "0";
            mMessageObject.datafile_path = mFilepath;
            mMessageObject.datasize = mSize;

        if (isResumeProcess()){
            try {
                // Moves the stream to the first unsent byte so the next read continues there; an
                // IOException is only printed and the upload proceeds.
                mChunkstream.skip(mBytestart);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // store to db
            dataStoreOps.storeFizzlinkUploadMessage(mMessageObject);

            // send to client new list
            Cursor c = dataStoreOps.getAllUploadedFizzlinkList();
            mService.postToMainHandler(new InvokeClientCallback(mClientInterface, c));

            Log.d(TAG,"----UPLOAD FIZZLINK: Put Message in recipients record: DONE");
        }

		Log.d(TAG,"----UPLOAD FIZZLINK: Post To Service: Upload DATA Chunks");
        // Saves key, path, size and start offset so the upload can be resumed; this first save
        // passes true, while per-chunk updates pass false.
        updateTaskState(String.valueOf(mObjSequence), mDataFile.getAbsolutePath(), mDatasize, mBytestart, DataStorageStreamType.FIZZLINK_DATA.ordinal(), null, true);
		// All chunk work runs from the service handler, not on the thread calling run().
		mService.postToServiceHandler(new DataUploadChunk(), 2);


	}
	
	/**
	 * Delivers a database cursor to the client on the main thread, skipping clients that are null
	 * or finished.
	 */
	class InvokeClientCallback implements Runnable {

		private ICatfishClientInterface mIfClient = null; 
		private Cursor mCursor = null;

		public InvokeClientCallback(ICatfishClientInterface aClientInterface, Cursor c)
		{
			mCursor = c;
			mIfClient = aClientInterface;
		}
		@Override
		public void run() {
			if (mIfClient != null && !mIfClient.isFinish()) {
				// Initial invocation always declare intent to be 0
				mIfClient.onDatabaseResponse("com.bradera.db.ALL_UPLOADED_FIZZLINK", mCursor, 0);
			}
		}
		
	}
	
	/**
	 * Runs on the database thread to write the final delivery status and link. Only when that
	 * update succeeds does it refresh the client's list and post a backup executor for the link.
	 * In either case it recycles mMessageObject at the end.
	 */
	class DataBcastDeliveryStatus implements Runnable {

		private MessageDeliveryStatus mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
		
		public DataBcastDeliveryStatus(MessageDeliveryStatus aDeliveryStatus) {

			mDeliveryStatus = aDeliveryStatus;
		}
		@Override
		public void run() {
			
			FizzlinkDataStorage dataStoreOps = new FizzlinkDataStorage(mService);
			
			mMessageObject.deliverystatus = mDeliveryStatus;
			mMessageObject.object_sequence = mObjSequence;
			// On DROP paths reached before a link was fetched, mSlink is still null and is written
			// as such.
			mMessageObject.slink = mSlink;
			if (dataStoreOps.updateUploadFizzlinkStatus(mMessageObject)){
				// update Uploaded Fizzlink List to client
				Cursor c = dataStoreOps.getAllUploadedFizzlinkList();
				
				mService.postToMainHandler(new InvokeClientCallback(mClientInterface, c));

                mService.postToServiceHandler(new FizzlinkBackupExecutorV2(mService, CatfishService.getRegistrationServer(), mClientInterface, CatfishService.getUserPIN(), mMessageObject.slink, mMessageObject, 1));
			}
			else {
				// TODO: NOTIFY CALLBACK OF FAILURE
				Log.e(TAG,"----UPLOADFIZZLINK: FAIL TO UPDATE DELVERY STATUS IN DB");
			}
			mMessageObject.recycle();
		}
		
	}
	
	/**
	 * Registers the uploaded data's name, type and tag once every chunk is sent; success moves on
	 * to fetching the link.
	 */
	class SetDsName implements IDropableRunnable, Runnable {
		
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
	    public int scheduleNum   = 0;
	    private long mAge = System.currentTimeMillis();

        public String getMimeType(String url) {
            return Utils.getmimetype(Uri.parse(url));
        }
	    
		@Override
		public void setRestAPI(CatfishRESTAPI aRestAPI)
		{
			catfishRestAPI = aRestAPI;
		}

		@Override
		public void dropRunnable() {

			// Unlike DataUploadChunk, dropping this step only unregisters the receiver and leaves
			// task state as it is.
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {

			scheduleNum++;
		}

		@Override
		public void run() {


            // The name comes from the file name passed through Utils.getSafeFileName, and the type
            // from its extension.
            String dsName = Utils.getSafeFileName(mDataFile.getName());
            int dsType = FizzlinkUtil.getFizzlinkTypeFromExtension(mDataFile);
            // A null message is sent as an empty tag.
            String dsTag = mMessage != null ? mMessage : "";


            CatfishResult result = catfishRestAPI.setDsName(mServer, mUserpin, mUserpin, mObjSequence, dsName, dsType, dsTag);
			// name is set, now fetch the slink
			if (result.hasSuccess()) {
				mService.postToServiceHandler(new GetSlinkFromServer(), 2);
			}
			// on failure, resend to the server later
			else if (result.hasFailure()){
				// Try in next iteration
				Log.d(TAG,"----UPLOADFIZZLINK:SETDSNAME: FAILURE !!!: Re Schedule");

				// The host is read again before retrying, so a retry may go to a different server.
				mServer = CatfishService.getServerHost();

				mService.scheduleRunnableToService(this, 2);
			}
			// none of the above, server is very angry or really of bad condition
			else {
				// Neither success nor failure: the upload is abandoned and recorded as DROP.
				Log.e(TAG,"----UPLOADFIZZLINK:SETDSNAME: ERROR: DROP");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
                deleteTaskState(String.valueOf(mObjSequence), false);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
			}
			// this is to remove any allocated memory
			result.cleaningup();
		}
		
	}
	
	/**
	 * Final network step: asks the server for the short link of the uploaded data.
	 */
	class GetSlinkFromServer implements IDropableRunnable, Runnable {
		
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
	    public int scheduleNum   = 0;
	    private long mAge = System.currentTimeMillis();
	    
		@Override
		public void setRestAPI(CatfishRESTAPI aRestAPI)
		{
			catfishRestAPI = aRestAPI;
		}

		@Override
		public void dropRunnable() {
			
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {

			scheduleNum++;
		}

		@Override
		public void run() {
			
			Log.e(TAG,"UPLOADFIZZLINK:GETLINK:data getslink muserpin: "+mUserpin+" mobjsequence"+mObjSequence);
			CatfishResult result = catfishRestAPI.getSlink(mServer, mUserpin, mUserpin, mObjSequence);

			if (result.hasSuccess()){

				mSlink = result.slink;
				// The SENT status and the link are written to the database on the database thread.
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.SENT));

                Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
                // Completion is broadcast as progress 101 with progress_state 2, values the cancel
                // and error paths never send (they send 0 with state 3 or 4).
                intent.putExtra("progress", 101);
                intent.putExtra("progress_state", 2);
                intent.putExtra("sequence", mObjSequence);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

                // Nothing remains to cancel once the link is known.
                LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);

                Log.d(TAG,"Trying process thumbnail fizzlink:"+mSlink+ " "+mFilepath);
                CatfishMessageObject messageObjectUpdate = CatfishMessageObject.obtain();
                messageObjectUpdate.slink = mSlink;
                // A thumbnail download is requested only when the path is a multimedia file.
                if (mFilepath == null || !Utils.isMultimediaFile(mFilepath)) {
                    Log.d(TAG, " >>> SLINK NO MEDIA FILE");

                } else {
                    Log.d(TAG, " >>> Get thumbnail:" + mSlink);
                    new CatfishUIBinder(mService).getStreamThumbnailDownload(null, mSlink);
                }


			}
			// on failure, resend to the server later
			else if (result.hasFailure()){
				// Try in next iteration
				Log.d(TAG,"----UPLOADFIZZLINK:GETLINK: FAILURE !!!: Re Schedule");

				mServer = CatfishService.getServerHost();

				mService.scheduleRunnableToService(this, 2);
			}
			// none of the above, server is very angry or really of bad condition
			else {
				// Same drop handling as in SetDsName: receiver unregistered, task state deleted,
				// DROP recorded.
				Log.e(TAG,"----STATCOMM: ERROR: DROP");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
                deleteTaskState(String.valueOf(mObjSequence), false);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
			}
			// this is to remove any allocated memory
			result.cleaningup();
		}
		
	}
	
	/**
	 * Sends one chunk per run and re-posts itself until the stream is exhausted; dropping it also
	 * deletes the task state, so a dropped upload will not be resumed.
	 */
	class DataUploadChunk implements IDropableRunnable, Runnable {
		
	    public int scheduleNum   = 0;
	    private volatile long mAge = System.currentTimeMillis();
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
	    
		@Override
		public void setRestAPI(CatfishRESTAPI aRestAPI)
		{
			catfishRestAPI = aRestAPI;
		}

		@Override
		public void dropRunnable() {

			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            deleteTaskState(String.valueOf(mObjSequence), false);
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum++;
		}

        
		@Override
		public void run() {

			// check flag
			if (cancelDownload)
			{
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);

                Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
                intent.putExtra("progress", 0);
                intent.putExtra("sequence", mObjSequence);
                intent.putExtra("progress_state", 3);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

				deleteTaskState(String.valueOf(mObjSequence), false);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
				return;
			}
			
			// Reached only if run() left no stream.
			if (mChunkstream == null){
				Log.d(TAG,"----UPLOADFIZZLINK: INVALID CHUNKSTREAM (NULL): CANCELED");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
                deleteTaskState(String.valueOf(mObjSequence), false);

				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
				return;		
			}
			
			// try update the buffer only if "needRead" flag is TRUE
			// otherwise, we are just sending stuffs from previous read
			if (bNeedRead == true)
			{
				// reset flag
				bNeedRead = false;
				
				try {
					// Returns up to 262144 bytes, or -1 at end of file.
					mChunksize = mChunkstream.read(mChunkbuffer,0, mChunkMaxSize);
					if (mIsSent == false) {
						mIsSent = true;
					}
					
				} catch (IOException failread) {
					Log.d(TAG,"----UPLOADFIZZLINK: FAIL TO READ STREAM: CANCELED");
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
					deleteTaskState(String.valueOf(mObjSequence), false);
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
					return;
				}				
			}
							
			// read succeed, check for actual readbyte
			if (mChunksize <= 0){
				Log.d(TAG,"----UPLOADFIZZLINK: SENT COMPLETE");
				
				Log.d(TAG,"----UPLOADFIZZLINK: Post To Notify Recipients");
				mService.postToServiceHandler(new SetDsName(), 2);

				// close stream and nullify buffer ops to aid GC
				try {
					mChunkstream.close();
				} catch (IOException e) {}
				mChunkbuffer= null;
		
				// Task state is cleared once the data is fully uploaded, so it is not resumed.
				deleteTaskState(String.valueOf(mObjSequence), false);
				return;
			}
			
			Log.e(TAG,"UPLOADFIZZLINK:data upload chunck muserpin: "+mUserpin+" mobjsequence"+mObjSequence);
			// process data chunck
			CatfishResult result = catfishRestAPI.uploadDataChunk(mServer, mUserpin, mObjSequence, mDatasize, mBytestart, mChunksize, mChunkbuffer);
			// A cancel that arrives during the upload call discards the server's result.
			if (cancelDownload)
			{
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);

                Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
                intent.putExtra("progress", 0);
                intent.putExtra("sequence", mObjSequence);
                intent.putExtra("progress_state", 3);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

				deleteTaskState(String.valueOf(mObjSequence), false);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
				return;	
			}
			
			// byteend returned by the server is the authoritative end of accepted data
			
			if (result.hasSuccess()){
				mAge = System.currentTimeMillis();

				// check for incomplete buffering, i.e. not actual success
				if (result.byteend == 0) {
					Log.d(TAG,"----UPLOADFIZZLINK:Byte End is 0: RESEND");
					
					bNeedRead = false;
					mAge = System.currentTimeMillis();
					mService.postToServiceHandler(this, 2);
					return;
				}
				// server accepted less than the whole chunk
				else if (mChunksize != result.byteend - mBytestart + 1) {
					Log.d(TAG,"----UPLOADFIZZLINK:TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
					
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
					mChunkbuffer= null;
					try {
						mChunkstream.close();
					} catch (IOException e) {}
					deleteTaskState(String.valueOf(mObjSequence), false);

					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
					result.cleaningup();
					return;
				}
				else {
					// byteend - mBytestart -> loaded Actual
					Log.d(TAG,"UPLOADFIZZLINK:Chunk Sent: "+String.valueOf(result.byteend - mBytestart)+" bytes: "+String.valueOf(mBytestart)+"-"+String.valueOf(result.byteend)+": SELF RE-POST");
					// and automatically self re-post FIFO queue
					// so update both mchunksent and mBytestart
					int rawSize = result.byteend - mBytestart + 1;

					// Example: after a first full chunk, mChunksent becomes 262144 and mBytestart
					// becomes 262144.
					mChunksent += rawSize;
					mBytestart = result.byteend + 1;

                    // TODO need revise progressive bar for fizzlink
                    long totalPercent = mChunksent * 100L / mDatasize;



                    Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
                    intent.putExtra("progress", (int)totalPercent);
                    // need this for cancel download item feature
                    intent.putExtra("sequence", mObjSequence);
                    LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                    Log.d(TAG, "progress fizzlink uploading : " + totalPercent + " data size :" + mDatasize + ", chunk sent " + mChunksent + ", with id : " + mObjSequence);

                    // enable re-excercise of next datafile read
					bNeedRead = true;
                    // The new offset is saved after each accepted chunk, so a resume restarts at
                    // the next unsent byte.
                    updateTaskState(String.valueOf(mObjSequence), mDataFile.getAbsolutePath(), mDatasize, mBytestart, DataStorageStreamType.FIZZLINK_DATA.ordinal(), null, false);
					mService.postToServiceHandler(this, 2);
				}
			}
			else if (result.hasFailure()){
				// TODO : Report to main ...
                // TODO need revise progressive bar for fizzlink
                long totalPercent = mChunksent * 100L / mDatasize;


                Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
                intent.putExtra("progress", (int)totalPercent);
                // need this for cancel download item feature
                intent.putExtra("sequence", mObjSequence);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);


				// Do not cancel, reschedule
				Log.d(TAG,"----UPLOADFIZZLINK: FAILURE !!!: Re Schedule");
				// resend the current buffer on the next run
				bNeedRead = false;
				mServer = CatfishService.getServerHost();

				mService.scheduleRunnableToService(this, 2);
			}
			// not succeed, not fail, which imply this vessel has error
			else {
				Log.e(TAG,"----UPLOADFIZZLINK: ERROR: DROP");


				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
				
				Intent intent = new Intent("com.bradera.intents.action.UPLOAD_FIZZLINK");
				intent.putExtra("progress", 0);
	            intent.putExtra("sequence", mObjSequence);
	            // State 4 marks a server error, set apart from a user cancel, which sends 3.
	            intent.putExtra("progress_state", 4);
	            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

                mChunkbuffer= null;
                try {
                    mChunkstream.close();
                } catch (IOException e) {}
                deleteTaskState(String.valueOf(mObjSequence), false);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.DROP));
			}
			
			// remove unshared resources
			result.cleaningup();
		}
		
	}
}
