/*
 * Uploads a profile photo file to a server in chunks of at most 128 KB, as a runnable that
 * re-posts itself on the service and holds a per-user lock key. Only the instance whose lock value
 * matches the key continues. The constructor opens the file and takes the lock. The first
 * successful run deletes the old photo. Each run then reads one chunk, sends it with its byte
 * offset, moves the offset past the end the server reports and posts itself again. Once the stream
 * is exhausted it marks the upload complete, releases the lock and queues database-thread work
 * that records a recent update and collects friend pins to notify. A server failure reschedules
 * the same work against a newly fetched host and keeps the lock, while any other error or a read
 * failure releases the lock and shows an error toast.
 */
package com.bradera.service;

import android.database.Cursor;
import android.widget.Toast;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PPFUploadExecutor implements IDropableRunnable, Runnable{
	
	static final String TAG = PPFUploadExecutor.class.getSimpleName();
	
	/**
	 * Comma-joined friend pins filled by GetFriendPinsToNotify on the database thread; it is an
	 * empty string when the cursor has no rows.
	 */
	public String mNotifyRecipients;
	String mServer=null;
	String mUserpin=null;
	CatfishService mService=null;
	
	/**
	 * Byte offset of the next chunk in the file, moved to the server's reported byteend plus one
	 * after each accepted chunk.
	 */
	private int mBytestart=0;
	private int mChunksent=0;
	/**
	 * Byte count from the last read; -1 or 0 means the file is exhausted and run switches to
	 * completion.
	 */
	private int mChunksize=0;
	private int mPhotosize=0;
	private final static int mChunkMaxSize=128*1024; //128K buffer...
	private byte[] mChunkbuffer=null;
	private FileInputStream mChunkstream=null;
	/**
	 * Cleared before each read and set again only after a chunk is accepted, so a rescheduled run
	 * after a server failure resends the same buffer instead of reading on.
	 */
	private boolean bNeedRead=true;
	/**
	 * Stays true until processDeleteFirst succeeds, so every retry of a failed delete repeats the
	 * delete before any chunk is read.
	 */
	private boolean bNeedDelete=true;
	private CatfishRESTAPI catfishRestAPI=null;
	/**
	 * Volatile so getAge sees the refreshes made in run; set at construction and after each
	 * accepted chunk.
	 */
	private volatile long mAge=0;
	
	public int scheduleNum=0;
	
	/**
	 * The per-user lock key and this instance's unique lock value; a run proceeds only while the
	 * key holds exactly this value, and the inner runnables reuse both.
	 */
	public String mLockKey=null;
	public String mLockObj=null; 
	
	/**
	 * Opens the photo and allocates the 128K buffer, then takes the per-user lock with a fresh
	 * unique value even when opening failed; run releases it at its first check in that case.
	 */
	public PPFUploadExecutor(CatfishService serv, String serverhost, String up, File photofile)
	{
		mServer=serverhost;
		mService=serv;
		mUserpin=up;
		try{
			this.mPhotosize = Long.valueOf(photofile.length()).intValue();
			this.mChunkstream = new FileInputStream(photofile);
			this.mChunkbuffer = new byte[mChunkMaxSize];
		}
		catch(FileNotFoundException e)
		{
			Log.d(TAG, "ERROR UPLOAD PROFILE PHOTO: "+e.toString());
			mChunkstream = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "FATAL ERROR UPLOAD PROFILE PHOTO");
			mChunkstream = null;
		}
		mLockKey = "ppfupload:"+mUserpin;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis(); 
	}
	
	/**
	 * Returns true only on server success. On failure it reschedules this runnable with a
	 * refreshed host, keeping the lock for the retry, before returning false; on an error it
	 * releases the lock.
	 */
	private boolean processDeleteFirst()
	{
		Log.d(TAG, "Deleting Profile Photo...");
		CatfishResult rc = catfishRestAPI.deleteProfilePhoto(mServer, mUserpin);
		if (rc.hasFailure()) {
			Log.d(TAG, "Deleting Profile Photo: FAIL: Re schedule");
			// reschedule request.
        	mServer = CatfishService.getServerHost();
        	mService.scheduleRunnableToService(this, 2);
		} 
		else if (rc.hasSuccess()){
			Log.d(TAG, "Deleting Profile Photo...DONE");
			return true;
		}
        else {
			Log.e(TAG, "Deleting Profile Photo: ERROR: DROP");
			ObjectLockManager.releaseLockKey(mLockKey);
		}	    
		// Reached only on the failure and error branches; the success branch returns before this.
		rc.cleaningup();
		return false;
	}
	/**
	 * Called when the service drops this runnable; releases the upload lock.
	 */
	@Override
	public void dropRunnable()
	{
		ObjectLockManager.releaseLockKey(mLockKey);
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
		scheduleNum++;
	}
	
	@Override
	public void run() {
		// A file that failed to open lands here on the first run: the lock taken in the
		// constructor is released and the error toast is shown.
		if (this.mChunkstream == null) {
			Log.d(TAG, "----PROFILE PHOTO: INVALID: CANCELED");
        	ObjectLockManager.releaseLockKey(mLockKey);
			// getIdentifier resolves the string resource by name at runtime and returns 0 when no
			// such resource exists.
			int id=mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
			Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
			this.mChunkbuffer = null;
			return;
		}
		if (ObjectLockManager.isLockKeyLocked(mLockKey)){
			if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
			    // We Have The LOCK, Continue
				Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
				// check if we need to delete the previous photo
        		if (bNeedDelete){
        			// False means the delete was rescheduled or dropped, so nothing is read or
        			// sent in this call.
        			if (!processDeleteFirst()){
        				return;
        			}
        			bNeedDelete=false;
        		}
			    try {
					if (this.bNeedRead) {
						this.bNeedRead = false;
						// read may return fewer than 128K bytes and returns -1 at end of stream; a
						// zero-length file gives -1 on the first read and goes straight to
						// completion.
						this.mChunksize = this.mChunkstream.read(this.mChunkbuffer, 0, mChunkMaxSize);
					}
				} catch (IOException e) {
					Log.d(TAG, "----PROFILE PHOTO: FAIL TO READ: CANCELED");
		        	ObjectLockManager.releaseLockKey(mLockKey);
					int id = mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
					Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
			    	this.mChunkbuffer = null;
					return;
				}
			    
				// On every outcome here the stream is closed and the buffer dropped, but on
				// failure the lock is kept because SetUploadAsComplete retries under it.
				if (this.mChunksize <= 0) {
					// FINISH UPLOAD
					Log.d(TAG, "----PROFILE PHOTO: SENT COMPLETE");
					CatfishResult rc = catfishRestAPI.setProfilePhotoAsComplete(mServer, mUserpin);  
					if (rc.hasSuccess()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: DONE");
			        	ObjectLockManager.releaseLockKey(mLockKey);
						mService.postRunnableToDbThread(new GetFriendPinsToNotify());
						mService.postRunnableToDbThread(new AddRecentUpdate());
					} 
					else if (rc.hasFailure()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: FAIL: Re schedule");
						mServer = CatfishService.getServerHost();
						// Only the completion call is retried, since all chunks have already been
						// accepted.
						mService.scheduleRunnableToService(new SetUploadAsComplete(), 2);
					} 
					else if (!rc.hasSuccess()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: ERROR: DROP");
						int id=mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
						Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
			        	ObjectLockManager.releaseLockKey(mLockKey);
					}	    
					try {
						this.mChunkstream.close();
					} catch (IOException e) {
					}
					this.mChunkbuffer = null;
					rc.cleaningup();
					return;
				}
				Log.d(TAG, "Chunk Send: bs=" + String.valueOf(mBytestart) + ", size=" + String.valueOf(mChunksize));
				CatfishResult result = catfishRestAPI.uploadProfilePhotoChunk(mServer, mUserpin, 1, this.mPhotosize, this.mBytestart, this.mChunksize, this.mChunkbuffer);
				if (result.hasSuccess()) {
	        		mAge = System.currentTimeMillis();
					// byteend is inclusive, so a fully accepted chunk gives chunksize == byteend -
					// bytestart + 1; for example, bytestart 0 and 131072 bytes need byteend
					// 131071, and any other value drops the upload.
					if (this.mChunksize != result.byteend - this.mBytestart +1) {
						Log.d(TAG, "----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP" );
						this.mChunkbuffer = null;
			        	ObjectLockManager.releaseLockKey(mLockKey);
						int id=mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
						Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
						try {
							this.mChunkstream.close();
						} catch (IOException e) {
						}		    
						result.cleaningup();
						return ;
					}
					Log.d(TAG, "Chunk Sent: " + String.valueOf(result.byteend - this.mBytestart) + " bytes: " + String.valueOf(this.mBytestart) + "-" + String.valueOf(result.byteend) + ": SELF RE-POST");
					this.mChunksent += result.byteend - this.mBytestart +1;  
					// With byteend 131071 the next chunk starts at 131072.
					this.mBytestart = result.byteend+1;
					this.bNeedRead = true;
	        		mAge = System.currentTimeMillis();
					// Re-posting this same instance keeps the offset, stream and lock across
					// chunks; each run sends at most one chunk.
					mService.postToServiceHandler(this, 2);
				}
				else if (result.hasFailure()) {
					// reschedule request
					Log.d(TAG, "----PROFILE PHOTO: FAILURE !!!: Re Schedule");
					// Keeps the buffered chunk and the offset so the rescheduled run resends
					// exactly the failed range.
					this.bNeedRead = false;
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService(this, 2);
				}
				else {
					Log.e(TAG, "----PROFILE PHOTO: ERROR: DROP");
					this.mChunkbuffer = null;
					ObjectLockManager.releaseLockKey(mLockKey);
					int id=mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
					Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
					try {
						this.mChunkstream.close();
					} catch (IOException e) {
					}
				}
				result.cleaningup();
			}
			else {
				// OOPS, NOT OUR LOCK
				Log.d(TAG, "OOPS LOCK ITS NOT MINE: CANCEL");
				ObjectLockManager.releaseLockKey(mLockKey);
				try {
					this.mChunkstream.close();
				} catch (IOException e) {
				}
			}
		}
		else {
			// The key is not locked at all, so only the stream is closed and no lock is released.
			Log.e(TAG, "INCONSISTENT LOCK!!!: DROP");


			try {
				this.mChunkstream.close();
			} catch (IOException e) {
			}
		}
	}
		
	/**
	 * Retries only the completion call, using the outer instance's lock key, lock value and
	 * mServer, so a refreshed host carries over; its own catfishRestAPI must be set through
	 * setRestAPI before run.
	 */
	private class SetUploadAsComplete implements IDropableRunnable, Runnable {

		private long mAge=System.currentTimeMillis();
		private CatfishRESTAPI catfishRestAPI=null;
		public int scheduleNum=0;
		SetUploadAsComplete(){
		}
		@Override
		public void dropRunnable()
		{
			Log.e(TAG, "Setting Profile Photo as Complete state: ERROR: DROP BY SERVICE");
        	// Dropping the retry gives up the upload lock that the outer run kept for it.
        	ObjectLockManager.releaseLockKey(mLockKey);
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
			scheduleNum++;
		}
		@Override
		public void run()
		{
			if (ObjectLockManager.isLockKeyLocked(mLockKey)) {
				if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
					Log.d(TAG, "SetUploadAsComplete: WE HAVE HELD THE LOCK: Continue...");
					CatfishResult rc = catfishRestAPI.setProfilePhotoAsComplete(mServer, mUserpin);  
					if (rc.hasSuccess()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: DONE");
			        	ObjectLockManager.releaseLockKey(mLockKey);
						mService.postRunnableToDbThread(new GetFriendPinsToNotify());
						mService.postRunnableToDbThread(new AddRecentUpdate());
					} 
					else if (rc.hasFailure()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: FAIL: Re schedule");
						mServer = CatfishService.getServerHost();
						mService.scheduleRunnableToService(this, 2);
					} 
					else if (!rc.hasSuccess()) {
						Log.e(TAG, "Setting Profile Photo as Complete state: ERROR: DROP");
			        	ObjectLockManager.releaseLockKey(mLockKey);
						int id=mService.getResources().getIdentifier("profile_pict_error_title", "string", "com.bradera");
						Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
					}	    
					rc.cleaningup();
				}
				else {
					Log.d(TAG, "SetUploadAsComplete: OOPS LOCK ITS NOT MINE: CANCEL");
					ObjectLockManager.releaseLockKey(mLockKey);
				}
			}
			else {
				Log.e(TAG, "SetUploadAsComplete: INCONSISTENT LOCK!!!: DROP");
			}
		}	
		@Override
		public void setRestAPI(CatfishRESTAPI api)
		{
			catfishRestAPI=api;			
		}
	}

	/**
	 * Asks the server to notify friends of the photo update and reschedules itself on failure; it
	 * runs after the lock is released, so dropping it has nothing to release.
	 */
	private class NotifyFriendsForUpdate implements IDropableRunnable, Runnable {

		private long mAge=System.currentTimeMillis();
		private CatfishRESTAPI catfishRestAPI=null;
		public int scheduleNum=0;
		NotifyFriendsForUpdate(){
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
			scheduleNum++;
		}
		@Override
		public void run()
		{
			CatfishResult rc = catfishRestAPI.notifyFriendsPhotoUpdate(mServer, mUserpin);  
			if (rc.hasSuccess()) {
				Log.e(TAG, "Notify friends: Photo Update: DONE");
			} 
			else if (rc.hasFailure()) {
				Log.e(TAG, "Notify friends: Photo Update: FAIL: Re schedule");
				mServer = CatfishService.getServerHost();
				mService.scheduleRunnableToService(this, 2);
			} 
			else if (!rc.hasSuccess()) {
				Log.e(TAG, "Notify friends: Photo Update: ERROR: DROP");
			}	    
			rc.cleaningup();
		}	
		@Override
		public void setRestAPI(CatfishRESTAPI api)
		{
			catfishRestAPI=api;			
		}
		
	}

	/**
	 * Runs on the database thread after a successful completion: shows the success toast, builds
	 * mNotifyRecipients from the friend pin cursor and posts NotifyFriendsForUpdate only when at
	 * least one pin exists.
	 */
	private class GetFriendPinsToNotify implements Runnable {
		GetFriendPinsToNotify() {}
		
		@Override
		public void run(){
			int id=mService.getResources().getIdentifier("profile_pict_title", "string", "com.bradera");
			Toast.makeText(mService, id, Toast.LENGTH_LONG).show();
			CatfishDataStorage dao=new CatfishDataStorage(mService);
			FriendListDataStorage fdao = new FriendListDataStorage(mService);
			Cursor cursor=fdao.getFriendPINs();
			id = cursor.getColumnIndex("friendpin");
			int count = cursor.getCount();
			mNotifyRecipients = "";
			cursor.moveToFirst();
			// A comma goes before every pin but the first; pins 111 and 222 give "111,222".
			for(int i = 0; i < count; i++){
				if (i > 0)
					mNotifyRecipients += ",";
				mNotifyRecipients += cursor.getString(id);
				cursor.moveToNext();
			}
			if (mNotifyRecipients.length()>0) {
				Log.d(TAG, "DB Thread: Notify Friend for Photo Update: Post to service");
				mService.postToServiceHandler(new NotifyFriendsForUpdate(), 2);
			}
			else {
				Log.d(TAG, "DB Thread: Notify Friend for Photo Update: NO FRIEND PINS FOUND !!!");
			}
			cursor.close();
		}
	}

	/**
	 * Records the self-photo update in local storage, then signals the service with the
	 * SELFPHOTOUPDT ordinal.
	 */
	private class AddRecentUpdate implements Runnable {
		
		AddRecentUpdate() {}
	
		public void run(){
	    	CatfishDataStorage dao=new CatfishDataStorage(mService);
			dao.addRecentupdatesSelfPhoto();
			mService.signalUpdatesIncoming(UpdateRecent.SELFPHOTOUPDT.ordinal(), "");
		}
	}
	@Override
	public void setRestAPI(CatfishRESTAPI api)
	{
		// run calls methods on this API, so it must be set before the first run.
		catfishRestAPI=api;
	}

}
