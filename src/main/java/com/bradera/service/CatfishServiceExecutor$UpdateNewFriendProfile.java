package com.bradera.service;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import com.bradera.util.Log;

/**
 * On the DB thread, records a confirmed friend: profile, new-friend signal, picture download, a
 * "now friend" notice, activity fields and a friend-list refresh.
 */
class CatfishServiceExecutor$UpdateNewFriendProfile implements Runnable {
	final CatfishServiceExecutor executor;


	private String mFriendpin;
	private String mFriendname;
	private String mFriendstatus;
	private long mFriendstatusSequence;
	private CatfishService mService;
	private String mServer;
	
	public CatfishServiceExecutor$UpdateNewFriendProfile(CatfishServiceExecutor executor,
			CatfishService svc, String server, String friendpin, String friendname, String friendstatus, long statsequence) {
		this.executor = executor;
		mFriendpin = friendpin;
		mFriendname = friendname;
		mFriendstatus = friendstatus;
		mFriendstatusSequence = statsequence;
		mService = svc;
		mServer = server;
	}
	
	@Override
	public void run() {
		
		CatfishDataStorage chatstorage = new CatfishDataStorage(mService);
		
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		/**
		 * Add to friendlist
		 */
		// adding friendlist
		CatfishMessageObject msg = CatfishMessageObject.obtain();
		msg.senderpin = mFriendpin;
		msg.username = mFriendname;
		msg.userstatus = mFriendstatus;
		msg.object_sequence = mFriendstatusSequence;
		// A failed DB update still signals the new friend, but with only the pin and no picture
		// download.
		if (friendstorage.updateFriendProfile(msg)){
			Bundle friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			friendlist.putString("friendname", mFriendname);
			friendlist.putString("friendstatus", mFriendstatus);
			mService.signalHasNewFriend(friendlist);
			mService.postRunnableToService(
    				new PPFDownloadExecutor(mService, mServer,         //SERVER
                    executor.userpin, //USERPIN
                    mFriendpin, //FRIEND PIN
                    true),2);//NOT MY PPF! YEY
		}else{
			Log.e(CatfishServiceExecutor.TAG, "Update Friend Profile: Update DB ("+mFriendpin+"): FAIL");
			Bundle friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			mService.signalHasNewFriend(friendlist);
		}
		
		// The friend-list timestamp is renewed whether or not the profile update succeeded.
		long timestamp= CatfishRESTAPI.uniqueMonotonicSequence();
		SharedPreferences prefs = CatfishService.getCatfishPreferences();
		
		/**
		 * update friend list timestamp
		 */
			
		prefs.edit()
		.putLong("flist_timestamp", timestamp)
		.commit();
		
		// The notice is the friend's name followed by the "is_now_friend" string resource.
		String message = mFriendname + " " + mService.getString(mService.getResources().getIdentifier("is_now_friend", "string", "com.bradera"));
		long timenow=System.currentTimeMillis();
		AdditionalMessageManager.ui_addNewFriendMessage(mService, null, mFriendpin, message, timenow);
		
		// Last message and activity are first set to the notice at the current time. If a chat
		// with this friend exists, its newest message overwrites them below.
		friendstorage.setLastMessage(mFriendpin, timenow, message,CatfishRESTAPI$MessageDeliveryStatus.RECEIVED.ordinal(),CatfishRESTAPI$MessageType.MESSAGE.ordinal(),null,0);
		friendstorage.setFriendLastActivity(mFriendpin,timenow);
		friendstorage.updateActivityCount(mFriendpin,600);

		
		friendstorage.updateLastChatActivity(mFriendpin,timenow);
		
		/**
		 * hapus friendpin ada diconversation as suggestion
		 */
		chatstorage.updateSuggestChat(CatfishService.getUserPIN(), mFriendpin);

		// The key has the form "<user pin>:<friend pin>", sorted newest _id first. The message
		// sequence then serves as the activity time.
		Cursor cs = chatstorage.getChatConversation(CatfishService.getUserPIN() +":" + mFriendpin, "_id DESC");
    			
		if (cs!=null){
			if (cs.getCount()>0){
				CatfishMessageObject r = CatfishDataStorage.friendLastMessageBuilder(cs);
				
				friendstorage.setLastMessage(mFriendpin, r.sequence, r.message, r.deliverystatus.ordinal(), r.type,r.datafile_path,0);
				friendstorage.setFriendLastActivity(mFriendpin,r.sequence);
				friendstorage.updateActivityCount(mFriendpin,600);
    			
				friendstorage.updateLastChatActivity(mFriendpin,r.sequence);
				Log.d(CatfishServiceExecutor.TAG, "----UpdateNewFriendProfile: UPDATE:"+mFriendpin+" " + r.sequence);
			}
    	}
    			
		
		
		/**
		 * hapus, agar tidak muncul di friend suggestion
		 */
		if (friendstorage.deleteExternalFriendList(mFriendpin)){
			Log.d(CatfishServiceExecutor.TAG, "----Hapus suggestion:"+mFriendpin);
		}
		mService.postRunnableToService(
				new FriendListUpdateExecutor(null, mService, mServer, CatfishService.getUserPIN()));
		// Returns the pooled object obtained above; it must not be used after this.
		msg.recycle();
		
		
	}

}
