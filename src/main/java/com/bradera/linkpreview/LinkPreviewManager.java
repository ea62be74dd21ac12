/*
 * Resolves a link preview for a message's first URL as a three-stage state machine that re-queues
 * itself on the service between stages. It normalizes the URL and checks the link cache; on a miss
 * it moves to fetching and reposts itself. After a successful fetch it moves to saving and posts
 * itself to the database thread. When a cache hit or the save stage finishes, a runnable chosen by
 * action type is posted to the database handler to write the preview into the matching stored
 * messages. The same message object is filled in and carried through every stage.
 */
package com.bradera.linkpreview;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

public class LinkPreviewManager implements IDropableRunnable,Runnable {
	
	//For fetching
	public static final int CHECK_IN_CACHEDB = 0;
	public static final int FETCH_THELINK = 1;
	public static final int UPDATE_CACHEDB = 2;
	
	/**
	 * Action types pick which storage update runs once a preview is available;
	 * ACTION_TYPE_UNKNOWN, or any other unlisted value, matches no case, so nothing is posted.
	 */
	public static final int ACTION_TYPE_UNKNOWN = -1;
	public static final int ACTION_TYPE_PREVIEW_RECENT_UPDATES = 0;
	public static final int ACTION_TYPE_PREVIEW_PRIVATE_CHAT = 1;
	public static final int ACTION_TYPE_PREVIEW_GROUP_CHAT = 2;
	public static final int ACTION_TYPE_PREVIEW_STATUS_COMMENT = 3;
	
	private CatfishService mService = null;
	private ICatfishClientInterface mIfclient = null;
	private CatfishRESTAPI mCatfishRestAPI;
	
	public static final String TAG = "LinkPreviewManager";
	
	/**
	 * mLiveAge is the creation time in milliseconds, returned by getAge; mScheduleNum changes only
	 * through incraseScheduleNum and is checked against MAX_TRIES in the fetch stage.
	 */
	private long mLiveAge = 0;
	private int mScheduleNum = 0;
	
	private int mActionType = ACTION_TYPE_UNKNOWN;
	private CatfishMessageObject mMessage = null;
	
	/**
	 * Selects which stage the next run executes, so it has to be set before each repost or the
	 * next run would repeat the current stage.
	 */
	private int mState;
	private static int MAX_TRIES = 10;
	
	public LinkPreviewManager(CatfishService service, ICatfishClientInterface ifclient, CatfishMessageObject message,
			int actionType){
		mService = service;
		mIfclient = ifclient;
		mMessage = message;
		mActionType = actionType;
		
		mLiveAge = System.currentTimeMillis();
		mState = LinkPreviewManager.CHECK_IN_CACHEDB;
		
		Log.d(TAG,">>>Trying fetch(" + actionType +"):" + message.first_url );
	}

	@Override
	public void dropRunnable() {
		Log.d(TAG,"LinkPreviewManager ERROR!!!!, Tries:"+ mScheduleNum +": DROP");
	}

	@Override
	public long getAge() {
		return mLiveAge;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		++mScheduleNum;
	}

	@Override
	public void run() {
		//result code
		//ERROR: -1 DROP
		//-2 Reschedule
		//Otherwise: done
		CatfishGeneralStorage generalstorage;
		switch(mState){
		case CHECK_IN_CACHEDB:			
			generalstorage = new CatfishGeneralStorage(mService);
			
			if(mMessage.first_url.endsWith("/")){
				mMessage.first_url = mMessage.first_url.substring(0, mMessage.first_url.length() - 1);
				Log.d(TAG,"Pre LinkPreviewManager clean from last (/) :" + mMessage.first_url);
			}
			
			// On a hit, the cached preview is copied into the message and control falls through to
			// the update dispatch without fetching or saving again.
			if(generalstorage.isLinkPreviewExist(mMessage.first_url, !CatfishGeneralStorage.USE_WRITE_LINK_CACHE)){
				generalstorage.getLinkPreviewCache(mMessage, !CatfishGeneralStorage.USE_WRITE_LINK_CACHE);
				
				Log.d(TAG,"Exists:" + mMessage.first_url + " " + mMessage.title +" " + mMessage.desc);
			}else{
				// The state changes before posting, so the queued run goes straight to fetching
				// instead of checking the cache again.
				mState = LinkPreviewManager.FETCH_THELINK;
				mService.postRunnableToService(this,LinkPreviewManager.FETCH_THELINK);
			
				return;
			}
			
			break;
			
		case FETCH_THELINK:
			int resultcode = -1;
			// LinkViewUtils decides per URL whether a plain HTTP GET or JSOUP fetches the page;
			// both fill the message and return a result code.
			if(LinkViewUtils.useHTTPGet(mMessage.first_url)){
				resultcode = LinkViewUtils.fetchDataUsingHttpGet(mMessage);
				Log.d(TAG,"LinkPreviewManager _ USE HTTP GET:"+ resultcode);
			}else{
				resultcode = LinkViewUtils.fetchDataUsingJSOUP(mMessage);
				Log.d(TAG,"LinkPreviewManager _ USE JSOUP:"+ resultcode);
			}
			
			// Result -1 drops the work with no update; -2 means retry, until mScheduleNum reaches
			// MAX_TRIES; any other value is treated as success.
			if(resultcode == -1){
				Log.d(TAG,"LinkPreviewManager ERROR!!!!: DROP");
				return;
			}else if(resultcode == -2){
				if(mScheduleNum >= MAX_TRIES){
					Log.d(TAG,"LinkPreviewManager ERROR!!!!, Tries:"+mScheduleNum+": DROP");
					return;
				}
				Log.d(TAG,"LinkPreviewManager ERROR!!!!, Tries:"+mScheduleNum);
				// This run does not raise mScheduleNum itself, so the retry limit is reached only
				// through incraseScheduleNum.
				mService.scheduleRunnableToService(this,LinkPreviewManager.FETCH_THELINK);
				return;
			}
			Log.d(TAG,"NewOne:" + mMessage.first_url + " " + mMessage.title +" " + mMessage.desc);
			mState = LinkPreviewManager.UPDATE_CACHEDB;
			
			// Saving to the cache runs on the database thread in the UPDATE_CACHEDB stage, which
			// then dispatches the update below.
			mService.postRunnableToDbThread(this);
			return;
			
		case UPDATE_CACHEDB:
			generalstorage =  new CatfishGeneralStorage(mService);
			generalstorage.saveNewLinkPreviewCache(mMessage, !CatfishGeneralStorage.USE_WRITE_LINK_CACHE);
			
			Log.d(TAG,"Update to cache:" + mMessage.first_url + " " + mMessage.title +" " + mMessage.desc);
			break;
			
		default:
			Log.d(TAG,"Invalid state: DROP");
			return;
		}
		
		Log.d(TAG,"LinkPreviewManager:" + mActionType);
		// Post the DB Update to the DB thread.
		switch(mActionType){
		case ACTION_TYPE_PREVIEW_RECENT_UPDATES:
			mService.postToDBHandler(new UpdateRecentUpdatesEntry(mIfclient, mService, mMessage));
			break;
		case ACTION_TYPE_PREVIEW_PRIVATE_CHAT:
			mService.postToDBHandler(new UpdatePrivateChatEntry(mIfclient, mService, mMessage));
			break;
		case ACTION_TYPE_PREVIEW_GROUP_CHAT:
			mService.postToDBHandler(new UpdateGroupChatEntry(mIfclient, mService, mMessage));
			break;
		case ACTION_TYPE_PREVIEW_STATUS_COMMENT:
			mService.postToDBHandler(new UpdateStatusCommentEntry(mIfclient, mService, mMessage));
			break;
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		mCatfishRestAPI = restapi; 
	}

	/**
	 * Writes the preview into stored group messages through PoolDataStorage; the other entry
	 * runnables use CatfishDataStorage.
	 */
	static class UpdateGroupChatEntry implements Runnable {

		private CatfishService mService = null;
		private ICatfishClientInterface mClient = null;
		private CatfishMessageObject mMsg = null;
		
		public UpdateGroupChatEntry(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg){
			mClient = client;
			mMsg = msg;
			mService = service;
		}
		
		@Override
		public void run() {
			Log.d(LinkPreviewManager.TAG,"UpdateGroupChatEntry:"+mMsg.title);
			new PoolDataStorage(mService).updateLinkPreviewForGroupMessage(mMsg);
		}
	}

	static class UpdatePrivateChatEntry implements Runnable {
		
		private CatfishService mService = null;
		private ICatfishClientInterface mClient = null;
		private CatfishMessageObject mMsg = null;
		
		public UpdatePrivateChatEntry(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg){
			mClient = client;
			mMsg = msg;
			mService = service;
		}
		
		@Override
		public void run() {
			Log.d(LinkPreviewManager.TAG,"UpdatePrivateChatEntry:"+mMsg.title);
			new CatfishDataStorage(mService).updateLinkPreviewForMessageAndComment(mMsg);
		}
	}

	/**
	 * Runs on the database handler, updates the stored recent updates, and then signals the
	 * service.
	 */
	static class UpdateRecentUpdatesEntry implements Runnable {

		private CatfishService mService = null;
		private ICatfishClientInterface mClient = null;
		private CatfishMessageObject mMsg = null;
		
		public UpdateRecentUpdatesEntry(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg){
			mClient = client;
			mMsg = msg;
			mService = service;
		}
		
		@Override
		public void run() {
			Log.d(LinkPreviewManager.TAG,"UpdateRecentUpdatesEntry:"+mMsg.first_url);
			new CatfishDataStorage(mService).updateLinkPreviewForUpdates(mMsg);
			
			// Signals with the STATUSUPDT ordinal and an empty string after the stored updates
			// change.
			mService.signalUpdatesIncoming(UpdateRecent.STATUSUPDT.ordinal(), "");
		}
	}

	static class UpdateStatusCommentEntry implements Runnable {

		private CatfishService mService = null;
		private ICatfishClientInterface mClient = null;
		private CatfishMessageObject mMsg = null;

		public UpdateStatusCommentEntry(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg){
			mClient = client;
			mMsg = msg;
			mService = service;
		}

		@Override
		public void run() {
			Log.d(LinkPreviewManager.TAG,"UpdateStatusCommentEntry:"+mMsg.title);
			new CatfishDataStorage(mService).updateLinkPreviewForMessageAndComment(mMsg);
		}
	}
}
