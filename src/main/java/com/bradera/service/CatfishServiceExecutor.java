package com.bradera.service;

import android.content.SharedPreferences;

import com.bradera.util.Log;
import android.os.Bundle;
import com.bradera.consts.GPMessage;
import com.bradera.linkpreview.LinkPreviewManager;
import com.bradera.linkpreview.LinkViewUtils;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import android.database.Cursor;

/**
 * Fetches messages from the server as a job the service can schedule, reschedule or drop. Age is
 * taken at construction, and the schedule count rises through incraseScheduleNum.
 */
public class CatfishServiceExecutor implements IDropableRunnable, Runnable {
    static final String TAG = CatfishServiceExecutor.class.getSimpleName();

   
    
    public static final byte[] messageCharSubstitute = new byte[]{(byte)0xee,(byte)0xaa,(byte)0xaa};
   
  
    /** handle of catfish service */
    CatfishService service = null;
    
    /** server host */
	public String server = null;
	
	/** user pin */
	public String userpin = null;
	
	/** catfish api handle */
	
	CatfishRESTAPI catfishRestAPI = null;
	private long mAge =0;
	public int scheduleNum=0;
    /**
	 * constructor of service executor
     */
    public CatfishServiceExecutor(CatfishService service, 
			String server, String userpin){
		this.server = server;
		this.service = service;
		this.userpin = userpin;
		mAge = System.currentTimeMillis();
	}
	
    public void setRestAPI(CatfishRESTAPI restapi){
    	catfishRestAPI = restapi;
    }
    
    
    
    
    /**
     * Asks for messages after the saved rdcounter, which is 0 if it was never stored. The counter
     * the server returns is committed on success or an empty result, so the next poll starts from
     * it. Only a successful result is returned; a failure switches the host, reschedules this job
     * and returns null.
     */
    private CatfishRESTAPI.CatfishResult do_getMessages(){
    	SharedPreferences prefs = service.getSharedPreferences(
                "com.bradera.pref", 
                0);
    	
    	Log.d(TAG, "RDCOUNTER=" +prefs.getLong("rdcounter", 0));
    	CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.getMessagesWithRdcounter(server, userpin,
    			prefs.getLong("rdcounter", 0));
     
		// The result is returned without cleaningup because run hands it on for processing.
		if (catfishRes.hasSuccess())
        {
        	/**********       
             * message retrieved
    	     ***********/
			
			prefs.edit()
			.putLong("rdcounter",
					catfishRes.rdcounter)
			.commit();
			Log.d(TAG, "do_getMessages: Success... :"+catfishRes.rdcounter);
			
			return catfishRes;
			
       
					
        }
        else if (catfishRes.hasFailure())
        {
        	/**********
             * failure to get message
    	     ***********/
        	server = CatfishService.getServerHost();
        	service.scheduleRunnableToService(this, 0);
        	return null;
        
        }
        else if (catfishRes.isEmpty()){
        	/**********
             * No messages
    	     ***********/
        	Log.d(TAG, "do_getMessages: Empty result... WITH RD COUNTER(server):"+catfishRes.rdcounter);
			prefs.edit()
			.putLong("rdcounter",
					catfishRes.rdcounter)
			.commit();
			
			
        }
        
        // Reached on an empty result or one that is neither success nor failure. The result is
        // cleaned, and the service is told the fetch is done.
        catfishRes.cleaningup();
        service.signalGetMessagesDone(false);
        
        
        
   
        return null;
    }
    
    @Override
	public void run() {
    	if (service==null){
    		Log.e(TAG, "----Service is NULL (?)---");
    		
    	}else if (server==null){
    		Log.e(TAG, "----Server is NULL (?)---");
    		
    	}else if (userpin==null){
    		Log.e(TAG, "----User PIN is NULL (?)---");
    		
    	}else {
    		// Every path through this branch returns before the lock release below, so the lock is
    		// released here only when a required field is null.
    		CatfishRESTAPI.CatfishResult catfishRes = do_getMessages();
    	
	    	if (catfishRes!=null){
	    		service.postRunnableToDbThread(
	    				new CatfishServiceExecutor.ProcessMessagesInDBThread(
	    						this, 
	    						service, 
	    						server, 
	    						userpin, 
	    						catfishRes)
        	
        	
	    				);
	    	}
	    	return;
    	}
    	
    	/***
    	 * cleaning up
    	 */
    	CatfishService.releaseGetMessagesLock();
	}

	/**
	 * Dropping releases the same lock that run releases when a field is missing.
	 */
	@Override
	public void dropRunnable() {
		Log.e(TAG, "Drop by service");
		CatfishService.releaseGetMessagesLock();
    	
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
	
	
	
	

/**
 * On the DB thread, stores a completed long message only if the sender is a friend. If the sender
 * has a pending request, the friend request is resent instead; otherwise the message is discarded.
 */
public static class LongMessageDatabaseFinishing implements Runnable {

	final CatfishServiceExecutor executor;
	
	private CatfishMessageObject message=null;
	private CatfishService mService=null;

	public LongMessageDatabaseFinishing(CatfishServiceExecutor executor, CatfishService svc, CatfishMessageObject msg) {
		this.executor = executor;
		message = msg;
		mService = svc;
	}
	
	@Override
	public void run() {
		ArrayList<CatfishServiceExecutor.MessageSender> senders = new ArrayList<CatfishServiceExecutor.MessageSender>();
		ArrayList<CatfishMessageObject> messages = new ArrayList<CatfishMessageObject>();
		Bundle friendlist = new Bundle();
		
		CatfishDataStorage datastorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		boolean friend = false;
		if (friendstorage.isSenderAFriend(message))
        {
        	
        	/**
        	 * sender is a friend! normal process flow
        	 */
			CatfishServiceExecutor.MessageSender sender = new CatfishServiceExecutor.MessageSender();
			sender.sequence = message.sequence;
			sender.senderpin = message.senderpin;
			senders.add(sender);
        	friend = true;
        	// Keyed by sender pin, this bundle carries the message type for the new-message
        	// signal.
        	friendlist.putInt(message.senderpin, message.messagetype.ordinal());
        	
        	message.userpin=executor.userpin;
			message.deliverystatus=CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
			
			/**
			 * put message to conversation list
			 */
		
				
			messages.add(message);
        	
        }else if (friendstorage.isSenderInPendingReq(message)){
        	/**
        	 *  sender is in the pending requests, resend the friend request
        	 */
        	mService.postRunnableToService(
		    							new CatfishServiceExecutor.ReSendFriendRequest(executor, message.senderpin)
		    						);
        }
        
      
		// The delivered signal goes out only for a friend's message, using the executor's server
		// and pin.
		if (senders.size()>0){
			mService.postRunnableToService(
    				new CatfishServiceExecutor.SendDeliveredSignal(
    						mService, executor.server, executor.userpin, senders),0);
    	
		}
				
		if (messages.size()>0){
			/**
			 * put the conversation to the database
			 */
			datastorage.storeMessages(messages, 250);
			// Messages are added only in the friend branch, so friend is always true when this
			// list is non-empty.
			if (friend){ /*wait.. is it a friend... if not, do not update */
				mService.signalHasNewMessage(messages.size(),friendlist);
			}
			messages.clear();
    				
    				
		}
		
		
	}
}

/**
 * Joins the parts of a long message. A null result means not all parts are present yet, so nothing
 * is saved.
 */
public static class LongMessageRunnable implements Runnable {
	final CatfishServiceExecutor executor;
	private CatfishMessageObject message=null;
	private CatfishService mService=null;
	
	
	public LongMessageRunnable(CatfishServiceExecutor executor,
			CatfishService service, CatfishMessageObject message) {
		this.executor = executor;
		this.message = null;
		mService = null;
		mService = service;
		this.message = message;
	}


	@Override
	public void run() {
		LongMessageExecutor longmsgex = new LongMessageExecutor();
		String msg = longmsgex.concateJSONMessage(message.message);
		if (msg!=null){ /* we have the whole message, so save it */
			Log.d(CatfishServiceExecutor.TAG, "longmessage != null sequence = "+message.sequence);
			// The joined text replaces the fragment before the object goes to the DB thread.
			message.message = msg;
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor.LongMessageDatabaseFinishing(
							executor, 
							mService, 
							message));
	
		}
	}

}

/**
 * On the DB thread, stores a completed comment on a status, either the user's own or a friend's.
 * The comment is kept only if it matches the current status sequence.
 */
public static class LongStatusCommentDatabaseFinishing implements Runnable {

	final CatfishServiceExecutor executor;
	
	private CatfishMessageObject message=null;
	private CatfishService mService=null;

	public LongStatusCommentDatabaseFinishing(CatfishServiceExecutor executor, CatfishService svc, CatfishMessageObject msg) {
		this.executor = executor;
		message = msg;
		mService = svc;
	}
	
	@Override
	public void run() {
		
		ArrayList<CatfishMessageObject> messages = new ArrayList<CatfishMessageObject>();
		Bundle friendlist = new Bundle();
		
		CatfishDataStorage datastorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		
		long myStatusSeq;
		CatfishMessageObject sc = message;
		myStatusSeq = friendstorage.getFriendStatusSequence(sc.object_owner);
		boolean noFriendStatus = false;
		int unreadflag=0;
		// When the owner is the logged-in user, the stored sequence comes from preferences instead
		// of the friend list.
		boolean me = (sc.object_owner.compareTo(CatfishService.getUserPIN())==0? true:false);
		if (me){
			myStatusSeq = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
			
		}
		if (myStatusSeq==0&&!me){
			noFriendStatus = true;
			/** no status yet, what are you coming here for ? */
		}
		if (noFriendStatus){
			return;
		}
		
		// A newer friend status replaces the stored one: its conversation and "scl:" responses are
		// deleted, and the sequence is moved forward. For example, with 5 stored and a comment on
		// 7, "sc:<owner>:5" is deleted. A newer sequence for the user's own status drops the
		// comment.
		if (myStatusSeq!=sc.object_sequence){
			if (myStatusSeq<sc.object_sequence){
				
				if (!me)
				{
					/**
					 * Käesolevad staatused on kustutatud ja saadud on uut
					 */
					
					datastorage.deleteChatConversation("sc:" +sc.object_owner + ":" + myStatusSeq);
					datastorage.deleteChatConversationResponse(sc.object_owner, "scl:");
					
					
					friendstorage.updateFriendStatusSeq(sc.object_owner, sc.object_sequence);
				}else{
					return;
				}
			}else{
				/** 
				 * the stored status is newer than the commented one, drop the comment
				 */
				return;
			}
		}
		
		// Comments on a non-friend's status are dropped even when the sequences match.
		if (!friendstorage.isPinAFriend(sc.object_owner)&&me==false){
			return;
		}else if (sc.object_sequence==0){
			/**
			 * Status dihapus di server, mungkin dihapus oleh owner-nya
			 */
		
			return;
		}
		friendlist.putInt(message.senderpin, message.messagetype.ordinal());
		friendlist.putString(message.senderpin+"owner", message.object_owner);
		
		message.deliverystatus=CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
		
		if (me){
			message.userpin=CatfishService.getUserPIN();
			// The key has the form "sc:<owner>:<status sequence>", the same form deleted above
			// when a status is replaced.
			message.conversation_key="sc:" + message.userpin + ":" + message.object_sequence;/* :SEQUENCE */
			unreadflag=1;
		}else{
			message.userpin=executor.userpin;
			message.conversation_key="sc:" + message.object_owner + ":" + message.object_sequence;/* :SEQUENCE */
			
		}
		
		messages.add(message);
		
		// The unread mark is set for both own and friend statuses. Only a comment on the user's
		// own status raises the unread counter and the signal.
		friendstorage.setUnReadStatCommStatus(sc.object_owner, 1, sc.rcvtimestamp);
		if (messages.size()>0){
			datastorage.storeMessages(messages, 100);
			if (unreadflag>0){
				/**
				 * comment added to my status
				 */
				mService.signalHasCommentonStatus();
				datastorage.increaseUnreadStatusCommentCount(unreadflag);
			}
			messages.clear();
				
		}

		
		
		
	}
}

/**
 * Works like the long-message joiner but hands the joined text to the status-comment DB step.
 * Nothing is saved until all parts are present.
 */
public static class LongStatusCommentRunnable implements Runnable {
	final CatfishServiceExecutor executor;
	private CatfishMessageObject message=null;
	private CatfishService mService=null;
	
	
	public LongStatusCommentRunnable(CatfishServiceExecutor executor,
			CatfishService service, CatfishMessageObject message) {
		this.executor = executor;
		this.message = null;
		mService = null;
		mService = service;
		this.message = message;
	}


	@Override
	public void run() {
		LongMessageExecutor longmsgex = new LongMessageExecutor();
		String msg = longmsgex.concateJSONMessage(message.message);
		if (msg!=null){ /* we have the whole message, so save it */
			Log.d(CatfishServiceExecutor.TAG, "longmessage != null sequence = "+message.sequence);
			message.message = msg;
		
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor.LongStatusCommentDatabaseFinishing(
							executor, 
							mService, 
							message));
	
		}
	}

}

/**
 * Pin and sequence of one received message, queued for the delivered signal.
 */
public static class MessageSender {
	public String senderpin=null; 
	public long sequence=0;
}

/**
 * Resends acceptance of a friend request with the given sequence. The REST handle starts null, so
 * setRestAPI must be called before run.
 */
static class ReAcceptFriendRequest implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mRecipient;
	private long mSequence;
	private long mAge;
	public int scheduleNum;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	
	public ReAcceptFriendRequest(CatfishServiceExecutor executor,
			String recipient, long seq) {
		this.executor = executor;
		mAge=0;
		scheduleNum=0;
		mServer=null;
		catfishRestAPI=null;
		
		mRecipient = recipient;
		mSequence = seq;
		mAge = System.currentTimeMillis();
		mServer = CatfishService.getCurrentServerHost();
		
	}
	
	@Override
	public void run() {
		// On failure, switches to the host from getServerHost and reschedules with no retry limit.
		// Any other result ends the job, and dropping does nothing.
		CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.acceptFriend(mServer, executor.userpin, mRecipient, mSequence);
		if (catfishRes.hasFailure()){
			catfishRes.cleaningup();
			
			mServer = CatfishService.getServerHost();
			executor.service.scheduleRunnableToService(this,0);
			return;

		}else if(catfishRes.hasSuccess()){
			
		}
		catfishRes.cleaningup();
		
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		
		catfishRestAPI = restapi;
	}
    
	@Override
	public void dropRunnable() {
	
		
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

}

/**
 * Resends a friend request with empty text. The REST handle starts null, so setRestAPI must be
 * called before run.
 */
static class ReSendFriendRequest implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mRecipient;
	private long mAge;
	public int scheduleNum;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	
	public ReSendFriendRequest(CatfishServiceExecutor executor,
			String recipient) {
		this.executor = executor;
		mAge=0;
		scheduleNum=0;
		mServer=null;
		catfishRestAPI=null;
		
		mRecipient = recipient;
		
		mAge = System.currentTimeMillis();
		mServer = CatfishService.getCurrentServerHost();
		
	}
	
	@Override
	public void run() {
		// On failure, switches host and reschedules with no retry limit. Any other result ends the
		// job.
		CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.sendRequestFriend(mServer, executor.userpin, mRecipient,"");
		if (catfishRes.hasFailure()){
			catfishRes.cleaningup();
			
			mServer = CatfishService.getServerHost();
			executor.service.scheduleRunnableToService(this,0);
			return;

		}else if(catfishRes.hasSuccess()){
			
		}
		catfishRes.cleaningup();
		
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		
		catfishRestAPI = restapi;
	}
    
	@Override
	public void dropRunnable() {
	
		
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

}

/**
 * Fetches a new friend's profile and hands it to the DB thread. The host and user pin are read at
 * construction.
 */
static class RequestNewFriendProfile implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	private String mFriendpin;
	private String mUserpin;
	private int mTries;
	private long mAge;
	public int scheduleNum;
	private CatfishService mService;
	
	public RequestNewFriendProfile(CatfishServiceExecutor executor,
			CatfishService svc, String pin) {
		this.executor = executor;
		mServer=null;
		catfishRestAPI=null;
		mService = null;
		mTries=0;
		mAge=0;
		scheduleNum=0;
		/* pin of the friend */
		mFriendpin = pin;
		mServer = CatfishService.getCurrentServerHost();
		/* server and user */
		mUserpin = CatfishService.getUserPIN();
		mService = svc;
		mAge = System.currentTimeMillis();

	}
	
	
	
	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.getUserProfileInfo(mServer,  mUserpin, mFriendpin);
		Bundle friendlist;
		// On success, name, status and status sequence are stored on the DB thread, which then
		// signals the new friend.
		if (catfishRes.hasSuccess()){
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor.UpdateNewFriendProfile(
							executor, mService, mServer, mFriendpin, catfishRes.username, catfishRes.userstatus, catfishRes.object_sequence)
        	
        	
				);
			
		}else if(catfishRes.hasFailure()){
			// Failures retry on the host from getServerHost. Tries 1 to 9 reschedule, and the 10th
			// failure gives up and signals only the friend pin.
			mServer = CatfishService.getServerHost();
			mTries++;
			if (mTries<10){
				executor.service.scheduleRunnableToService(this,0);
				return;
			}
			/**
			 * no comunication, so just notify 
			 */
			friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			mService.signalHasNewFriend(friendlist);
		}else{
			/**
			 * some problem occurred.. no communication, profile not found  (?). just notify
			 */
			Log.e(CatfishServiceExecutor.TAG, "Update Friend Profile: Request Profile ("+mFriendpin+"): NOT FOUND");
			// Any other result also signals the friend with only the pin, so listeners always hear
			// of the new friend.
			friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			mService.signalHasNewFriend(friendlist);
		}
		
		
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		
		catfishRestAPI = restapi;
	}
    
	@Override
	public void dropRunnable() {
	
		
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

}

/**
 * Tells the server, one sender at a time from the front of the list, that messages were delivered.
 */
public static class SendDeliveredSignal implements IDropableRunnable, Runnable {
	private static final String TAG = "SendDeliveredSignal";
	
	private ArrayList senderlist = null;
	private CatfishRESTAPI catfishRestAPI = null;
	private String mServer = null;
	private String userpin = null;
	private CatfishService mService = null;
	private long mAge = 0;
	public int scheduleNum = 0;

	
	/* mengirim delivered signal */
	/* constructor, paramaternya berupa _server, userpin*/
	public
	SendDeliveredSignal(CatfishService svc, String _server, String _userpin, ArrayList list){
		this.senderlist = list;
		mServer = _server;
		this.userpin = _userpin;
		mService = svc;
		mAge = System.currentTimeMillis();
	}

	private void cleaningup(){
		senderlist = null;
		mServer = null;
		userpin = null;
		mService = null;
		
	}

	@Override
	public void run() {
		// An entry is removed only after the server confirms it. On the first failure, that entry
		// and the rest are rescheduled on a new host. For example, with 3 senders and a failure on
		// the second, one is removed and two are rescheduled.
		while (senderlist.size()>0){
			CatfishServiceExecutor.MessageSender sender = (CatfishServiceExecutor.MessageSender)senderlist.get(0);
			CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.notifyMessageDelivered(mServer, userpin, sender.senderpin, sender.sequence);
			if (catfishRes.hasSuccess()){
				
				

			}else{
				Log.d(TAG, "FAIL TO SEND DELIVERED SIGNAL: BREAK");
				break;
			}
			senderlist.remove(0);
		}
		if (senderlist.size()>0){
			Log.d(TAG, "PENDING JOB: RESCHEDULE");
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this,0);
			return;
		}else{
			Log.d(TAG, "JOBS DONE.");
		}
		
		senderlist.clear();
		// This nulls the list and service, so the job must not run again after it finishes or is
		// dropped.
		cleaningup();
		
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		catfishRestAPI=restapi;
		
	}

	@Override
	public void dropRunnable() {
		senderlist.clear();
		cleaningup();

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

}

/**
 * On the DB thread, records a confirmed friend: profile, new-friend signal, picture download, a
 * "now friend" notice, activity fields and a friend-list refresh.
 */
static class UpdateNewFriendProfile implements Runnable {
	final CatfishServiceExecutor executor;


	private String mFriendpin;
	private String mFriendname;
	private String mFriendstatus;
	private long mFriendstatusSequence;
	private CatfishService mService;
	private String mServer;
	
	public UpdateNewFriendProfile(CatfishServiceExecutor executor,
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
		friendstorage.setLastMessage(mFriendpin, timenow, message,CatfishRESTAPI.MessageDeliveryStatus.RECEIVED.ordinal(),CatfishRESTAPI.MessageType.MESSAGE.ordinal(),null,0);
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

	/**
	 * Notices the app adds to a conversation by itself, such as "X is now your friend".
	 */
	static class AdditionalMessageManager {
		/**
		 * Stores the notice in the conversation with the new friend as a received message at the
		 * given time; a client, when given, is told the conversation changed.
		 */
		static boolean ui_addNewFriendMessage(CatfishService service, ICatfishClientInterface client,
				String friendpin, String message, long time) {
			CatfishMessageObject notice = CatfishMessageObject.obtain();
			notice.senderpin = friendpin;
			notice.userpin = CatfishService.getUserPIN();
			notice.conversation_key = notice.userpin + ":" + friendpin;
			notice.message = message;
			notice.messagetype = CatfishRESTAPI.MessageType.MESSAGE;
			notice.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
			notice.sequence = time;
			notice.rcvtimestamp = time;
			ArrayList<CatfishMessageObject> notices = new ArrayList<CatfishMessageObject>();
			notices.add(notice);
			boolean stored = new CatfishDataStorage(service).storeMessages(notices, 250);
			if (stored && client != null && !client.isFinish()) {
				Bundle conversation = new Bundle();
				conversation.putInt(friendpin, CatfishRESTAPI.MessageType.MESSAGE.ordinal());
				service.signalHasNewMessage(1, conversation);
			}
			notice.recycle();
			return stored;
		}
	}

}

/**
 * Fetches the profile of a friend requester and records it on the DB thread. The message type is 0
 * on success and the INVALID_REQUEST ordinal otherwise.
 */
public static class UpdateRequesterProfile implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	private String mFriendpin;
	private String mUserpin;

	private long mAge;
	public int scheduleNum;
	private CatfishService mService;
	
	public UpdateRequesterProfile(CatfishServiceExecutor executor,
			CatfishService svc, String pin) {
		this.executor = executor;
		mServer=null;
		
		catfishRestAPI=null;
		mService = null;

		mAge=0;
		scheduleNum=0;
		/* pin of the friend */
		mFriendpin = pin;
		mServer = CatfishService.getCurrentServerHost();
		/* server and user */
		mUserpin = CatfishService.getUserPIN();
		mService = svc;
		mAge = System.currentTimeMillis();

	}
	
	
	
	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult catfishRes = catfishRestAPI.getUserProfileInfo(mServer,  mUserpin, mFriendpin);
		
		// On success, the requester's picture download is also started.
		if (catfishRes.hasSuccess()){
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor.UpdateRequesterProfileinDB(
							executor, mService, mFriendpin, catfishRes.username, 0)	
				);
			mService.postRunnableToService(
    				new PPFDownloadExecutor(mService, mServer,         //SERVER
                    mUserpin, //USERPIN
                    mFriendpin, //FRIEND PIN
                    true),2);//NOT MY PPF! YEY
			
		}else if(catfishRes.hasFailure()){
			// On failure, reschedules on a new host with no retry limit. It returns before the
			// connection manager is shut down.
			mServer = CatfishService.getServerHost();
			
			mService.scheduleRunnableToService(this,0);
			return;
			
		}else{
			/**
			 * some problem occurred. just notify
			 */
			Log.e(CatfishServiceExecutor.TAG, "GET USER PROFILE (REQUEST): ERROR: DROP");
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor.UpdateRequesterProfileinDB(
							executor, mService, mFriendpin, catfishRes.username, CatfishRESTAPI.MessageType.INVALID_REQUEST.ordinal())
        	
        	
				);
		}
		// Reached only after success or a result that is neither success nor failure.
		if (catfishRestAPI!=null)
			catfishRestAPI.shutdownConnectionManager();
		
		
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		
		catfishRestAPI = restapi;
	}
    
	@Override
	public void dropRunnable() {
	
		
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

}

/**
 * Runs once on the DB thread. mMessageType is 0 after a successful lookup, or the INVALID_REQUEST
 * ordinal otherwise.
 */
public static class UpdateRequesterProfileinDB implements Runnable {
	final CatfishServiceExecutor executor;

	private String mFriendpin;
	private String mFriendname;
	private CatfishService mService;
	private int mMessageType;
	
	
	public UpdateRequesterProfileinDB(CatfishServiceExecutor executor, CatfishService svc, String pin, String name, int msgtype) {
		this.executor = executor;
		mService = null;
		mFriendpin = pin;
		mFriendname = name;
		mMessageType=msgtype;
		
		mService = svc;
		
	}



	@Override
	public void run() {
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		
		/**
		 * it doesn't matter, even what it's return, we don't wanna re-try it
		 */
		friendstorage.updateNewFriendRequest(mFriendpin, mFriendname, mMessageType);
		
	}

}

/**
 * On the DB thread, files the messages one fetch brought in, each by its type: chat messages of
 * friends (texts, stickers, contact cards, files, fizzlinks, broadcasts, buzzes) go to the
 * conversations (and the delivered signal goes back to their senders), long messages and long
 * status comments are joined on the long-message thread first, a stranger's message goes to its
 * "nm:" chat, status comments and likes, profile changes and comment responses are handed to the
 * storage that keeps the user's own, files and voice broadcasts to their downloads, friend
 * requests, acceptances and deletions update the friend lists, delivered/read marks update the
 * sent messages, typing is signalled. Then the same executor fetches again from the new
 * rdcounter, until the mailbox answers empty.
 */
static class ProcessMessagesInDBThread implements Runnable {
	final CatfishServiceExecutor executor;
	private CatfishService mService;
	private String mServer;
	private String mUserpin;
	private CatfishRESTAPI.CatfishResult mResult;

	ProcessMessagesInDBThread(CatfishServiceExecutor executor, CatfishService svc, String server, String userpin,
			CatfishRESTAPI.CatfishResult result) {
		this.executor = executor;
		mService = svc;
		mServer = server;
		mUserpin = userpin;
		mResult = result;
	}

	@Override
	public void run() {
		ArrayList<CatfishServiceExecutor.MessageSender> senders = new ArrayList<CatfishServiceExecutor.MessageSender>();
		ArrayList<CatfishMessageObject> messages = new ArrayList<CatfishMessageObject>();
		Bundle friendlist = new Bundle();
		CatfishDataStorage datastorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		boolean hasFriendRequest = false;
		com.bradera.pool.PoolDataStorage pool = new com.bradera.pool.PoolDataStorage(mService);
		boolean hasGroupInvitation = false;
		boolean hasPing = false;
		boolean hasVideo = false;

		int count = (mResult.messages != null) ? mResult.messages.size() : 0;
		for (int i = 0; i < count; i++) {
			CatfishMessageObject message = mResult.messages.get(i);
			// a blocked sender (CUIDBBlacklistNic) can no longer send: messages, calls and updates are dropped
			if (message.messagetype == null || datastorage.isBlackListNic(message))
				continue;
			Log.d(TAG, "process message: " + message.messagetype + " from " + message.senderpin);
			switch (message.messagetype) {
			case LONG_MESSAGE:
				mService.postRunnableToLongMessageThread(
						new CatfishServiceExecutor.LongMessageRunnable(executor, mService, message));
				break;
			case LONGSTATUSCOMMENT:
				mService.postRunnableToLongMessageThread(
						new CatfishServiceExecutor.LongStatusCommentRunnable(executor, mService, message));
				break;
			case WRITING:
				mService.signalFriendOnTyping(message.senderpin, true);
				break;
			case WRITING_DONE:
				mService.signalFriendOnTyping(message.senderpin, false);
				break;
			case DELIVERED:
			case READ:
				message.userpin = mUserpin;
				message.deliverystatus = (message.messagetype == CatfishRESTAPI.MessageType.READ)
						? CatfishRESTAPI.MessageDeliveryStatus.READ : CatfishRESTAPI.MessageDeliveryStatus.DELIVERED;
				// a read notice names no message (sequence 0): all delivered ones are read
				if (message.messagetype == CatfishRESTAPI.MessageType.READ ? datastorage.setAsReadMessages(message)
						: datastorage.updateMessageDeliveryStatus(message))
					mService.signalDeliveryStatusUpdated(message.deliverystatus.ordinal());
				break;
			case REQUESTFRD:
				if (friendstorage.isSenderAFriend(message)) {
					// a friend asks again: the acceptance got lost, so it is sent once more
					mService.postRunnableToService(
							new CatfishServiceExecutor.ReAcceptFriendRequest(executor, message.senderpin, message.sequence));
				} else if (friendstorage.addNewFriendRequest(message)) {
					mService.postRunnableToService(
							new CatfishServiceExecutor.UpdateRequesterProfile(executor, mService, message.senderpin));
					if (!mService.getNM().getFriendReqList().contains(message.senderpin))
						mService.getNM().getFriendReqList().add(message.senderpin);
					hasFriendRequest = true;
				}
				break;
			case ACCEPTFRD:
				friendstorage.deleteSenderFromPendingRequest(message);
				if (friendstorage.addNewFriend(message))
					mService.postRunnableToService(
							new CatfishServiceExecutor.RequestNewFriendProfile(executor, mService, message.senderpin));
				break;
			case DELETEFRD:
				if (friendstorage.deleteSenderFromFriend(message))
					mService.signalDeletedByFriend(message.senderpin);
				break;
			case STATUSUPDT:
				// a friend's new status: kept in the friend list and shown in the updates
				message.userpin = mUserpin;
				if (friendstorage.updateFriendStatus(message) && datastorage.addRecentupdates(message))
					mService.signalUpdatesIncoming(CatfishService.UpdateRecent.STATUSUPDT.ordinal(), message.senderpin);
				break;
			case PING:
				// a friend's buzz is a row of the chat, as the app keeps its own; the open chat reloads on the signal once it is stored
				hasPing = friendstorage.isSenderAFriend(message);
				// falls through
			case MESSAGE:
			case QUOTE:
			case DATASEND_WCOMMENT:
			case VIDEO_STREAMING:
			case STIKER_MESSAGE:
			case PERSONCONTACT:
			case SHARE_SLINK:
			case PHOTOSEND_WCOMMENT:
			case SVG_EMOTICONS:
			case BCASTMESSAGE:
				if (friendstorage.isSenderAFriend(message)) {
					CatfishServiceExecutor.MessageSender sender = new CatfishServiceExecutor.MessageSender();
					sender.sequence = message.sequence;
					sender.senderpin = message.senderpin;
					senders.add(sender);
					friendlist.putInt(message.senderpin, message.messagetype.ordinal());
					message.userpin = mUserpin;
					message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
					messages.add(message);
				} else if (friendstorage.isSenderInPendingReq(message)) {
					mService.postRunnableToService(
							new CatfishServiceExecutor.ReSendFriendRequest(executor, message.senderpin));
				}
				break;
			case BCASTVOICE:
				// a voice broadcast: its recording is fetched, then filed in the chat with its sender
				if (friendstorage.isSenderAFriend(message))
					mService.postRunnableToService(new VoiceBcastDLoadExecutor(mService, mServer, mUserpin, message.senderpin,
							message.message, message.sequence, message.object_sequence), 2);
				break;
			case STATUSCOMMENT:
			case STIKER_MESSAGE_STATUS:
			case PROMOTECONTACT:
			case SHARE_SLINK_AT_COMMENT:
			case BCASTIMAGESTATUS:
			case BCASTVOICESTATUS:
			case BCASTVIDEOSTATUS:
				// a comment on a status: filed as a joined long comment is
				new CatfishServiceExecutor.LongStatusCommentDatabaseFinishing(executor, mService, message).run();
				break;
			case DELETE_STATUSCOMENT_BYOWNER:
				// a status's owner took a comment away: storing it deletes the comment it names
				message.userpin = mUserpin;
				message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
				datastorage.storeMessages(new ArrayList<CatfishMessageObject>(java.util.Collections.singletonList(message)), 100);
				break;
			case LIKE:
			case UNLIKE:
			case FUNNY:
			case PRET:
			case FLAG:
				// a response to a comment the phone holds, kept as SendStatusResponseExecutor keeps the user's own
				// (under "scl", "scf", "scp" or "scb" with the comment and the responder); an UNLIKE takes the like away
				if (!datastorage.isStatusCommentExist(message.object_owner, message.object_sequence))
					break;
				message.userpin = message.senderpin;
				message.username = message.sendername;
				message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
				message.conversation_key = (message.messagetype == CatfishRESTAPI.MessageType.FUNNY ? "scf:"
						: message.messagetype == CatfishRESTAPI.MessageType.PRET ? "scp:"
						: message.messagetype == CatfishRESTAPI.MessageType.FLAG ? "scb:" : "scl:")
						+ message.object_owner + ":" + message.object_sequence + ":" + message.senderpin;
				if (message.messagetype == CatfishRESTAPI.MessageType.UNLIKE)
					datastorage.deleteUserMessageWConvKeyForResponse(message, null);
				else
					datastorage.storeUserMessageWConvKeyForResponse(message, null);
				break;
			case P2PCHANNELOPEN:
				// a long message or file sent through a channel: fetched as a resumed download is
				mService.postRunnableToService(new P2PDownloadExecutor(mService, mServer, mUserpin, message.senderpin,
						message.channelid, message.sequence), 2);
				break;
			case P2PDATAREADY:
			case P2PENDOFDATA:
			case P2PDATADELIVERED: {
				// the other end has stored (or read) a chunk: the transfer waiting on this channel goes on
				IP2PDropableRunnable waiting = message.messagetype == CatfishRESTAPI.MessageType.P2PDATADELIVERED
						? mService.getWaitP2PSender(message.channelid) : mService.getWaitP2PReceiver(message.channelid);
				if (waiting instanceof IP2PChunkData && message.messagetype == CatfishRESTAPI.MessageType.P2PENDOFDATA)
					((IP2PChunkData) waiting).setChannelCompleted(true);
				if (waiting != null)
					mService.postToServiceHandler((Runnable) waiting, 2);
				break;
			}
			case STATUSLIKE: {
				// a like ("1") on a status or its taking back, kept as StatusLikeExecutor keeps the user's own: the liker
				// under "sl:<owner>:<status>" (who liked it), the count, and for the user's own status its row in the updates
				message.conversation_key = "sl:" + message.object_owner + ":" + message.object_sequence;
				message.userpin = message.senderpin;
				message.username = message.sendername;
				message.recipient = message.object_owner;
				message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.DELIVERED;
				if (!mUserpin.equals(message.object_owner)) {
					friendstorage.updateStatusLike(message, false);
					datastorage.storeUserMessageForStatusLike(message, null);
				} else if (datastorage.storeUserMessageForStatusLike(message, null)) {
					Cursor liked = datastorage.getResponseLikeList(message.conversation_key);
					CatfishService.getCatfishPreferences().edit().putInt("likestatus", liked.getCount()).commit();
					liked.close();
					message.senderpin = mUserpin;
					if (datastorage.addRecentupdates(message))
						mService.signalUpdatesIncoming(CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal(), mUserpin);
				}
				break;
			}
			case USERNAMEUPDT:
				// a friend's new name: in the friend list, the updates and the screens that show the friend
				if (friendstorage.updateFriendName(message) && datastorage.addRecentupdates(message))
					mService.signalHasFriendNameUpdate(message.senderpin, message.message);
				break;
			case PHOTOUPDT:
				// a friend's new photo: fetched as a new friend's is (which tells the screens), and shown in the updates
				if (friendstorage.isSenderAFriend(message) && datastorage.addRecentupdates(message))
					mService.postRunnableToService(new PPFDownloadExecutor(mService, mServer, mUserpin, message.senderpin, true), 2);
				break;
			case PROFILEUPDT:
				friendstorage.updateFriendDataProfile(message);
				break;
			case USER_ACTIVITY:
				friendstorage.updateFriendUserActivity(message);
				break;
			case NIC_MESSAGE:
				// from someone not a friend: kept in the "nm:" chat with them, and last in their row of the chats tab
				message.userpin = mUserpin;
				message.conversation_key = "nm:" + mUserpin + ":" + message.senderpin;
				message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
				datastorage.storeSingleMessage(message);
				friendstorage.updateLastMessagePhoneContact(message.message, message.senderpin, message.sequence, message.deliverystatus.ordinal());
				mService.signalHasNewNicMessage();
				break;
			case GENERAL_PURPOSE_MESSAGE:
				// a call: the caller's session URI, unless incoming calls are blocked (SettingCallFragment)
				try {
					JSONObject json = new JSONObject(message.message);
					if (GPMessage.STR_VOICECALL.equals(json.optString("message_type"))
							&& !mService.getSharedPreferences("com.bradera.pref", 0).getBoolean("block_voice_call", false))
						mService.signalIncomingVoiceCall(json.getString("message"), json.optString("sendername"), message.senderpin);
				} catch (JSONException e) {
					Log.e(TAG, "process message: " + e.toString());
				}
				break;
			case CONFRC_MESSAGE:
				// a group invitation: the group waits on the phone to be accepted, and the user is told
				message.invitorpin = message.senderpin;
				message.topic_key = message.object_owner + ":" + message.object_sequence;
				message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDING;
				if (!pool.isTopicExists(message.topic_key) && pool.storeSingleTopic(message)) {
					mService.getNM().getGroupInvitationList().add(message.topic_key);
					hasGroupInvitation = true;
				}
				break;
			default:
				Log.d(TAG, "process message: not handled here: " + message.messagetype);
				break;
			}
		}

		if (senders.size() > 0) {
			mService.postRunnableToService(
					new CatfishServiceExecutor.SendDeliveredSignal(mService, mServer, mUserpin, senders), 0);
		}
		if (messages.size() > 0) {
			// a friend's file or photo ({"message","name","slink","tipe"}, as ChatDataUploadExecutor sends it) is kept as its
			// row reads it: the caption, the file's name and kind (the meta info) and its short link, with a download mark
			// until it is fetched
			for (CatfishMessageObject message : messages) {
				if (message.messagetype == CatfishRESTAPI.MessageType.DATASEND_WCOMMENT
						|| message.messagetype == CatfishRESTAPI.MessageType.PHOTOSEND_WCOMMENT) {
					try {
						JSONObject sent = new JSONObject(message.message);
						message.message = com.bradera.pool.PoolDataStorage.messageWithMetaInfoBuilder(sent.optString("message"),
								sent.optString("name"), 0, sent.optString("tipe"));
						message.slink = sent.optString("slink");
						// a video is streamed or downloaded by its short link's details (its row's fizzlink info), asked for
						// as ChatDataDLoadExecutor asks for a friend's video's
						if ("video".equals(sent.optString("tipe"))) {
							hasVideo = true;
							mService.postRunnableToService(new SlinkFileInfoExecutor(mService, message.sequence,
									CatfishService.getCurrentServerHost(), message.slink, false, false), 2);
						}
					} catch (JSONException e) {
						Log.e(TAG, "process message: " + e.toString());
					}
				}
			}
			// 600: a chat's points, which also make it the friend's last chat and message, so the chat list shows it
			datastorage.storeMessages(messages, 600);
			// a friend's link gets its preview, as a group's does (PoolServiceExecutor); the new-message notification
			// (NotifChatGroup) shows the senders and texts filed in its lists, as a downloaded file files them
			// (ChatDataDLoadExecutor.saveToNotificationDataList)
			com.bradera.notification.NotifChatGroup notif = mService.getNM().getNotifChatGroup();
			SharedPreferences counts = android.preference.PreferenceManager.getDefaultSharedPreferences(mService);
			for (CatfishMessageObject message : messages) {
				String name = friendstorage.getFriendName(message.senderpin);
				if (!notif.getNotificationNameList().contains(name)) notif.getNotificationNameList().add(name);
				if (message.messagetype == CatfishRESTAPI.MessageType.MESSAGE) {
					notif.getNotificationMsgList().add(name + '\u0007' + ": " + message.message);
					notif.getNotificationMsgSimpleList().add(message.message);
					if (notif.getNotificationMsgList().size() > 6) notif.getNotificationMsgList().remove(0);
					if (notif.getNotificationMsgSimpleList().size() > 6) notif.getNotificationMsgSimpleList().remove(0);
				}
				counts.edit().putInt("chatNotificationCount", counts.getInt("chatNotificationCount", 0) + 1)
						.putString("chatNotificationLastUser", message.senderpin).commit();
				String url = message.messagetype == CatfishRESTAPI.MessageType.MESSAGE
						? LinkViewUtils.getFirstLinkCapture(message.message) : "";
				if (!url.isEmpty()) {
					CatfishMessageObject link = message.getRefCopy();
					link.first_url = url;
					mService.postRunnableToDbThread(new LinkPreviewManager(mService, null, link, 1));
				}
			}
			final int received = messages.size();
			final Bundle told = friendlist;
			Runnable signal = new Runnable() {
				public void run() { mService.signalHasNewMessage(received, told); }
			};
			// with a video, the screens are told once its details are filed (they are asked for first on that queue, and
			// filed on this thread), so an open chat's row has them
			if (hasVideo)
				mService.postRunnableToService(new Runnable() {
					public void run() { mService.postRunnableToDbThread(signal); }
				}, 2);
			else
				signal.run();
		}
		if (hasPing)
			mService.signalHasPing();
		if (hasFriendRequest)
			mService.signalHasNewFriendRequest();
		if (hasGroupInvitation)
			mService.signalNewTopicReceive(pool.getAllTopicWithInvitation());
		mResult.cleaningup();

		// more may wait behind the new rdcounter: fetch again (the fetch lock stays held)
		mService.postToServiceHandler(executor);
	}
}
}
