/*
 * Fetches a sticker package's description over REST on the service handler and hands the text to a
 * client on the main handler. GetStickerDesc builds the runnable and posts it to the service
 * handler. run dereferences mCatfishRestApi without a check, so setRestAPI has to be called before
 * run. run then posts either a SuccessResponse holding one description string or a FailedResponse,
 * so the client callback runs on the main handler and not on the thread that made the request.
 */
package com.bradera.sticker;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

/**
 * One instance serves one request; the constructor only stores its arguments, and the request
 * itself is made in run.
 */
public class StickerDescRestManager implements IDropableRunnable, Runnable
{
	private static String TAG = "StickerDescRestManager";
	public int scheduleNum = 0;
	private long mAge;
	private String mNic = null;
	private String mStickerPackageId = null;
	private String mStickerPublisherId = null;
	private String mSessionLogin = null;
	private String mStickerLangId = null;
	private String mServer = "stickers.example:8005";
	private CatfishResult result = null;
	private CatfishRESTAPI mCatfishRestApi = null;
	private CatfishService mService = null;
	private ICatfishClientInterface mClient = null;
	
	public StickerDescRestManager( CatfishService service, ICatfishClientInterface client, 
								   String nic, String stickerPackId, String stickerPublId, String stickerLang, String sessionLogin )
	{
		mService = service;
		mClient = client;
		mNic = nic;
		mStickerPackageId = stickerPackId;
		mStickerPublisherId = stickerPublId;
		mSessionLogin = sessionLogin;
		mStickerLangId = stickerLang;
		
	}
	
	public static void GetStickerDesc(CatfishService service, ICatfishClientInterface client, 
			   String nic, String stickerPackId, String stickerPublId, String stickerLang, String sessionLogin)
	{
		StickerDescRestManager runnable = new StickerDescRestManager( service, client, nic, stickerPackId, stickerPublId, stickerLang, sessionLogin );
		Log.d(TAG, "StickerStore REST Manager");
		service.postToServiceHandler( runnable );		
	}
		
	@Override
	public void run()
	{
		// The host is read from CatfishService.getStickerStorageHost() when run executes, with
		// port 12200 appended, so a host change made before the run takes effect for this request.
		result = mCatfishRestApi.getStickerDescription( CatfishService.getStickerStorageHost() + ":12200", mNic, mStickerPackageId, mStickerLangId, mStickerPublisherId, mSessionLogin );
		// Only the first item's description is sent on. A failure or an empty list posts a
		// FailedResponse to the client.
		if ( result.hasSuccess() && result.listStickerStoreItem.size() > 0 )
		{
			SuccessResponse success_response = new SuccessResponse(mClient, result.listStickerStoreItem.get(0).getStickerDesc());
			mService.postToMainHandler(success_response);
			// cleaningup is called only after the description has been read out into the
			// SuccessResponse; the failure branch does not call it.
			result.cleaningup();
		}
		else
		{
			mService.postToMainHandler(new FailedResponse(mClient, null));
		}
	}
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi)
	{
		mCatfishRestApi = restapi;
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
	public long getAge()
	{
		return mAge;
	}
	
	@Override
	public void dropRunnable()
	{
	}
	
	/**
	 * onError fires only when the client is non-null and not finished. obj is ignored.
	 */
	public static class FailedResponse implements Runnable
	{
		private ICatfishClientInterface mClient = null;
		
		public FailedResponse( ICatfishClientInterface client, Object obj )
		{
			mClient = client;
		}
		
		@Override
		public void run()
		{
			if ( mClient != null )
	 		{
	 			if ( !mClient.isFinish() )
	 			{
	 				mClient.onError();
	 			}
	 		}
		}
	}
	
	public static class SuccessResponse implements Runnable
	{
		private ICatfishClientInterface mClient = null;
		private String mObject = null;
		
		public SuccessResponse( ICatfishClientInterface client, String object )
		{
			mClient = client;
			mObject = object;
		}
		
		@Override
		public void run()
		{
			// The description goes out with 0 as the first argument and 1 as the last; mClient
			// must be non-null here, and no finished check is made before the call.
			mClient.onObjectResponse(0, mObject , 1);
		}
	}
}
