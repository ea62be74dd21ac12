/*
 * Downloads a profile photo, either the user's own or a friend's, in byte-range chunks into a
 * temporary file, then promotes that file to the stored profile photo and signals the service. The
 * constructor takes a per-friend lock key tagged with a unique token. The outer run checks that
 * the token still owns the key and that storage is mounted, fetches the photo size and opens the
 * output stream, then posts GetProfilePhotoChunks. That runnable shares the owner's byte range,
 * written count and stream, and re-posts itself until the written count reaches the photo size. It
 * grows the static chunk size after a good chunk and shrinks it when a request returns no bytes.
 */
package com.bradera.service;

import android.os.Bundle;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PromotePFDownloadExecutor implements IDropableRunnable, Runnable
{
	private static final String TAG = "PromotePFDownloadExecutor";
	/**
	 * Static, so every download shares and adapts one chunk size; at its starting 16384 the first
	 * request asks for bytes 0..16383.
	 */
	static int mChunkMaxSize = 16384;
	String mServer = null;
	String mUserpin = null;
	String mFriendpin = null;
	String mObyekOwner = null;
	CatfishService mService = null;
	int mPhotosize = 0;
	/**
	 * Running count of bytes written to the temp file; each next range starts here.
	 */
	int mWriten = 0;
	byte [] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;
	/**
	 * Inclusive byte range of the next request: end = start + chunk size - 1.
	 */
	int mBytestart = 0;
	int mByteend = 0;
	
	private CatfishRESTAPI catfishRestAPI = null;
	private long mAge = 0;
	
	public String mLockKey = null;
	public String mLockObj = null;
	
	public int scheduleNum = 0;

	
	/**
	 * The token from uniqueMonotonicSequence is what both run methods compare with
	 * checkLockKeyString to confirm this instance still owns the key for this friend pin.
	 */
	public PromotePFDownloadExecutor(CatfishService service, String server, String userpin, String friendpin, String ownerObject )
	{
		mService = service;
		mServer = server;
		mUserpin  = userpin;
		mFriendpin = friendpin;
		mObyekOwner =  ownerObject;
		mLockKey = "promotepfdownload:" + mFriendpin;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		this.mAge = System.currentTimeMillis();
	}
	
	
	@Override
	public void dropRunnable() {
	}


	@Override
	public long getAge() 
	{
		return mAge;
	}


	@Override
	public void run() 
	{
		// Proceeds only when the key is locked with this instance's token. A different token
		// releases the key and cancels; an unlocked key drops the task without releasing anything.
		if (ObjectLockManager.isLockKeyLocked(mLockKey))
		{
			// check whether is it our
			if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj) == true)
			{
				Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
			} else {
				Log.d(TAG, "OOPS LOCK ITS NOT MINE: CANCEL");
				ObjectLockManager.releaseLockKey(mLockKey);
				return;
			}
		} else
		{
			Log.e(TAG, "INCONSISTENT LOCK!!!: DROP");
			return;
		}
		
		// An unmounted store here releases the lock and gives up, whereas the chunk runnable
		// reschedules in the same situation.
		if (!CatfishPhotoStorage.isPhotoStorageMounted())
		{
			// The media is not mounted, give up this operation
			Log.d(TAG, "Promote Friend Photo Download:Media Storage is NOT MOUNTED: ABORT !!!");
			ObjectLockManager.releaseLockKey(mLockKey);
			return;
		}
				
		CatfishResult result;
		//Get Pictures information form Server		      
        result = catfishRestAPI.getUserProfileInfo(mServer, mUserpin, mFriendpin);
        // Failure reschedules this task with the lock still held; a result that is neither failure
        // nor success drops it and releases the lock.
        if (result.hasFailure() == true)
        {
    		Log.d(TAG, "Promote Friend Photo Download: FAIL: Re schedule");
    		mService.scheduleRunnableToService(this, 0);
       		result.cleaningup();
            return;		        	
        } 
        
        if (result.hasSuccess() == false)
        {
        	Log.d(TAG, "Promote Friend Photo Download: ERROR: DROP");
			ObjectLockManager.releaseLockKey(mLockKey);
       		result.cleaningup();
        	return;
        }
        

        // Success download information of current request of picture
        mPhotosize = result.photosize;
		// The first range always starts at 0, e.g. 0..16383 when mChunkMaxSize is 16384.
		mByteend = mChunkMaxSize - 1;
        
		// checking whether the photo is the user's own profile photo
		if (mFriendpin.compareTo(mUserpin) == 0)
		{
			
			// The user's own photo goes to the user temp file; the else branch writes to a friend
			// temp file named by mFriendpin.
			try {
				// open chunk stream
				mChunkstream = new FileOutputStream(CatfishPhotoStorage.getUserProfilePhotoFileTemp(mService));  
	 			
	         	// now try scheduling
	            mService.postRunnableToService(new GetProfilePhotoChunks(this));			
			} 
	    	catch (FileNotFoundException e1) 
	    	{
                // If the FileOutputStream constructor threw, mChunkstream is still null, and the
                // flush and close calls throw into the empty inner catch.
                Log.d(TAG, "Friend Photo Download: " + e1.toString());
    			ObjectLockManager.releaseLockKey(mLockKey);
    			try 
    			{
    				mChunkstream.flush();
    				mChunkstream.close();
				} 
    			catch (Exception e2) 
    			{
				}		
			}
	    	catch (Exception e) 
	    	{
    			ObjectLockManager.releaseLockKey(mLockKey);
    			try 
    			{
    				mChunkstream.flush();
    				mChunkstream.close();
				} 
    			catch (Exception e2) 
    			{
				}		
			}
		} 
		else
		{
			try {
				// open chunk stream
				mChunkstream = new FileOutputStream(CatfishPhotoStorage.getPromoteFriendProfilePhotoFileTemp(mService, mFriendpin));  
	 			
	         	// now try scheduling
	            mService.postRunnableToService(new GetProfilePhotoChunks(this));			
			} 
	    	catch (FileNotFoundException e1) 
	    	{
                Log.d(TAG, "Friend Photo Download: " + e1.toString());
    			ObjectLockManager.releaseLockKey(mLockKey);
    			try 
    			{
    				mChunkstream.flush();
    				mChunkstream.close();
				} 
    			catch (Exception e2) 
    			{
				}		
			}
	    	catch (Exception e) 
	    	{
    			ObjectLockManager.releaseLockKey(mLockKey);
    			try 
    			{
    				mChunkstream.flush();
    				mChunkstream.close();
				} 
    			catch (Exception e2) 
    			{
				}		
			}
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI catapi) {
		catfishRestAPI = catapi;
	}

	@Override
	public int getScheduleNum()
	{
		return scheduleNum;
	}
	

	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
	}
	
	/**
	 * Invoked by GetProfilePhotoChunks after the temp file has been promoted.
	 */
	public void onDownloadPhotoSuccess()
	{
		
	}

	/**
	 * Invoked by GetProfilePhotoChunks when the service drops it or the server reports an error.
	 */
	public void onDownloadPhotoFail()
	{
		
	}

	/**
	 * Downloads one chunk per run into the owner's stream, then either re-posts itself, finishes
	 * and promotes the file, or drops.
	 */
	private static class GetProfilePhotoChunks implements IDropableRunnable, Runnable
	{
		/**
		 * Refreshed after each successful chunk, so getAge reports the time since the last
		 * progress rather than since creation.
		 */
		private volatile long mAge;
		private CatfishRESTAPI catfishRestAPI;
		private boolean bNotifyUI;
		final PromotePFDownloadExecutor owner;
		public int scheduleNum;

		GetProfilePhotoChunks(PromotePFDownloadExecutor executor) { 
			owner = executor;
			bNotifyUI = false;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}
		
		/**
		 * Drop path: releases the lock, closes the temp stream and reports failure to the owner.
		 */
		@Override
		public void dropRunnable() 
		{
			Log.d(PromotePFDownloadExecutor.TAG, "Friend (" +  owner.mFriendpin + ") Photo Download: DROP BY SERVICE");
			ObjectLockManager.releaseLockKey(owner.mLockKey);
			try {
			    owner.mChunkstream.flush();
			    owner.mChunkstream.close();
			} catch (IOException e) {
			}			
			owner.onDownloadPhotoFail();
		}
		

		@Override
		public long getAge() {
				return mAge;
		}
		
		@Override
		public void run() 
		{
			// Same ownership gate as the outer run, but both early exits also close the temp
			// stream.
			if (ObjectLockManager.isLockKeyLocked(owner.mLockKey))
			{
				// check whether is it our
				if (ObjectLockManager.checkLockKeyString(owner.mLockKey, owner.mLockObj) == true)
				{
					Log.d(PromotePFDownloadExecutor.TAG, "GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
				} 
				else 
				{
					Log.d(PromotePFDownloadExecutor.TAG, "GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
					ObjectLockManager.releaseLockKey(owner.mLockKey);
					try 
					{
						owner.mChunkstream.flush();
						owner.mChunkstream.close();
					} 
					catch (IOException e) 
					{
					}			
					return;
				}
			} 
			else
			{
				Log.e(PromotePFDownloadExecutor.TAG, "GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
				try {
					owner.mChunkstream.flush();
					owner.mChunkstream.close();
				} catch (IOException e) {
				}			
				return;
			}
			
			// Storage that is unmounted mid-download reschedules without touching the lock, the
			// stream or the byte range, so the download resumes where it stopped.
			if (CatfishPhotoStorage.isPhotoStorageMounted() == false)
			{
				Log.d(PromotePFDownloadExecutor.TAG, "Media not mounted when download chunk for " + owner.mFriendpin + ": RESCHEDULE");
		    		owner.mService.scheduleRunnableToService(this, 0);
				return;
			}
			
	        Log.d(PromotePFDownloadExecutor.TAG, "Get byte range: bs=" + String.valueOf(owner.mBytestart) + ", be=" + String.valueOf(owner.mByteend) + ", size=" + String.valueOf(owner.mPhotosize) + ", mWriten=" + String.valueOf(owner.mWriten));
	        // The request writes bytes straight into owner.mChunkstream, and result.chunksize
	        // reports how many arrived.
	        CatfishResult result = catfishRestAPI.downloadProfilePhotoChunk(owner.mServer, owner.mUserpin, owner.mFriendpin, owner.mBytestart, owner.mByteend, owner.mChunkstream);	        	

	        
	        Log.d(PromotePFDownloadExecutor.TAG, "Chunksize: " + String.valueOf(result.chunksize));	        	
	        // A success that carries zero bytes does not count as progress; it falls through to
	        // the failure or error branches.
	        if ((result.hasSuccess() == true) && (result.chunksize != 0))
	        {
	        	// we have success
	        	mAge = System.currentTimeMillis();
	        	if (result.chunksize > 0)
	        		owner.mWriten += result.chunksize;
	        	
	        	// if we have not finish downloading, then
	        	// get more
	        	if (owner.mWriten < owner.mPhotosize)
	        	{
	        		// growing up buffer chunksize
	        		PromotePFDownloadExecutor.mChunkMaxSize = CatfishRESTAPI.growChunkSize(PromotePFDownloadExecutor.mChunkMaxSize);
	        		// Example: photo size 40000, first chunk 16384 bytes; written becomes 16384 <
	        		// 40000, so the next range is 16384..16384+G-1, where G is the grown chunk
	        		// size.
	        		owner.mBytestart = owner.mWriten;
	        		owner.mByteend = (owner.mBytestart + PromotePFDownloadExecutor.mChunkMaxSize - 1);
	        		mAge = System.currentTimeMillis();
	        		owner.mService.postRunnableToService(this);
	        		result.cleaningup();
	        		return;
	        	} else
	        	{
	        		// Download Done
	        		Log.d(PromotePFDownloadExecutor.TAG, "Get Profile Photo Chunks: DONE");	 
	        		// Makes the shared tail below signal a friend profile update once cleanup is
	        		// done.
	        		bNotifyUI = true;
	    			// unlock to barrier to allow download next photo.
	        		ObjectLockManager.releaseLockKey(owner.mLockKey);   
	        		
	    			try {
	        			owner.mChunkstream.flush();
	        			owner.mChunkstream.close();
	              	} catch (IOException e) 
	              	{
	              	}
	              	
	    			// move the downloaded temp file into the profile photo
	    			if (owner.mFriendpin.compareTo(owner.mUserpin) == 0)
	    			{
	    				// Promotion happens only after the stream is flushed and closed, so the
	    				// whole temp file is moved.
	    				CatfishPhotoStorage.setTempToUserPhotoProfile(owner.mService);
	    			} else
	    			{
	    				CatfishPhotoStorage.setTempToPromoteFriendPhotoProfile(owner.mService, owner.mFriendpin);
	    			}
	        		owner.onDownloadPhotoSuccess();
					// The object owner decides the signal: the current user gets a
					// comment-on-status signal, anyone else gets a new-message bundle carrying the
					// BCASTIMAGESTATUS ordinal and the owner.
					if (owner.mObyekOwner.compareTo(CatfishService.getUserPIN()) == 0)
					{
						owner.mService.signalHasCommentonStatus();
					}
					else 
					{
						Bundle bundle = new Bundle();
						bundle.putInt("unknown", MessageType.BCASTIMAGESTATUS.ordinal());
						bundle.putString("unknownowner",owner.mObyekOwner);
						owner.mService.signalHasNewMessage( 1, bundle);
					}
	        	}
	        } else if (result.hasFailure() == true)
	        {
	        	Log.d(PromotePFDownloadExecutor.TAG, "Get Profile Photo Chunks: FAIL: Reschedule");
	        	// we got error on last operation
	        	if (result.chunksize > 0)
	        	{
	        		// Bytes received before the failure still count, so the retry resumes after
	        		// them rather than refetching.
	        		owner.mWriten += result.chunksize;
	        		if (owner.mWriten < owner.mPhotosize)
	        		{
	        			// re-schedule
	        			owner.mBytestart = owner.mWriten;
	        			owner.mByteend = (owner.mWriten + PromotePFDownloadExecutor.mChunkMaxSize - 1);
	        			mAge = System.currentTimeMillis();
	        			owner.mService.postRunnableToService(this);
	        			result.cleaningup();
	        			return;       			
	        		} else
	        		{
	        			// A failure that still delivers the last bytes is treated as completion.
	        			// This branch signals the friend update itself and returns before the
	        			// shared tail.
	        			Log.d(PromotePFDownloadExecutor.TAG, "Get Profile Photo Chunks: DONE (In Failure)");	    
	        			bNotifyUI = true;
	        			// unlock to barrier
	        			ObjectLockManager.releaseLockKey(owner.mLockKey);
	        			try {
	        			owner.mChunkstream.flush();
	        			owner.mChunkstream.close();
	              	} catch (IOException e) 
	              	{
	              	}
	    			// move the downloaded temp file into the profile photo
	    			if (owner.mFriendpin.compareTo(owner.mUserpin) == 0)
	    			{
	    				CatfishPhotoStorage.setTempToUserPhotoProfile(owner.mService);
	    			} else
	    			{
	    				CatfishPhotoStorage.setTempToPromoteFriendPhotoProfile(owner.mService, owner.mFriendpin);
	    			}
	        		owner.onDownloadPhotoSuccess();
					if (owner.mObyekOwner.compareTo(CatfishService.getUserPIN()) == 0)
					{
						owner.mService.signalHasCommentonStatus();
					}
					else 
					{
						Bundle bundle = new Bundle();
						bundle.putInt("unknown", MessageType.BCASTIMAGESTATUS.ordinal());
						bundle.putString("unknownowner",owner.mObyekOwner);
						owner.mService.signalHasNewMessage( 1, bundle);
					}
					if (owner.mFriendpin.compareTo(owner.mUserpin) != 0)
					{
						owner.mService.signalHasFriendProfileUpdate(owner.mFriendpin);
					}
	        			result.cleaningup();
	        			return;       			        			
	        		}
	        	}
	        	else
	        	{
	        		// fall back chunksize
	        		PromotePFDownloadExecutor.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(PromotePFDownloadExecutor.mChunkMaxSize);
	        		// No bytes arrived: the start is kept, only the end shrinks to the reduced
	        		// chunk size, and the server host is refreshed before rescheduling.
	        		owner.mByteend = (owner.mBytestart + PromotePFDownloadExecutor.mChunkMaxSize - 1);
	        		owner.mServer = CatfishService.getServerHost();
	           		owner.mService.scheduleRunnableToService(this, 0);
	        		result.cleaningup();
	           		return;
	        	}
	        } else
	        {
	        	// Neither success nor failure: the lock is released and failure is reported, and
	        	// the stream is closed in the tail below.
	        	Log.d(PromotePFDownloadExecutor.TAG, "Get Profile Photo Chunks: ERROR: DROP");	     
	    		ObjectLockManager.releaseLockKey(owner.mLockKey);   	
	    		owner.onDownloadPhotoFail();
	        }
	        // Shared tail reached by the normal completion branch and the error branch.
	        try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
	      	} catch (IOException e) 
	      	{
	      	}
	        owner.mChunkbuffer = null;
	        result.cleaningup();
	        
	        if (bNotifyUI)
	        {
				// The user's own photo raises no friend profile update.
				if (owner.mFriendpin.compareTo(owner.mUserpin) != 0)
				{
					owner.mService.signalHasFriendProfileUpdate(owner.mFriendpin);
				}    
	        }
		}

		@Override
		public void setRestAPI(CatfishRESTAPI catapi) {
			catfishRestAPI = catapi;
		}
		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum++;
		}
	}
}
