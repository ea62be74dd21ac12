/*
 * Downloads one profile photo (a friend's, or the user's own when both pins match) in byte-range
 * chunks into a temporary file, then promotes that file to the stored profile photo. The outer
 * runnable takes a per-friend lock key in its constructor, checks storage and asks the server for
 * the profile info to learn the photo size, opens the temp file stream, and hands off to the
 * nested GetProfilePhotoChunks. That task fetches one range per run and reposts itself until the
 * written count reaches the size. Both runnables share the outer object's fields: the stream,
 * range bounds, written count, server host and a cancel flag set by a local broadcast receiver.
 * Finishing paths release the lock key, unregister the receiver and, when the task came from the
 * pending list, start the next pending friend or push this one back.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPFDownloadExecutor implements IDropableRunnable, Runnable {
	/**
	 * Static, so a size grown or shrunk by one download carries over to later range requests of
	 * every executor in the process; 16 KiB is only its starting value.
	 */
	static int mChunkMaxSize = 16*1024;
	final static String TAG = PPFDownloadExecutor.class.getSimpleName();
	String mServer = null;
	String mUserpin = null;
	private String mUserName = null;
	String mFriendpin = null;
	CatfishService mService = null;
	int mPhotosize = 0;
	/**
	 * Bytes already received into mChunkstream; the next range starts here and the download is
	 * complete once it reaches mPhotosize.
	 */
	int mWriten = 0;
	FileOutputStream mChunkstream = null;
	/**
	 * Inclusive byte range of the next request, so a range of 0 to 16383 asks for 16384 bytes.
	 */
	int mBytestart = 0, mByteend = 0;
	private CatfishRESTAPI catfishRestAPI = null;
	public int scheduleNum = 0;

	/**
	 * mLockObj is a unique token stored under this key; both run methods continue only while
	 * checkLockKeyString still matches it.
	 */
	public String mLockKey = null;
    public String mLockObj = null;
    /**
     * When true, a successful download also posts a database request to refresh friend photos.
     */
    public boolean mLastUpdatePerStep = false;
	private ICatfishClientInterface mIfclient = null;
    private ICatfishUIBinder mIBinder = null;
    /**
     * True when the task was started from the service's profile photo pending list; the fail, drop
     * and abort paths then advance or refill that list.
     */
    boolean mSchedOnPendingList = false;
    /**
     * Set by mCancelReceiver and checked by the chunk task before each range request.
     */
    boolean mCancel;
    /**
     * Creation time of the outer task, returned by getAge.
     */
    private long mAge;
    
    public PPFDownloadExecutor(CatfishService srv, String server,
			String userpin, String friendpin) {
    	initPPFDownloadExecutor(srv, server, userpin, friendpin);
    	mSchedOnPendingList = false;
	}

    public PPFDownloadExecutor(CatfishService srv, String server,
			String userpin, String friendpin, boolean sched_on_list) {
    	initPPFDownloadExecutor(srv, server, userpin, friendpin);
    	mSchedOnPendingList = sched_on_list;
	}
    /**
     * Only this constructor sets the client and binder used by the database request posted on
     * success when lastUpdatePerStep is true.
     */
    public PPFDownloadExecutor(
            ICatfishClientInterface client,
            ICatfishUIBinder binder,
            CatfishService srv,
            String server,
			String userpin,
			String friendpin,
			boolean sched_on_list,
			boolean lastUpdatePerStep
	)
    {
        initPPFDownloadExecutor(srv, server, userpin, friendpin);
        this.mSchedOnPendingList = sched_on_list;
        mIfclient = client;
        mIBinder = binder;
        this.mLastUpdatePerStep = lastUpdatePerStep;
    }

	/**
	 * Shared by every constructor; the lock is taken and the receiver registered at construction,
	 * so they stay held until a run, fail or drop path releases them.
	 */
	private void initPPFDownloadExecutor(CatfishService srv, String server, String userpin, String friendpin) {
		mService = srv;
		mServer = server;
		mUserpin = userpin;
		mFriendpin = friendpin;
		mLockKey="ppfdownload:"+mFriendpin;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
        mAge = System.currentTimeMillis();
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelReceiver, new IntentFilter("com.bradera.intents.action.CANCEL_PROFILE_DOWNLOAD"));
    }



	/**
	 * Keeps no download state of its own besides its age and notify flag; the range, counts,
	 * stream and server all live in owner and are updated between reposts.
	 */
	static class GetProfilePhotoChunks implements IDropableRunnable, Runnable {
		final PPFDownloadExecutor owner;
        private CatfishRESTAPI catfishRestAPI;
		public int scheduleNum;
		private boolean bNotifyUI;
        /**
         * Refreshed whenever a range returns bytes, so it tracks the time of the last progress
         * rather than of creation.
         */
        private volatile long mAge;

		GetProfilePhotoChunks(PPFDownloadExecutor e) {
			owner = e;
			bNotifyUI = false;
            mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}
        /**
         * Called when the service drops the task mid-download: releases the lock, unregisters the
         * receiver and closes the partial temp file before touching the pending list.
         */
        public void dropRunnable() {
        	Log.d(TAG, "Friend ("+owner.mFriendpin+") Photo Download: DROP BY SERVICE");
            ObjectLockManager.releaseLockKey(owner.mLockKey);
            LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
            
            try {owner.mChunkstream.flush();
			owner.mChunkstream.close();
		} catch (IOException e) {
			LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
		};
        if (owner.mSchedOnPendingList == true) {
            Log.d(TAG,"DROP BY SERVICE "+owner.mFriendpin+" PHOTO: EXECUTE NEXT PENDING AND ADD TO PENDING");
            owner.mService.getProfilePhotoPendingList().executePendingByService(owner.mService);
            owner.mService.getProfilePhotoPendingList().pushPending(owner.mFriendpin);
        }
    }
        
    public long getAge() {
        return this.mAge;
    }
    /**
     * Each run handles one range: it checks the lock, storage and cancel flag, requests the range,
     * then either reposts itself for the next range, finishes, reschedules the same range, or
     * gives up.
     */
    public void run() {
            if (ObjectLockManager.isLockKeyLocked(owner.mLockKey)==true)
            {
                //Yes. Locked by me ?
                if (ObjectLockManager.checkLockKeyString(owner.mLockKey,owner.mLockObj)==true) {
                	Log.d(TAG, "GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
                	CatfishResult rest;
                	// Unmounted storage is not final here: the same task is rescheduled with its
                	// range, count and open stream untouched.
                	if (CatfishPhotoStorage.isPhotoStorageMounted()==false) {
    					Log.d(TAG, "Media not mounted when download chunk for "+owner.mFriendpin+": RESCHEDULE");
    					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
    					owner.mService.scheduleRunnableToService(this, 2);
    					return;
    				}
                	Log.d(TAG, "Get byte range: bs="+String.valueOf(owner.mBytestart)+", be="+String.valueOf(owner.mByteend)+", size="+String.valueOf(owner.mPhotosize)+", mWriten="+String.valueOf(owner.mWriten)+", friend="+owner.mFriendpin);
                	if (owner.mCancel) {
                		 Log.d(TAG, "canceling upload is on progress.....");
                		 ObjectLockManager.releaseLockKey(owner.mLockKey);
                		 owner.onDownloadPhotoFail();
                		 try { 
                			 owner.mChunkstream.flush();
                			 owner.mChunkstream.close();
                		 } catch (IOException e) {}
                		 return;
                	}
    				// The received bytes are written straight into the temp file stream and their
    				// count comes back in chunksize.
    				rest = catfishRestAPI.downloadProfilePhotoChunk(owner.mServer, owner.mUserpin, owner.mFriendpin, owner.mBytestart, owner.mByteend, owner.mChunkstream);
    				Log.d(TAG, "Chunksize: "+String.valueOf(rest.chunksize));
    				// A success with zero bytes skips this branch and is then judged by the
    				// not-found and failure checks below.
    				if (rest.hasSuccess() && rest.chunksize != 0) {
                        mAge = System.currentTimeMillis();
                		if (rest.chunksize > 0) {
                            owner.mWriten += rest.chunksize;
                		}
                		// With a size of 40000 and a first chunk of 16384 bytes, mWriten is 16384,
                		// so the next range starts at 16384 and ends at 16384 plus the grown size
                		// minus one.
                		if (owner.mWriten < owner.mPhotosize) {
                			mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);
                			owner.mBytestart = owner.mWriten;
                			owner.mByteend = owner.mBytestart + mChunkMaxSize -1;
                            mAge = System.currentTimeMillis();
                			owner.mService.postToServiceHandler(this, 2);
                			rest.cleaningup();
                			return;
                		}
                		Log.d(TAG, "Get Profile Photo Chunks: DONE");
    					/* Notify UI that this friend has photo updates */
                		bNotifyUI = true;
    					ObjectLockManager.releaseLockKey(owner.mLockKey);
    					try { 
    						owner.mChunkstream.flush();
    						owner.mChunkstream.close();
    					} catch (IOException e) {};
    					/* Set Tempp to Profile */
    					if (owner.mFriendpin.compareTo(owner.mUserpin)==0) {
    						CatfishPhotoStorage.setTempToUserPhotoProfile(owner.mService);
    					} else
    						CatfishPhotoStorage.setTempToFriendPhotoProfile(owner.mService, owner.mFriendpin);
    					
    					/* Notify to Download */
    					owner.onDownloadPhotoSuccess();
    					// The friend's last activity stamp is written on the database thread; the
    					// user's own photo skips that write.
    					owner.mService.postRunnableToDbThread(new Runnable(){

							public void run() {
                                if (owner.mFriendpin.compareTo(owner.mUserpin) == 0) {
                                    return;
                                }
                                FriendListDataStorage friStor = new FriendListDataStorage(owner.mService);
                                long now = CatfishRESTAPI.uniqueMonotonicSequence();
                                friStor.setFriendLastActivity(owner.mFriendpin, now);
							}
    					});
    				} else if (rest.hasNotFound() && owner.mWriten>0) {
						Log.d(TAG, "Get Profile Photo Chunks: NOT FOUND IN MIDLE DOWNLOAD: Cancel!!!");
						ObjectLockManager.releaseLockKey(owner.mLockKey);
						try { 
							owner.mChunkstream.flush();
							owner.mChunkstream.close();
						} catch (IOException e) { }
						bNotifyUI = false;
						owner.onDownloadPhotoFail();
    				} else if (rest.hasFailure()) {
                		Log.d(TAG, "Get Profile Photo Chunks: FAIL: Reschedule");
                		// Bytes in a failed response still count: the download completes if they
                		// reach the size, otherwise it continues from mWriten with the chunk size
                		// left unchanged.
                		if (rest.chunksize > 0) {
                            mAge = System.currentTimeMillis();
                			owner.mWriten += rest.chunksize;
                            if (owner.mWriten >= owner.mPhotosize) {
                                Log.d(TAG, "Get Profile Photo Chunks: DONE (In Failure)");
                    			/* Notify UI that this friend has photo updates */
                        		bNotifyUI = true;

                        		ObjectLockManager.releaseLockKey(owner.mLockKey);
                    			try {
                    				owner.mChunkstream.flush();
                    				owner.mChunkstream.close();
                    			} catch (IOException e) { }
                    			owner.onDownloadPhotoSuccess();
                    			owner.mService.postRunnableToDbThread(new Runnable(){
                    				public void run() {
										if (owner.mFriendpin.compareTo(owner.mUserpin)==0)
											return;
										FriendListDataStorage friStor = new FriendListDataStorage(owner.mService);
										long now = CatfishRESTAPI.uniqueMonotonicSequence();
										friStor.setFriendLastActivity(owner.mFriendpin, now);
                    				}
                    			});
                            	// Returns before the shared step at the end, so this completion
                            	// does not call signalHasFriendProfileUpdate.
                            	rest.cleaningup();
                            	return;
                            } else {
                            	owner.mBytestart = owner.mWriten;
                            	owner.mByteend = owner.mWriten + mChunkMaxSize - 1;
                            	mAge = System.currentTimeMillis();
                            	owner.mService.postToServiceHandler(this, 2);
                            	rest.cleaningup();
                            	return;
                            }
                		}
                		// No bytes came back. The shared chunk size shrinks and the server host is
                		// refreshed. mBytestart is not changed, so the range is requested again
                		// from the same start with the smaller size.
                		mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
                		owner.mByteend = owner.mBytestart + mChunkMaxSize - 1;
                		owner.mServer = CatfishService.getServerHost();
                		owner.mService.scheduleRunnableToService(this, 2);
                		rest.cleaningup();
                		return;
                	}
                	else
                	{
                		// Any other result ends the download as a failure, which requeues the
                		// friend when it came from the pending list.
                		Log.d(TAG, "Get Profile Photo Chunks: ERROR: DROP");
    					ObjectLockManager.releaseLockKey(owner.mLockKey);
    					try { 
    						owner.mChunkstream.flush();
    						owner.mChunkstream.close();
    					} catch (IOException e) { }
    					bNotifyUI = false;
    					owner.onDownloadPhotoFail();
                	}
                	/* give flags to update database ONLY IF THE relativs IS not ME */
                	rest.cleaningup();
                	// Only the completion in the success branch reaches here with bNotifyUI set;
                	// it signals the update for friends only, never for the user's own photo.
                	if (bNotifyUI && owner.mFriendpin.compareTo(owner.mUserpin)!=0 )
                         owner.mService.signalHasFriendProfileUpdate(owner.mFriendpin);
                	return;
                }
                else
                {
                	// Another token now holds the key, so this task stops and closes its stream
                	// instead of writing further.
                	Log.d(TAG, "GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
                	owner.abortDownloadPhoto(owner.mLockKey);
                }
                /* Lock not held by this task: close the stream */
                try { 
					owner.mChunkstream.flush();
					owner.mChunkstream.close();
				} catch (IOException e) { 
					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
				} 
            }
            else
            {
                // The key is not locked at all; abort gets null so no lock is released.
                Log.e(TAG, "GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
				try { 
					owner.mChunkstream.flush();
					owner.mChunkstream.close();
				} catch (IOException e) { 
					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
				}
                owner.abortDownloadPhoto(null);
            }
        return;
    }
	@Override
	public void setRestAPI(CatfishRESTAPI restAPI) {
		catfishRestAPI = restAPI;
	}
	@Override
	public int getScheduleNum() {
		return this.scheduleNum;
	}
	@Override
	public void incraseScheduleNum() {
		this.scheduleNum++;
	}
	}

	/**
	 * First stage: validates the lock and storage, reads the profile info to get the photo size,
	 * opens the temp file and starts the chunk task; every other outcome reschedules or aborts.
	 */
	public void run() {

		if (ObjectLockManager.isLockKeyLocked(mLockKey)==true)
		{
			//Yes. Locked by me ?
			if (ObjectLockManager.checkLockKeyString(mLockKey,mLockObj)==true) {
				Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
				CatfishResult rest;
				/* Pre-Empty Check */
				if (CatfishPhotoStorage.isPhotoStorageMounted()==false) {
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download:Media Storage is NOT MOUNTED: ABORT !!!");
					ObjectLockManager.releaseLockKey(mLockKey);
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
					onMediaNotMounted();
					return;
				}
				/* First Query Check */
				rest = catfishRestAPI.getUserProfileInfo(mServer, mUserpin, mFriendpin);
				// A failed query is retried later against a freshly read server host, with the
				// lock still held.
				if (rest.hasFailure()) {
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: FAIL GET USER PROFILE: Re schedule");
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService(this, 2);
					rest.cleaningup();
					return;
				} else if (rest.hasNotFound()) {
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: USER PROFILE NOT FOUND: DROP");
					abortDownloadPhoto(mLockKey);
					rest.cleaningup();
					return;
				} else if (!rest.hasSuccess()) {
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: ERROR GET USER PROFILE: DROP");
					abortDownloadPhoto(mLockKey);
					rest.cleaningup();
					return;
				}
				// An incomplete photo and a missing photo both end the task the same way; only the
				// log line differs.
				if (!rest.photoavailable) {
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
					if (rest.photoincomplete) {
						Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: PHOTO IS INCOMPLETE (BECOME AVAILABLE): DROP");
						abortDownloadPhoto(mLockKey);
						rest.cleaningup();
						return;
					}
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: PHOTO IS NOT AVAILABLE: DROP");
					abortDownloadPhoto(mLockKey);
					rest.cleaningup();
					return;
				}
				mPhotosize = rest.photosize;
				mUserName = rest.username;
				// mBytestart is still 0, so the first range covers one chunk from the start of the
				// file.
				mByteend  = mChunkMaxSize -1;
				/* Post to Executor */
				try {
					if (mFriendpin.compareTo(mUserpin)==0) {
						mChunkstream = new FileOutputStream(CatfishPhotoStorage.getUserProfilePhotoFileTemp(mService));
					} else {
						mChunkstream = new FileOutputStream(CatfishPhotoStorage.getFriendProfilePhotoFileTemp(mService, mFriendpin));
					}
					// The friend leaves the pending list once the stream is open, so a later fail
					// or drop can push it back.
					mService.getProfilePhotoPendingList().removeFromPending(mFriendpin);
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: Start Download...");
					mService.postToServiceHandler(new GetProfilePhotoChunks(this), 2);
					
				} catch (FileNotFoundException e) {
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download: "+e.toString());
					abortDownloadPhoto(mLockKey);
					// If the FileOutputStream constructor threw, mChunkstream is still null, so
					// flush throws and the catch returns at once.
					try {  mChunkstream.flush();  } catch (Exception e2) { return; }
					try {  mChunkstream.close();  } catch (Exception e2) { return; }
				} 
				catch (Exception e1) {
					e1.printStackTrace();
					Log.d(TAG, "Friend ("+mFriendpin+") Photo Download Fail");
					abortDownloadPhoto(mLockKey);
					// Here the stream may already be open, when the failure came after it was
					// created, so it is flushed and closed.
					try {  mChunkstream.flush();  } catch (Exception e2) { return; }
					try {  mChunkstream.close();  } catch (Exception e2) { return; }
				}
			}
			else
			{
				Log.d(TAG, "OOPS LOCK ITS NOT MINE: CANCEL");
				this.abortDownloadPhoto(mLockKey);
			}
		}
		else
		{
			Log.e(TAG, "INCONSISTENT LOCK!!!: DROP");
			this.abortDownloadPhoto(null);
		}
		return;

	}

	/**
	 * Releases the given lock key when not null and unregisters the receiver; a pending-list task
	 * is removed from both pending collections and the next pending friend is started, so this
	 * friend is not retried.
	 */
	public void abortDownloadPhoto(String lockdation_obj)
	{
		if (lockdation_obj!=null)
			ObjectLockManager.releaseLockKey(lockdation_obj);
		LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
		
		if(mSchedOnPendingList == true){
			mService.getProfilePhotoPendingList().removeFromPending(mFriendpin);
			mService.getProfilePhotoPendingList().removePendingTask(mFriendpin);
			
			Log.d(TAG,"DOWNLOAD ABORTED: " +mFriendpin+" EXECUTE NEXT PENDING");
			mService.getProfilePhotoPendingList().executeNextPending(mService);
		}
	}

	/**
	 * Unlike abort, a failure puts the friend back on the pending list after starting the next
	 * one, so it is tried again later.
	 */
	public void onDownloadPhotoFail() {
		LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
		if (mSchedOnPendingList == true) {
			Log.d(TAG,"FAIL TO DOWNLOAD " +mFriendpin+" PHOTO: EXECUTE NEXT PENDING AND ADD TO PENDING");
			mService.getProfilePhotoPendingList().executeNextPending(mService);
			mService.getProfilePhotoPendingList().pushPending(mFriendpin);
		}
	}
    /**
     * Releases the lock and, for a pending-list task, lets the service run the next pending task
     * and requeues this friend.
     */
    public void dropRunnable() {
        ObjectLockManager.releaseLockKey(mLockKey);
        if (mSchedOnPendingList == true) {
			Log.d(TAG,"DROP BY SERVICE " +mFriendpin+" PHOTO: EXECUTE NEXT PENDING AND ADD TO PENDING");
			mService.getProfilePhotoPendingList().executePendingByService(mService);
			mService.getProfilePhotoPendingList().pushPending(mFriendpin);
        }
    }
    public long getAge() {
        return mAge;
    }
	public void setRestAPI(CatfishRESTAPI restAPI) {
		catfishRestAPI = restAPI;
	}
	public int getScheduleNum() {
		return scheduleNum;
	}
	public void incraseScheduleNum() {
		scheduleNum++;
	}
	/**
	 * Removes the friend's pending task whether or not it came from the pending list, then starts
	 * the next pending one only when it did.
	 */
	public void onDownloadPhotoSuccess() {
		LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
		mService.getProfilePhotoPendingList().removePendingTask(mFriendpin);
		if (mSchedOnPendingList == true) {
			mService.getProfilePhotoPendingList().executeNextPending(mService);
		}
		if (mLastUpdatePerStep)
			mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, CatfishUIBinder.DatabaseRequestOP.UPDATE_PHOTO_FRIENDS));
		
		Log.d(TAG,"ppf download download successsend broadcast photo");
		
		// Local broadcast carrying the friend pin so listeners in the app can reload that photo.
		Intent intent = new Intent("com.bradera.intents.action.PPFDONE"); //broadcast.
		intent.putExtra("ppf_friendpin", mFriendpin);
		LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
	}

	/**
	 * Leaves the friend on the pending list for a later attempt instead of starting the next one.
	 */
	public void onMediaNotMounted() {
		if (mSchedOnPendingList == true) {
			Log.d(TAG,"FAIL TO DOWNLOAD:MEDIA NOT MOUNTED: " +mFriendpin+" PHOTO: ADD "+mFriendpin+" TO PENDING LIST");
			mService.getProfilePhotoPendingList().pushPending(mFriendpin);
		}
		LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
	}
	
	/**
	 * Registered in the constructor for the cancel action; it sets mCancel only for an intent
	 * whose senderpin equals this task's friend pin.
	 */
	BroadcastReceiver mCancelReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String sender_pin = intent.getStringExtra("senderpin");
			if(sender_pin == null) {
				Log.d(TAG, "INVALID Sender Pin: DO NOT CANCEL");
				return ;
			}
			
			// A missing pin or a pin for another friend leaves the download running.
			if((mFriendpin != null)&&(mFriendpin.equals(sender_pin))){
				Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = " + sender_pin);
				mCancel = true;
			} else {
				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
			}
			
		}
		
	};

}
