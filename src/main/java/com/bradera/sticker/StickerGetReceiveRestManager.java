/*
 * Asks the server for sticker receive information and, on success, hands the StickerDataInstall it
 * returns to a client on the main handler. GetStickerDataReceive builds the runnable and posts it
 * to the service handler. run dereferences mCatfishRestApi without a check, so setRestAPI has to
 * be called before run. The host comes from CatfishService.getServerHost() when the object is
 * built, replacing the field's initial value.
 */
package com.bradera.sticker;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

public class StickerGetReceiveRestManager implements IDropableRunnable, Runnable
{
	static String TAG = "StickerGetReceiveRestManager";
	public int scheduleNum = 0;
	private long mAge;
	private String mServer = "192.168.2.64:30000";
	private CatfishResult result = null;
	private CatfishRESTAPI mCatfishRestApi = null;
	private CatfishService mService = null;
	private ICatfishClientInterface mClient = null;
	private String mStickerPackageId = null;
	private String mStickerIdnNumber = null;
	private String mStickerPublisherId = null;
	private String mStickerSendId = null;
	private String mSessionLogin = null;
	
	public StickerGetReceiveRestManager( CatfishService service, ICatfishClientInterface client, 
								   String stickerPackId, String stickerIdn, String stickerPublId, String stickerSendId, String sessionLogin )
	{
		mService = service;
		mClient = client;
		mStickerPackageId = stickerPackId;
		mStickerIdnNumber = stickerIdn;
		mStickerPublisherId = stickerPublId;
		mStickerSendId = stickerSendId;
		mSessionLogin = sessionLogin;
		// The host is fixed here, so a host change after construction is not seen by this request.
		mServer = CatfishService.getServerHost();
		
	}
	
	public static void GetStickerDataReceive(CatfishService service, ICatfishClientInterface client, 
			   								 String stickerPackId, String stickerIdn, String stickerPublId, String stickerSendId, String sessionLogin)
	{
		StickerGetReceiveRestManager runnable = new StickerGetReceiveRestManager( service, client, stickerPackId, stickerIdn, stickerPublId, stickerSendId, sessionLogin );
		Log.d(TAG, "StickerReceiveId REST Manager");
		service.postToServiceHandler( runnable );		
	}
		
	@Override
	public void run()
	{
		// The package, identifier number, publisher, send id and session login are passed through
		// exactly as the constructor stored them.
		result = mCatfishRestApi.getStickerReceiveId(mServer, mStickerPackageId, mStickerIdnNumber, mStickerPublisherId, mStickerSendId ,mSessionLogin);
		// Only the success branch posts to the main handler; cleaningup runs after
		// stickerReceiveInfo has been handed to the SuccessResponse.
		if(result.hasSuccess())
		{
			SuccessResponse success_response = new SuccessResponse(mClient, result.stickerReceiveInfo);
			mService.postToMainHandler(success_response);
			result.cleaningup();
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
	
	/**
	 * SuccessResponse carries one StickerDataInstall to the client.
	 */
	public static class SuccessResponse implements Runnable
	{
		private ICatfishClientInterface mClient = null;
		private StickerDataInstall mObject = null;
		
		public SuccessResponse( ICatfishClientInterface client, StickerDataInstall object )
		{
			mClient = client;
			mObject = object;
		}
		
		@Override
		public void run()
		{
			Log.d(StickerGetReceiveRestManager.TAG, "StickerGetReceiveRestManager jalan " + mObject.getStickerId());
			// mObject and mClient must be non-null here: the log line and this call use both
			// without checks. The object goes out with 7 as the first argument and 1 as the last.
			mClient.onObjectResponse(7,mObject , 1);
		}
	}
}
