/*
 * Fetches the list of StickerDataInstall entries for a store item and delivers it to a client on
 * the main handler. GetStickerDataInstallList builds the runnable and posts it to the service
 * handler. run dereferences mCatfishRestApi without a check, so setRestAPI has to be called before
 * run. On failure only a log line is written, and no response is posted.
 */
package com.bradera.sticker;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.util.ArrayList;

public class StickerInstallRestManager implements IDropableRunnable, Runnable
{
	static String TAG = "StickerInstallRestManager";
	public int scheduleNum = 0;
	private long mAge;
	private StickerStoreItem mStickerStoreItem = null;
	private String mServer = "192.168.2.64:12200";
	private String mNic = null;
	private CatfishResult result = null;
	private CatfishRESTAPI mCatfishRestApi = null;
	private CatfishService mService = null;
	private ICatfishClientInterface mClient = null;
	private String mSessionLogin = null;
	
	public StickerInstallRestManager( String nic, CatfishService service, ICatfishClientInterface client, 
								   StickerStoreItem stickerstore, String sessionLogin )
	{
		mNic = nic;
		mService = service;
		mClient = client;
		mStickerStoreItem = stickerstore;
		mSessionLogin = sessionLogin;
		// The host is CatfishService.SERVER_TEST when that is non-null, otherwise a fixed default,
		// with port 12000 appended; the field's initial value is never used.
		mServer = (CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "203.0.113.3") + ":12000";
	}
	
	public static void GetStickerDataInstallList(String nic, CatfishService service, ICatfishClientInterface client, 
			   StickerStoreItem stickerstore, String sessionLogin)
	{
		StickerInstallRestManager runnable = new StickerInstallRestManager( nic, service, client, stickerstore, sessionLogin );
		Log.d(TAG, "tester StickerInstall REST Manager");
		service.postToServiceHandler( runnable );		
	}
		
	@Override
	public void run()
	{
		// The nic, store item and session login go to the REST call unchanged.
		result = mCatfishRestApi.getStickerDataInstallList(mNic, mServer, mStickerStoreItem, mSessionLogin);
		if(result.hasSuccess())
		{
			SuccessResponse success_response = new SuccessResponse(mClient, result.listStickerDataInstall);
			mService.postToMainHandler(success_response);
			// cleaningup runs only on success, after the list has been handed to the
			// SuccessResponse.
			result.cleaningup();
		}
		else
		{
			Log.d(TAG, "tester INSTALL DATA FAILED");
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
	 * FailedResponse ignores its obj argument and keeps only the client.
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
	 			if ( mClient.isFinish() )
	 			{
	 				mClient.onError();
	 			}
	 		}
		}
	}
	
	public static class SuccessResponse implements Runnable
	{
		private ICatfishClientInterface mClient = null;
		private ArrayList mObject = null;
		
		public SuccessResponse( ICatfishClientInterface client, ArrayList object )
		{
			mClient = client;
			mObject = object;
		}
		
		@Override
		public void run()
		{
			// Each element is cast to StickerDataInstall for logging, so an element of any other
			// type throws ClassCastException before the client is called.
			for(int i = 0; i < mObject.size(); i++)
				Log.d(StickerInstallRestManager.TAG, "tester StickerInstallRestManager jalan " + ((StickerDataInstall) mObject.get(i)).getStickerId());
			// The whole list goes out with 6 as the first argument and 1 as the last; mClient must
			// be non-null.
			mClient.onObjectResponse(6,mObject , 1);
		}
	}
}
