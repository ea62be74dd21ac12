package com.bradera.pool;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.bradera.linkpreview.LinkPreviewManager;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.notification.NotifManager;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.LongMessageExecutor;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.service.uisvcexec.GetDataStorageInfoExecutor;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements methods needed for handling pool message data to be stored in database.
 * It will be implemented by worker object thread.
 */
public class PoolServiceExecutor implements IDropableRunnable, Runnable
{
	public static final int ACTIONSERVICE_GETMESSAGE = 0;
	public static final int ACTIONSERVICE_GETTOPICMESSAGE = 1;
	public static final int ACTIONSERVICE_INVITEFRIEND = 2;
	public static final int ACTIONSERVICE_GETMEMBER = 4;
	public static final int ACTIONSERVICE_GETOWNERNAME = 5;
	public static final int ACTIONSERVICE_REFRESHMEMBER = 6;
	public static final int ACTIONSERVICE_ACCEPT_GROUP_INVITATION = 7;

	public static final int ACTIONDATABASE_GETMESSAGE = 0;
	public static final int ACTIONDATABASE_GETTOPICMESSAGE = 1;
	public static final int ACTIONDATABASE_UPDATEMEMBERNAME = 2;
	public static final int ACTIONDATABASE_UPDATEMEMBERLIST = 3;
	public static final int ACTIONDATABASE_UPDATEOWNERNAME = 4;
	public static final int ACTIONDATABASE_SAVELONGMESSAGE = 5;
	public static final int ACTIONDATABASE_REFRESHMEMBERLIST = 6;

    /** Tag for logging purpose. */
    private static final String TAG = "PoolServiceExecutor";

	private int action_service;
	int action_database;
	String mServer = null;
	String mUserpin = null;
	CatfishMessageObject msg = null;
	private CatfishRESTAPI catfishRestAPI = null;
    CatfishService mService = null;
    PoolDataStorage pds = null;
    FriendListDataStorage fds = null;
    CatfishResult mResult = null;
    private int mInc = 0;
    private int mBlocknum = 0;
    private long mAge = 0;
    private int mScheduleNum = 0;
    private String mGetMessageTopicKey;

    /**
     * Constructor of class.
     * 
     * @param serverURI Catfish Server URI.
     * @param action the action of the object, listed in static member.
     * @param catfishService The Catfish service.
     * @param userpin Catfish pin in currently being processed.
     * @param msg A CatfishMessageObject object.
     */
	public PoolServiceExecutor(final String serverURI, final int action, final CatfishService catfishService, final String userpin,
								final CatfishMessageObject msg)
    {
        mServer = serverURI;
        this.mUserpin = userpin;
        this.msg = msg;
        this.mService = catfishService;
        this.action_service = action;
        this.mInc = 0;
        this.mBlocknum = 0;
        this.mAge = System.currentTimeMillis();
        this.mGetMessageTopicKey = null;
	}

    /* (non-Javadoc)
     * @see com.bradera.service.IDropableRunnable#dropRunnable()
     */
    @Override
    public void dropRunnable()
    {
        if(mGetMessageTopicKey != null)
        {
            ObjectLockManager.releaseLockKey(mGetMessageTopicKey);
        }
    }

    /* (non-Javadoc)
     * @see com.bradera.service.IDropableRunnable#getAge()
     */
    @Override
    public long getAge()
    {
        return this.mAge;
    }

    /**
     * Convenience method to retrieve data in String data from json object.
     * 
     * @param json A json Object in String format.
     * @param key A key for that json object.
     * @return A String data object of json.
     */
    public String getFromJson(final String json, final String key)
    {
        String data = null;

        try
        {
            JSONObject jobj = new JSONObject(json);
            if(jobj.has(key) == true)
            {
                data = jobj.getString(key);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error: " + e.toString());
        }

        return data;
    }

    /* (non-Javadoc)
     * @see com.bradera.service.IDropableRunnable#getScheduleNum()
     */
    @Override
    public int getScheduleNum()
    {
        return this.mScheduleNum;
    }

    /* (non-Javadoc)
     * @see com.bradera.service.IDropableRunnable#incraseScheduleNum()
     */
    @Override
    public void incraseScheduleNum()
    {
        this.mScheduleNum++;
    }

	/**
	 * A concurrent execution of Runnable.
	 */
	@Override
	public void run()
	{

		switch(this.action_service)
		{
		case PoolServiceExecutor.ACTIONSERVICE_GETMESSAGE:
		{
		    this.mGetMessageTopicKey = msg.object_owner + ":" + String.valueOf(msg.object_sequence);

            Log.d(PoolServiceExecutor.TAG, "Try Conference Get Message:" + this.mGetMessageTopicKey + ", WITH RDCounter=" + msg.rdcounter);

			final CatfishResult res = catfishRestAPI.conferenceGetMessagesWithZlib(mServer, this.mUserpin, msg.object_owner, msg.object_sequence, msg.rdcounter);

			if( res.hasSuccess())
			{
			    Log.d(PoolServiceExecutor.TAG, "Conference Get Message: SUCCESS: Post to DB:" + this.mGetMessageTopicKey + ", WITH RDCounter=" + msg.rdcounter);

                /*
                 * release the lock
                 */
                ObjectLockManager.releaseLockKey(this.mGetMessageTopicKey);
                this.mGetMessageTopicKey = null;

				// success, write data to database
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_GETMESSAGE, msg, res);
				mService.postRunnableToDbThread(dbExec);
			}
			else if(res.hasFailure())
			{
			    Log.d(PoolServiceExecutor.TAG, "Conference Get Message: FAIL: RESCHEDULE:" + this.mGetMessageTopicKey);

				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, PoolServiceExecutor.ACTIONSERVICE_GETMESSAGE);
			}
			else
			{
			    if(res.isEmpty())
			    {
			        Log.d(PoolServiceExecutor.TAG, "Conference Get Message: Empty result, TOPIC-KEY:" + this.mGetMessageTopicKey + ", WITH RD COUNTER(server):" + res.rdcounter);

			        /*
			         * update RD COUNTER in database
			         */
			        final CatfishMessageObject msg1 = CatfishMessageObject.obtain();
			        msg1.topic_key = this.mGetMessageTopicKey;
			        msg1.rdcounter = res.rdcounter;

	                final PoolSetRDCounter dbExec1 =
	                        new PoolSetRDCounter(mService, msg1);
	                mService.postRunnableToDbThread(dbExec1);
			    }
			    else
			    {
			        Log.d(PoolServiceExecutor.TAG, "Conference Get Message: ERROR: DROP");
			    }

                /*
                 * release the lock
                 */
                ObjectLockManager.releaseLockKey(this.mGetMessageTopicKey);
                this.mGetMessageTopicKey = null;
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_GETTOPICMESSAGE:
		{
			final CatfishResult res = catfishRestAPI.conferenceGetTopicMessage(mServer, this.mUserpin, msg.object_owner, msg.object_sequence );

			if( res.hasSuccess())
			{
				// success, write data to database
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_GETTOPICMESSAGE, msg, res);
				mService.postRunnableToDbThread(dbExec);
			}
			else if(res.hasFailure())
			{
				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, 0);
			}
			else
			{
			    // drop
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_INVITEFRIEND:
		{
			final String[] recipients = msg.recipients;
			int frCount = recipients.length;
			if(this.mInc < frCount)
			{
                Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_INVITEFRIEND -- inc < frCount");
				final CatfishResult res = catfishRestAPI.conferenceInvite(mServer, msg.userpin, recipients[this.mInc], msg.object_owner, msg.object_sequence );
				if( true == res.hasSuccess())
				{
                    Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_INVITEFRIEND -- result success");
                    this.mInc++;

					// reschedule to service queue...
                    mService.postToServiceHandler( this, PoolServiceExecutor.ACTIONSERVICE_GETMESSAGE);
				}
				else if(true == res.hasFailure())
				{
					this.mServer = CatfishService.getServerHost();
					// reschedule to service queue...
                    Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_INVITEFRIEND -- result fail");
                    mService.scheduleRunnableToService(this, 0);
				}
				else
					return;
			}
            else
			{
                Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_INVITEFRIEND -- else");

				final CatfishMessageObject msgobj = CatfishMessageObject.obtain();
				msgobj.userpin = msg.userpin;
				msgobj.topic_key = msg.topic_key;
				msgobj.object_sequence = msg.object_sequence;
				msgobj.object_owner = msg.object_owner;

					this.mService.postToServiceHandler(new PoolServiceExecutor(CatfishService.getCurrentServerHost(),
							PoolServiceExecutor.ACTIONSERVICE_REFRESHMEMBER, this.mService, this.mUserpin,
							msgobj));
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_GETOWNERNAME:
		{
		    Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_GETOWNERNAME userpin=" + mUserpin + " senderpin=" + msg.object_owner );

			final CatfishResult res = catfishRestAPI.getUserProfileInfo(mServer, this.mUserpin, msg.object_owner );
			if( res.hasSuccess())
			{
				// success, write data to database
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_UPDATEOWNERNAME, msg, res);
				mService.postRunnableToDbThread(dbExec);
			}
			else if(res.hasFailure())
			{
				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, 0);
			}
			else
			{
				// drop
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_GETMEMBER:
		{
			final CatfishResult res = catfishRestAPI.conferenceGetMemberList(mServer, this.mUserpin, msg.object_owner, msg.object_sequence, mBlocknum);
			if(res.hasSuccess())
			{
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_UPDATEMEMBERLIST, msg, res);
				mService.postRunnableToDbThread(dbExec);

				if(mBlocknum < res.block_count)
				{
					mBlocknum++;
					final PoolServiceExecutor runnable = new PoolServiceExecutor(mServer,
							PoolServiceExecutor.ACTIONSERVICE_GETMEMBER, this.mService,  this.mUserpin, msg);
					runnable.mBlocknum = mBlocknum;

					// reschedule to service queue...
                    mService.postRunnableToService(runnable);
				}
			}
			else if(res.hasFailure())
			{
				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, 0);
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_REFRESHMEMBER:
		{
			final CatfishResult res = catfishRestAPI.conferenceGetMemberList(mServer, this.mUserpin, msg.object_owner, msg.object_sequence, mBlocknum);
			if(res.hasSuccess())
			{
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_REFRESHMEMBERLIST, msg, res);
				mService.postRunnableToDbThread(dbExec);

				if(mBlocknum < res.block_count)
				{
					mBlocknum++;
					final PoolServiceExecutor runnable = new PoolServiceExecutor(mServer,
							PoolServiceExecutor.ACTIONSERVICE_GETMEMBER, this.mService,  this.mUserpin, msg);
					runnable.mBlocknum = mBlocknum;

					// reschedule to service queue...
                    mService.postRunnableToService(runnable);
				}
			}
			else if(res.hasFailure())
			{
				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, 0);
			}
		}
		break;
		case PoolServiceExecutor.ACTIONSERVICE_ACCEPT_GROUP_INVITATION:
		{
            Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_ACCEPT_GROUP_INVITATION:" + this.mUserpin + " " + msg.object_owner + ":" + msg.object_sequence);

		    final CatfishResult res = catfishRestAPI.privGroupAcceptInvitation(mServer, msg.object_owner + ":" + msg.object_sequence, mUserpin, mUserpin);

            if(res.hasSuccess())
            {
                Log.d(PoolServiceExecutor.TAG, "ACTIONSERVICE_ACCEPT_GROUP_INVITATION -- result success");
            }
            else if(res.hasFailure())
            {
				this.mServer = CatfishService.getServerHost();

				// reschedule to service queue...
                mService.scheduleRunnableToService(this, 0);
            }
		}
		break;
		default:
			break;
		}
		return;
	}

	@Override
	public void setRestAPI(final CatfishRESTAPI catfishapi )
	{
		this.catfishRestAPI = catfishapi;
	}

	/**
	 * Whether the given name is a single file name without any directory part.
	 *
	 * @param name A file name.
	 * @return true if the name names a file directly inside its folder.
	 */
	private boolean isSingleFileName(final String name)
	{
		return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
	}

	public void saveToNotificationDataList(ArrayList<CatfishMessageObject> conList)
	{
		ArrayList<String> notif_msg_list = mService.getNM().getNotifChatGroup().getPoolNotificationMsgList();
		ArrayList<String> notif_msg_list_simple = mService.getNM().getNotifChatGroup().getPoolNotificationMsgListSimple();
		ArrayList<String> notif_name_list = mService.getNM().getNotifChatGroup().getPoolNotificationNameList();
		int pastTen;

		if (conList.size() > 6){
			pastTen = conList.size() - 6;
		}else{
			pastTen = 0;
		}
		String topicKey = "";
		int messageCount = 0;
		for(int i = 0; i < conList.size(); i++)
		{
			String msgTopicKey = null;

			com.bradera.service.CatfishMessageObject mo = conList.get(i);
			Log.d(TAG,"mo.messagetype:"+mo.messagetype+" mo.messagetype.ordinal():"+mo.messagetype.ordinal()+" mo.topic_key:"+mo.topic_key
				+" mo.senderpin:"+mo.senderpin+" mo.sendername:"+mo.sendername
				+" mo.object_owner :"+mo.object_owner+" mo.object_sequence :"+mo.object_sequence
				+" mo.datafile_path :"+mo.datafile_path+" mo.message :"+mo.message);
			String contactName = mo.sendername;

			// specific condition for official Bradera account
			if(mo.senderpin != null && mo.senderpin.equals("6C3AA8342C") == true)
			{
				int nameId = mService.getResources().getIdentifier("official_name", "string", "com.bradera");
				String officialName = mService.getResources().getString(nameId);
				contactName = officialName;
			}

			if(contactName == null || contactName.isEmpty() == true)
			{
				Cursor cr = fds.getFriend(mo.senderpin);
				if(cr != null && cr.moveToFirst() == true)
				{
					contactName = cr.getString(cr.getColumnIndex("friendname"));
					cr.close();
				}
				else
				{
					contactName = mo.senderpin;
				}
			}
			if(mo.topic_key != null) {
				msgTopicKey = mo.topic_key;
			}else{
				msgTopicKey = mo.object_owner + ":" + mo.object_sequence;
			}
			topicKey = msgTopicKey;
			String topicTitle = pds.getTopicTitle(msgTopicKey);
			if(topicTitle == null || topicTitle.compareTo("") == 0){
				topicTitle = "@"+msgTopicKey+"@";
			}
			if(!notif_name_list.contains(topicTitle)){
				notif_name_list.add(topicTitle);
			}
			if(mo.message != null && mo.message.compareTo("") != 0){
				messageCount++;
			}
			String tmpMsg;
			if(i >= pastTen) {

				tmpMsg = mo.message;

				if(mo.messagetype == CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO ||mo.messagetype == CatfishRESTAPI.MessageType.BCASTCONFERENCE){
					if(mo.message.startsWith("file:")){
						int fileTextId = mService.getResources().getIdentifier("file_received", "string", "com.bradera");
						tmpMsg  = mService.getString(fileTextId);
						String[] message = mo.message.split(":");
						if(message.length > 1 && Utils.getFileTypeFromPath(message[1]) == 1){
							int photoShareId = mService.getResources().getIdentifier("photo_share", "string", "com.bradera");
							tmpMsg = mService.getString(photoShareId);
						}
					}else if(mo.message.startsWith("voice:")){
						int voiceTextId = mService.getResources().getIdentifier("receive_voice_comments", "string", "com.bradera");
						tmpMsg = mService.getString(voiceTextId);
					}else if(mo.message.startsWith("video:")){
						int videoTextId = mService.getResources().getIdentifier("receive_video_comments", "string", "com.bradera");
						tmpMsg = mService.getString(videoTextId);
					}else if(mo.message.startsWith("audio:")){
						int videoTextId = mService.getResources().getIdentifier("receive_audio_comments", "string", "com.bradera");
						tmpMsg = mService.getString(videoTextId);
					}
				}else
				if(mo.messagetype == CatfishRESTAPI.MessageType.PERSONCONTACT){
					int photoShareId = mService.getResources().getIdentifier("contact_received_text", "string", "com.bradera");
					tmpMsg = mService.getString(photoShareId);
				}else if(mo.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL){
					int photoShareId = mService.getResources().getIdentifier("sticker_has_been_received", "string", "com.bradera");
					tmpMsg = mService.getString(photoShareId);
				}else if(mo.messagetype == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL){
					int photoShareId = mService.getResources().getIdentifier("fizzlink_has_been_received", "string", "com.bradera");
					tmpMsg = mService.getString(photoShareId);
				}else if(mo.messagetype == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE){
					int longMsgId = mService.getResources().getIdentifier("sent_long_msg", "string", "com.bradera");
					tmpMsg = mService.getString(longMsgId);
				}

				try {
					JSONObject jObj = new JSONObject(tmpMsg);
					if(jObj.has("message"))
						tmpMsg = jObj.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String msgStr;
				int AtTopicId = mService.getResources().getIdentifier("at", "string", "com.bradera");
				// name, topic and message are separated by the BEL character
				msgStr = contactName + "\u0007" + mService.getString(AtTopicId) + topicTitle + ":\u0007" + tmpMsg;
				String msgStrSimple = contactName + ":\u0007" + tmpMsg;

				if(msgStr != null)
					notif_msg_list.add(msgStr);
				else
					Log.d(TAG, "msg null on save message to notification msg");

				if(msgStrSimple != null)
					notif_msg_list_simple.add(msgStrSimple);

				if(notif_msg_list.size() > 6){
					notif_msg_list.remove(0);
				}

				if(notif_msg_list_simple.size() > 6){
					notif_msg_list_simple.remove(0);
				}
			}
		}
		mService.getNM().getNotifChatGroup().setPoolNotificationMsgList(notif_msg_list);
		mService.getNM().getNotifChatGroup().setPoolNotificationMsgListSimple(notif_msg_list_simple);
		mService.getNM().getNotifChatGroup().setPoolNotificationNameList(notif_name_list);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);

		int poolCount = pref.getInt("poolNotificationCount", 0);
		poolCount += messageCount;
		pref.edit().putInt("poolNotificationCount", poolCount).commit();
		NotifManager.showShortcutBadger(mService);

		String storedImage = pds.getStringImageThumbUriInTopic(topicKey);
		pref.edit().putString("poolNotificationLastTopicBitmapURI", storedImage).commit();
		pref.edit().putString("poolNotificationLastTopicKey", topicKey).commit();
	}

	/**
	 * This class implements methods needed for handling pool message data to be stored in database.
	 * It works on the state of the enclosing executor.
	 */
	public class PoolDatabaseExecutor implements Runnable
	{
		private CatfishMessageObject msg = null;
		private CatfishResult mResult = null;
		private int action_database;

		/**
	     * Constructor of class.
	     * 
		 * @param catfishService The Catfish service; the enclosing executor's service is used.
	     * @param action action for the operation, listed in static member.
	     * @param message An entity of CatfishMessageObject in order to update the database.
	     */
		public PoolDatabaseExecutor(CatfishService catfishService, int action, CatfishMessageObject message )
		{
			pds = new PoolDataStorage(mService);
			fds = new FriendListDataStorage(mService);
			msg = message;
			action_database = action;
		}

		/**
	     * Constructor of class.
	     * 
		 * @param catfishService The Catfish service; the enclosing executor's service is used.
	     * @param action action for the operation, listed in static member.
	     * @param message An entity of CatfishMessageObject in order to update the database.
	     * @param result An entity of CatfishResult that store data return by server.
	     */
		public PoolDatabaseExecutor(CatfishService catfishService, int action, CatfishMessageObject message, CatfishResult result)
		{
			pds = new PoolDataStorage(mService);
			fds = new FriendListDataStorage(mService);
			msg = message;
			mResult = result;
			action_database = action;
		}

        /**
         * Whether the message is need to prompt notification.
         * @param cr A Pool Message cursor from database.
         * @return A boolean on whether it is need notification.
         */
        private boolean isMessageCountNeedToNotif(final Cursor cr)
        {
            return false;
        }

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run()
		{
		    Log.d(PoolServiceExecutor.TAG, "ACTION DATABASE :" + String.valueOf(action_database));

			switch(action_database)
            {
            case PoolServiceExecutor.ACTIONDATABASE_GETMESSAGE:
			{
				int count = mResult.messages.size();
				
				ArrayList<CatfishMessageObject> list = new ArrayList<CatfishMessageObject>();
				ArrayList<CatfishMessageObject> broadcast = new ArrayList<CatfishMessageObject>();

				for (int i = 0; i < count; i++)
                {
                    Log.d(PoolServiceExecutor.TAG, " ~~~~~~~~ Message type to proceed:" + mResult.messages.get(i).messagetype + " " + mResult.messages.get(i).message);

                    switch(mResult.messages.get(i).messagetype)
					{
					case OBJECTCOMMENT_POOL:
					{
						CatfishMessageObject oComment = new CatfishMessageObject();
						final String msg_pool = mResult.messages.get(i).message;

						oComment.senderpin = mResult.messages.get(i).senderpin;
						oComment.sendername = mResult.messages.get(i).sendername;
						oComment.sequence = mResult.messages.get(i).sequence;
						oComment.rcvtimestamp = mResult.messages.get(i).rcvtimestamp;
						
						oComment.message = getFromJson(msg_pool, "message");
						oComment.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
						oComment.object_owner = getFromJson(msg_pool, "objectowner");
						oComment.object_sequence = Long.parseLong(getFromJson(msg_pool, "objectsequence"));
						oComment.messagetype = mResult.messages.get(i).messagetype;

						oComment.conversation_key = "oc:" + oComment.object_owner + ":" + oComment.object_sequence;

						
						CatfishDataStorage cds = new CatfishDataStorage(mService);
						
						cds.storeObjectComment(oComment);
						
						pds.increaseObjCommCount(oComment);
					}
					break;
					case NEW_POOL_TITLE:
					{
						final CatfishMessageObject newTitle = new CatfishMessageObject();
						newTitle.topic_key =  mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence;
						newTitle.title = mResult.messages.get(i).message;
						pds.updateTopicTitleNMessage(newTitle);
					}
					break;
					case NEW_POOL_TOPIC_MESSAGE:
					{
						final CatfishMessageObject mesg = new CatfishMessageObject();
						mesg.topic_key =  mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence;
						mesg.message = mResult.messages.get(i).message;
						pds.updateTopicTitleNMessage(mesg);
					}
					break;
					case LONG_MESSAGE:
					{
						mService.postRunnableToLongMessageThread( new LongMessageRunnable(mResult.messages.get(i)) );
					}
					break;
					case POOL_THUMBNAIL_DATA:
					{
						broadcast.add(mResult.messages.get(i));
					}
					break;
					case BCASTCONFERENCE:
                        Log.d(PoolServiceExecutor.TAG, "BCASTCONFERENCE: sender: " + mResult.messages.get(i).senderpin);
                        if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
						    list.add(mResult.messages.get(i));
                            broadcast.add(mResult.messages.get(i));
                        }
					break;
					case QUOTE:
					{
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
							String pin = QuoteUtils.getValueFromKey("id", mResult.messages.get(i).message);
							String name = fds.getFriendAlias(pin);
							if(name != null && name.isEmpty() == false)
								mResult.messages.get(i).message = QuoteUtils.replaceQuotedJSONWithAppendData(mResult.messages.get(i).message, name);
							list.add(mResult.messages.get(i));
						}
					}
					break;
					case BCASTCONFERENCE_VIDEO:
						Log.d(PoolServiceExecutor.TAG, "BCASTCONFERENCE_VIDEO: sender: " + mResult.messages.get(i).senderpin);
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {

							CatfishMessageObject obj = mResult.messages.get(i);
							mService.postRunnableToService(new GetDataStorageInfoExecutor(null, mService, mServer, null, mUserpin, obj.senderpin, obj.sequence,
									1));
							list.add(mResult.messages.get(i));
                            broadcast.add(mResult.messages.get(i));
						}
					break;
					case BCASTCONFERENCE_LONGMESSAGE:
                        if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false)
						{
                            list.add(mResult.messages.get(i));
                            broadcast.add(mResult.messages.get(i));
                        }
			             Log.d(PoolServiceExecutor.TAG, " ---LONG MESSAGE--- BCASTLONGMESSAGE ");
					break;
					case STIKER_MESSAGE_POOL:
					{
						Log.d(PoolServiceExecutor.TAG, " STIKER_MESSAGE received :" + mResult.messages.get(i).message);
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
							list.add(mResult.messages.get(i));
						}

					}
					break;
					case SHARE_SLINK_AT_POOL:
					case MESSAGE:

					{
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
							list.add(mResult.messages.get(i));
						}

					}
					break;
					case CONFRC_TOPIC_DATA:
					{
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
							CatfishMessageObject obj = mResult.messages.get(i);
							mService.postRunnableToService(new GetDataStorageInfoExecutor(null, mService, mServer, null, mUserpin, obj.senderpin, obj.sequence,
									1));
							list.add(mResult.messages.get(i));
                            broadcast.add(mResult.messages.get(i));
						}
					}
					break;
					case PERSONCONTACT:
					{
						if(pds.isPoolMessageExist(mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence, mResult.messages.get(i).sequence) == false) {
							mResult.messages.get(i).deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTQUEUE;
							list.add(mResult.messages.get(i));

							final long seq = mResult.messages.get(i).sequence;
							final String tkey_owner = mResult.messages.get(i).object_owner;
							final long tkey_seq = mResult.messages.get(i).object_sequence;
							String objOwnerPin = mResult.messages.get(i).message.split(":")[0];
							final String objOwnerPin2 = objOwnerPin;
							if (fds.isPinAFriend(objOwnerPin)) {
								Log.d(PoolServiceExecutor.TAG, "SUDAH MENJADI FRIEND, UPDATE DB SAJA");
								mService.postRunnableToDbThread(new Runnable() {
									@Override
									public void run() {
										PoolDataStorage _pds = new PoolDataStorage(mService);
										CatfishMessageObject msg = new CatfishMessageObject();
										msg.sequence = seq;
										msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
										_pds.updateDiscussContent(msg);
										String key11 = tkey_owner + ":" + String.valueOf(tkey_seq);
										_pds.setUnReadItemInTopic(key11, 1);

										mService.signalNewPoolMessageReceived(key11);
									}
								});
							} else {
                                mService.postRunnableToService(new PPFDownloadExecutor(mService, mServer, mUserpin, objOwnerPin) {
									// a contact without a photo (or none to be had) ends the download here: the card is received all the same
									@Override
									public void abortDownloadPhoto(String lock) {
										super.abortDownloadPhoto(lock);
										onDownloadPhotoFail();
									}

									@Override
									public void onDownloadPhotoFail() {
										super.onDownloadPhotoFail();

										PoolServiceExecutor.this.mService.postRunnableToDbThread(new Runnable() {
											@Override
											public void run() {
												PoolDataStorage _pds = new PoolDataStorage(PoolServiceExecutor.this.mService);
												CatfishMessageObject msg = new CatfishMessageObject();
												msg.sequence = seq;
												msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
												_pds.updateDiscussContent(msg);
												String key11 = tkey_owner + ":" + String.valueOf(tkey_seq);
												_pds.setUnReadItemInTopic(key11, 1);

												PoolServiceExecutor.this.mService.signalNewPoolMessageReceived(key11);
											}
										});
									}

									@Override
									public void onDownloadPhotoSuccess() {
										super.onDownloadPhotoSuccess();
										final String photoName = "pff" + objOwnerPin2 + ".jpg";
										if (isSingleFileName(photoName)) {
											final File photo = new File(CatfishPhotoStorage.getPhotoStorageDir(PoolServiceExecutor.this.mService), photoName);
											File dest = new File(PoolLimitedDownloadExecutor.mParentFilePath, photoName);

											if (!dest.getParentFile().exists()) {
												dest.getParentFile().mkdir();
												File noMedia = new File(dest.getParentFile(), ".nomedia");
												if (!noMedia.exists()) {
													try {
														noMedia.createNewFile();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}

											photo.renameTo(dest);
										} else {
											Log.e(TAG, "Invalid photo file name for pin: " + objOwnerPin2);
										}

										PoolServiceExecutor.this.mService.postRunnableToDbThread(new Runnable() {
											@Override
											public void run() {
												PoolDataStorage _pds = new PoolDataStorage(PoolServiceExecutor.this.mService);
												CatfishMessageObject msg = new CatfishMessageObject();
												msg.sequence = seq;
												msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
												_pds.updateDiscussContent(msg);
												String key11 = tkey_owner + ":" + String.valueOf(tkey_seq);
												_pds.setUnReadItemInTopic(key11, 1);

												PoolServiceExecutor.this.mService.signalNewPoolMessageReceived(key11);
											}
										});
									}
								}, 2);
							}
						}
					}
					break;
					case LIKE:
					{
						CatfishMessageObject like = CatfishMessageObject.obtain();
						like.senderpin = mResult.messages.get(i).senderpin;
						like.sendername = mResult.messages.get(i).sendername;
						like.sequence = mResult.messages.get(i).sequence;
						like.rcvtimestamp = mResult.messages.get(i).rcvtimestamp;
						like.topic_key = mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence;
						// message holds "<owner>:<sequence>" of the liked item
						like.object_owner = mResult.messages.get(i).message.split(":")[0];
						like.object_sequence = Long.parseLong(mResult.messages.get(i).message.split(":")[1]);
						pds.addSingleLike(like);
						mService.signalResponsePoolMessageReceived(like.topic_key);
						like.recycle();
					}
					break;
					case UNLIKE:
					{
						CatfishMessageObject unlike = CatfishMessageObject.obtain();
						unlike.senderpin = mResult.messages.get(i).senderpin;
						unlike.sendername = mResult.messages.get(i).sendername;
						unlike.sequence = mResult.messages.get(i).sequence;
						unlike.rcvtimestamp = mResult.messages.get(i).rcvtimestamp;
						unlike.topic_key = mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence;
						// message holds "<owner>:<sequence>" of the unliked item
						unlike.object_owner = mResult.messages.get(i).message.split(":")[0];
						unlike.object_sequence = Long.parseLong(mResult.messages.get(i).message.split(":")[1]);
						pds.deleteSingleLike(unlike.topic_key, unlike.object_sequence, unlike.senderpin);
						mService.signalResponsePoolMessageReceived(unlike.topic_key);
						unlike.recycle();
					}
					break;
					case GROUP_GENERAL_PURPOSE_MESSAGE:
					{
						final String msg = mResult.messages.get(i).message;
						final String userpin = mResult.messages.get(i).senderpin;
						String topic_key = mResult.messages.get(i).topic_key != null ?
								mResult.messages.get(i).topic_key :
								mResult.messages.get(i).object_owner + ":" + mResult.messages.get(i).object_sequence;
						Log.d(PoolServiceExecutor.TAG, "GROUP_GENERAL_PURPOSE_MESSAGE: " + userpin + msg);

						String msg_type="";

						try {
							JSONObject jObj = new JSONObject(msg);
							if(jObj.has("message_type"))
								msg_type = jObj.getString("message_type");

							if(msg_type.equals("admin_delete_message")){
								CatfishMessageObject msgObj = CatfishMessageObject.obtain();
								msgObj.topic_key = topic_key;
								msgObj.userpin = userpin;
								msgObj.sequence = jObj.getLong("sequence");
								Log.d(PoolServiceExecutor.TAG, "ADMIN DELETE :" + msgObj.topic_key + " " + msgObj.userpin + " " + msgObj.sequence);
								Cursor cr = pds.getSingleDiscuss(msgObj.topic_key, msgObj.sequence);
								cr.moveToFirst();
								mService.postToDBHandler(new PoolDataDeleteExecutor(cr));
								pds.deleteSingleDiscussConverence(msgObj.topic_key, msgObj.sequence);
								pds.decreaseUnreadMessageCount(msgObj.topic_key, 1);
								cr = pds.getDiscuss(msgObj.topic_key, "_id DESC");
								if(cr != null && cr.moveToFirst()){
									CatfishMessageObject msgLast = PoolDataStorage.poolLastMessageBuilder(cr);
									pds.setLastMessageNonCheckTImeStamp(true, msgObj.topic_key, msgLast.message, msgLast.deliverystatus.ordinal(), msgLast.type, msgLast.rcvtimestamp, msgLast.senderpin, msgLast.sendername);
									msgLast.cleaningup();
								}
								msgObj.cleaningup();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
					default:
						Log.d(PoolServiceExecutor.TAG, "@@@@ Default not HANDLED!");
						break;

				}
			}
			
			pds.storeDiscuss(list);
			int count2 = list.size();
			for(CatfishMessageObject obj : list)
			{
				if(obj.messagetype == CatfishRESTAPI.MessageType.MESSAGE){
					String url = LinkViewUtils.getFirstLinkCapture(obj.message);
					Log.d(PoolServiceExecutor.TAG, "POOL_MESSAGE captured:" + url);
					if(url.equals("") == false)
					{
						CatfishMessageObject objLinkStore = obj.getRefCopy();
						objLinkStore.first_url = url;
						mService.postRunnableToDbThread(new LinkPreviewManager(mService, null, objLinkStore, 2));
					}
				}
			}

			saveToNotificationDataList(list);

			int count3 = broadcast.size();
			for(int i = 0; i < count3; i++)
			{
				switch(broadcast.get(i).messagetype)
				{
				case BCASTCONFERENCE:
                case BCASTCONFERENCE_VIDEO:
				{

					int fileSize = 0;

					final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mService);
					if (preferences.getBoolean("auto_download", false))
					{
						String key1 = preferences.getString("autoDownloadLimit", "500Kb");
						if (key1.compareTo("500") == 0) {
							fileSize = 500000;
						}
						if (key1.compareTo("1") == 0) {
							fileSize = 1000000;
						}
						if (key1.compareTo("5") == 0) {
							fileSize = 5000000;
						}
						if (key1.compareTo("10") == 0) {
							fileSize = 10000000;
						}
						if (key1.compareTo("unlimit") == 0) {
							fileSize = 50000000;
						}
					}

					final CatfishMessageObject cacMessage = new CatfishMessageObject();

					cacMessage.sequence = broadcast.get(i).sequence;
					String messageData = broadcast.get(i).message;
					if (messageData.startsWith("file:"))
					{
					} else if (messageData.startsWith("voice:"))
					{

					}

					cacMessage.message = broadcast.get(i).message;
					cacMessage.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTQUEUE;

					try {
						cacMessage.slink = cacMessage.message.split(":")[3];
						Log.d(PoolServiceExecutor.TAG, "Slink for received data pool");
					}
					catch (Exception e)
					{
                        Log.e(TAG, "Error:" + e.toString());
					}

					pds.updateDiscussContent(cacMessage);

					broadcast.get(i).topic_key = broadcast.get(i).object_owner + ":" + broadcast.get(i).object_sequence;

                    boolean bAutoDownload = mService.isAttachAutoDownload();
                    // Do not do auto download for video.
                    if(broadcast.get(i).messagetype == CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO)
                        bAutoDownload = false;

                    final PoolObjectData data = new PoolObjectData();
                    data.setService(mService);
                    data.setServer(mServer);
                    data.setUserpin(mUserpin);
                    data.setGroupId(broadcast.get(i).topic_key);
                    data.setSenderPin(broadcast.get(i).senderpin);
                    data.setGroupName("");
                    data.setMessage(broadcast.get(i).message);
                    data.setMsgSequence(broadcast.get(i).sequence);
                    data.setObjSequence(broadcast.get(i).data_sequence);
                    data.setMaxFile(fileSize);
                    data.setIsRequestDownload(false);
                    data.setByteStart(0);
                    data.setByteEnd(0);
                    data.setByteWritten(0);
                    data.setSavedDataComment(null);
                    data.setType(broadcast.get(i).messagetype.ordinal());
                    data.setIsAutoDownload(bAutoDownload);
                    data.setIsDloadAttach(true);

                    mService.postRunnableToService(new PoolLimitedDownloadExecutor(data));
				}
				break;
				case BCASTCONFERENCE_LONGMESSAGE:
				{
					
					broadcast.get(i).topic_key = broadcast.get(i).object_owner + ":" + broadcast.get(i).object_sequence;
					mService.postRunnableToService(new LongMessageDownloadExecutor(mService, mServer, mUserpin, broadcast.get(i).topic_key, broadcast.get(i).senderpin, broadcast.get(i).sequence, broadcast.get(i).data_sequence, broadcast.get(i).rcvtimestamp) );
				}
				break;
				case CONFRC_TOPIC_DATA:
				{
					final CatfishMessageObject cacMessage = new CatfishMessageObject();

					cacMessage.sequence = broadcast.get(i).sequence;
					String messageData = broadcast.get(i).message;
					if (messageData.startsWith("file:"))
					{
						int fileTextId = mService.getResources().getIdentifier("downloading", "string", "com.bradera");
						messageData = mService.getString(fileTextId) + " " + broadcast.get(i).message;
					} else if (messageData.startsWith("voice:"))
					{
						int fileTextId = mService.getResources().getIdentifier("downloading_voice", "string", "com.bradera");
						messageData = mService.getString(fileTextId);
					} else {
						int fileTextId = mService.getResources().getIdentifier("downloading_file", "string", "com.bradera");

						messageData = mService.getString(fileTextId) + " " + broadcast.get(i).message;
					}

					cacMessage.message = messageData;
					cacMessage.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTQUEUE;
					pds.updateDiscussContent(cacMessage);
					
					broadcast.get(i).topic_key = broadcast.get(i).object_owner + ":" + broadcast.get(i).object_sequence;
					mService.postRunnableToService(new PoolDataDownloadExecutor(mService, mServer, mUserpin, broadcast.get(i).topic_key, broadcast.get(i).senderpin, broadcast.get(i).message, broadcast.get(i).sequence, broadcast.get(i).data_sequence), 2);

				}
				break;
				default:
					break;
				}
			}
			if((count2) > (count3))
			{
				Cursor cr = pds.getDiscuss(msg.object_owner + ":" + String.valueOf(msg.object_sequence));
				if(isMessageCountNeedToNotif(cr) == true)
				{
					String topi_name;
					cr.moveToFirst();
					String key2 = cr.getString(cr.getColumnIndex("topic_key"));
					topi_name = pds.getTopicTitle(key2);
					int count1 = cr.getCount();
					mService.signalHasTopicNeedToNotif(String.valueOf(count1), topi_name, key2);
				}
				if(cr != null)
					cr.close();
				String key1 = msg.object_owner + ":" + String.valueOf(msg.object_sequence);
				pds.setUnReadItemInTopic(key1, 1);
				mService.signalNewPoolMessageReceived(key1);
			}
			else
				Log.d(PoolServiceExecutor.TAG, "NOT SIGNAL UI: savedcount="+count2+",count="+count3);
			broadcast.clear();
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_GETTOPICMESSAGE:
			{
			    Log.d(PoolServiceExecutor.TAG, "tmiller message size = " + mResult.messages.size());
				pds.updateTopicContent(mResult.messages);
				final Cursor dbCursor = pds.getAllTopic();
				mService.signalNewTopicMessageUpdated(dbCursor);
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_UPDATEMEMBERNAME:
			{
				CatfishMessageObject profil = new CatfishMessageObject();
				profil.sendername =mResult.username;
				profil.senderpin = mResult.userpin;
				pds.updateMemberName(profil);
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_UPDATEMEMBERLIST:
			{
				ArrayList<CatfishMessageObject> message = new ArrayList<CatfishMessageObject>();

				int count = mResult.messages.size();
				String key = msg.object_owner + ":" + msg.object_sequence;
				for(int i = 0; i < count; i++)
				{
					CatfishMessageObject profil = new CatfishMessageObject();
					profil.topic_key = key;
					profil.senderpin = mResult.messages.get(i).userpin;
					profil.sendername = mResult.messages.get(i).username;
					message.add(profil);
				}
				pds.storeFriendList(key, message);

				mService.signalTopicMemberUpdated(msg.object_owner + ":" + msg.object_sequence);
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_REFRESHMEMBERLIST:
			{
				String key = msg.object_owner + ":" + msg.object_sequence;
				int indb = pds.getMemberCount(key);
				int count = mResult.messages.size();
				
				if(indb != count)
				{
					pds.dropMemberList(key);
					
					ArrayList<CatfishMessageObject> message = new ArrayList<CatfishMessageObject>();

					for(int i = 0; i < count; i++)
					{
						CatfishMessageObject profil = new CatfishMessageObject();
						profil.topic_key = key;
						profil.senderpin = mResult.messages.get(i).userpin;
						profil.sendername = mResult.messages.get(i).username;
						message.add(profil);
					}
					pds.storeFriendList(key, message);
				}
				
				mService.signalTopicMemberUpdated(msg.object_owner + ":" + msg.object_sequence);
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_UPDATEOWNERNAME:
			{
				CatfishMessageObject obj = new CatfishMessageObject();
				obj.topic_key = msg.object_owner + ":" + msg.object_sequence;
				obj.sendername = mResult.username;
				obj.senderpin = mResult.userpin;
				pds.updateSingleTopicContent(obj);
				final Cursor dbCursor = pds.getAllTopic();
				mService.signalNewTopicMessageUpdated(dbCursor);
			}
			break;
            case PoolServiceExecutor.ACTIONDATABASE_SAVELONGMESSAGE:
			{
				ArrayList<CatfishMessageObject> msgs = new ArrayList<CatfishMessageObject>();

                boolean isExist = pds.isPoolMessageExist(msg.object_owner + ":" + msg.object_sequence, msg.sequence);
				if(isExist == false) {
					msgs.add(msg);
					pds.storeDiscuss(msgs);
					String key = msg.object_owner + ":" + String.valueOf(msg.object_sequence);
					pds.setUnReadItemInTopic(key, 1);
					mService.signalNewPoolMessageReceived(key);
				}
			}
			break;
            default:
				break;
            }
            return;
		}
	}
		
	// Inner class implementation of Runnable that joins a long message and stores it
	public class LongMessageRunnable implements Runnable
	{
        private CatfishMessageObject message = null;

        private ICatfishClientInterface mInterfaceClient = null;

        public LongMessageRunnable(final CatfishMessageObject message2)
		{
			this.message = message2;
		}

		@Override
		public void run()
		{
			LongMessageExecutor exec = new LongMessageExecutor();
			String newMsg = exec.concateJSONMessage(this.message.message);
		
			if( newMsg != null )
			{		
				message.message = newMsg;
				final PoolDatabaseExecutor dbExec =
				        new PoolDatabaseExecutor(mService, PoolServiceExecutor.ACTIONDATABASE_SAVELONGMESSAGE, this.message);
				mService.postRunnableToDbThread(dbExec);
			}
		}
	}
	
	class PoolSetRDCounter implements Runnable
    {
	    private CatfishMessageObject mMsg = null;

	    private CatfishService mService = null;

        public PoolSetRDCounter(final CatfishService catfishService, final CatfishMessageObject msg)
        {
            this.mMsg = msg;
            this.mService = catfishService;
        }

        @Override
        public void run()
        {
            final PoolDataStorage pDatastorage = new PoolDataStorage(this.mService);
            pDatastorage.setRDCounter(this.mMsg.topic_key, this.mMsg.rdcounter);
        }
	}
}
