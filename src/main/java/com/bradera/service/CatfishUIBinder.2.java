package com.bradera.service;
import android.os.Binder;
import android.os.Environment;
import com.bradera.backup.UncompleteDataHandlerManager;
import com.bradera.channel.ChannelExecutor;
import com.bradera.service.uidbexec.CUIChannelGroupMessageForwardExecutor;
import com.bradera.service.uidbexec.CUIChannelMessageForwardExecutor;
import com.bradera.service.uidbexec.CUIDBGetBlacklistNicExecutor;
import com.bradera.service.uidbexec.CUIDatabaseExecutorBase;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder behind ICatfishUIBinder. Each call packs its arguments into a CatfishMessageObject and
 * posts an executor to the service's DB handler or service handler, then returns without waiting.
 * The binder and the caller's icci go to the executor with the request.
 */
public class CatfishUIBinder extends Binder implements  ICatfishUIBinder
{
	static final String TAG;
	
		/**
		 * Starts null and is dereferenced by every call except clearContactSelection, so it has to
		 * be set before the binder is handed out, or calls throw NullPointerException.
		 */
		CatfishService catfish_service = null;


		@Override
		public void changeUserKey(ICatfishClientInterface icci, String longpin, String password, String message) 
		{
			CatfishMessageObject extra = new CatfishMessageObject();
			extra.message = message;
			extra.longpin = longpin;
			extra.password = password;
			
			// PinManager gets the device id and the current user PIN next to the new key material
			// in extra. This is the only request built with new CatfishMessageObject() instead of
			// obtain().
			catfish_service.postToServiceHandler( new PinManager(catfish_service, PinManager.PinServiceOperation.CHANGE_USER_KEY, 
    				catfish_service.getDeviceId_2(), CatfishService.getUserPIN(), extra) );  
		}
		
		@Override
		public void checkPromoteNic(ICatfishClientInterface icci,	String recipient, 	String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			extra.topic_key = topic_key;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHECK_PROMOTE_NIC) );
		}
		
		@Override
		public void checkIsUserBlacklist(ICatfishClientInterface icci,	String senderpin ) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.senderpin = senderpin;
			
			// Blacklist checks use their own executor class, not the generic
			// CUIDatabaseRequestExecutor.
			catfish_service.postToDBHandler( new CUIDBGetBlacklistNicExecutor(this, icci, extra, DatabaseRequestOP.CHECK_IS_NIC_BLACKLIST) );
		}
		
		@Override
		public void checkIsUserOnAwaitingAcceptance(ICatfishClientInterface icci, String recipient) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE ));
			
		}

		@Override
		public void clearSingleConferenceMessage(ICatfishClientInterface icci, String userpin, String topic_key, long sequence, int isowner) 
		{
			// Uses the same CLEAR_CONFERENCE operation as clearConferenceMessage. The only
			// difference is that sequence is set here, naming the single message.
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			extra.sequence = sequence;
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					   	DatabaseRequestOP.CLEAR_CONFERENCE) );
			   
			   
			   // Only isowner == 2 notifies the pool members. Any other value clears the message
			   // locally and sends nothing. The local clear is posted before the notice is sent.
			   if (isowner == 2)
			   {
					   // tell the pool members that the admin removed this message
					   String message = "";
					   // If building the JSON fails, message stays empty and the notice is still
					   // sent.
					   try
						{
							JSONObject messagejson = new JSONObject();
							messagejson.put("message_type", "admin_delete_message");
							messagejson.put("sequence", sequence);
							message = messagejson.toString();
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						
					   sendMessageConverenceWType(icci, topic_key, userpin, "Admin", message, 
								CatfishRESTAPI.MessageType.GROUP_GENERAL_PURPOSE_MESSAGE);
				   
			   }
		}
		
		
		
		@Override
		public void deleteChatConversation(ICatfishClientInterface icci, String userpin, String recipient, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			// A null or empty conversation_key falls back to the one-to-one key userpin + ":" +
			// recipient, for example "100" and "200" give "100:200". A null userpin becomes the
			// text "null" in the key.
			extra.conversation_key = conversation_key == null || conversation_key.equals("") ?  // if converation_key is null then assume 1 to 1  
					userpin + ":" + recipient  : conversation_key;  										// form the conversation key
			extra.recipient = recipient;
			extra.userpin = userpin;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONVERSATION) );
		}
		
		
		@Override
		public void deleteCategoryGroup(ICatfishClientInterface icci, int groupid) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();	
			extra.groupid = groupid;
			Log.d(TAG, "@@@@ deleteCategoryGroup:" + groupid);
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_CATEGORY) );
		}
		
		
		
		
		@Override
		public void checkIsFriend(ICatfishClientInterface icci, String recipient)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHECK_IS_FRIEND) );
		}
		
		@Override
		public void checkAndUpdateFriendlist(ICatfishClientInterface icci, String friendlist)
		{
			// Runs on the service handler, not the DB handler. The friend list string is passed
			// unchanged, together with the current server host.
			catfish_service.postToServiceHandler( new FriendListUpdateExecutor(icci, catfish_service, 
					CatfishService.getCurrentServerHost(), friendlist) );
		}
		
		@Override
		public void createTopicConverence(ICatfishClientInterface icci, String userpin, String username, String topic_key, String title,
				String description, String logopath,File datafile, String datafile_path, int type) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.username = username;
			// The topic key travels in recipient, not topic_key, and the description travels in
			// message.
			extra.recipient =topic_key;
			extra.title = title;
			// Each creation takes a fresh value from uniqueMonotonicSequence, so two topics never
			// share a sequence from this source.
			extra.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
			extra.message = description;
			extra.image_path = logopath;
			extra.datafile_path = datafile_path;
			extra.type = type;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CREATE_TOPIC_CONV) );
		}	
		
		@Override
		public void changePoolTitle(ICatfishClientInterface icci, String userpin,
				String username, String topic_key, String message) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.username = username;
			extra.topic_key = topic_key;
			// The new title is carried in message and tagged NEW_POOL_TITLE.
			extra.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
			extra.message = message;
			extra.messagetype = CatfishRESTAPI.MessageType.NEW_POOL_TITLE;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHANGE_POOL_TITLE) );
		}	
		
		@Override
		public void deleteConverenceMember(ICatfishClientInterface icci, String userpin, String topic_key, String senderpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			// topic_key must have the form "owner:sequence", for example "u7:1234" gives
			// object_owner "u7" and object_sequence 1234. With no colon the index throws
			// ArrayIndexOutOfBoundsException, and a non-numeric second part throws
			// NumberFormatException, both before anything is posted. Parts after a second colon
			// are ignored.
			extra.object_sequence = Long.parseLong(topic_key.split(":")[1]);
			extra.object_owner = topic_key.split(":")[0];
			extra.senderpin = senderpin;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONFERENCE_MEMBER) );
		}
		
		@Override
		public void deleteConference(ICatfishClientInterface icci, String userpin, String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			// Same "owner:sequence" split as deleteConverenceMember, with the same exceptions on a
			// malformed or null topic_key.
			extra.object_sequence = Long.parseLong(topic_key.split(":")[1]);
			extra.object_owner = topic_key.split(":")[0];// 1st part of the topic is the user id
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONFERENCE) );
		}
		
		
		@Override
		    public void clearConferenceMessage(ICatfishClientInterface icci,String userpin, String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					   DatabaseRequestOP.CLEAR_CONFERENCE) );
		 	
		}
		
		@Override
		    public void clearAllConferenceMessage(ICatfishClientInterface icci,String topic_key) 
		{
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, 
					   DatabaseRequestOP.CLEAR_ALL_CONFERENCE) );
		 	
		}	
		
		@Override
		    public void deletePendingRequest(ICatfishClientInterface icci, String recipient) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			// userpin and message are set to null, so only recipient identifies the pending
			// request.
			extra.userpin = null;
			extra.recipient = recipient;
			extra.message = null;

				    catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETEPENDINGREQ) );
			    
		}	
		
		
		
		@Override
		public void deleteFriend(ICatfishClientInterface icci, String userpin, String recipient)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.recipient = recipient;
			extra.message = null;
			// The friend's one-to-one conversation key is sent along, in userpin:recipient order.
			extra.conversation_key = userpin + ":" + recipient;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_FRIEND) );
		}
		
		
		@Override
		public void deleteMultipleFriend(ICatfishClientInterface icci, String userpin, ArrayList otherData, final int groupid)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.message = null;
			// otherData is a raw list handed to the executor unchanged, together with groupid.
			extra.otherData = otherData;
			extra.groupid = groupid;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.MULTIPLE_DELETE_FRIEND) );
		}
		
		@Override
		public void deleteSingleUploadFizzlink(ICatfishClientInterface icci,	long object_sequence) 
		
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.object_sequence = object_sequence;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_SINGLE_FIZZLINK) );
		}
		
		@Override
		    public void deleteSingleMessage(ICatfishClientInterface icci, long sequence, String recipient) 
		{
			// Passing "" forces the one-to-one key built from the current user PIN and recipient.
			deleteSingleMessage(icci, sequence, recipient, "");
		}
		@Override
		    public void deleteSingleMessage(ICatfishClientInterface icci, long sequence, String recipient, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.sequence = sequence;
			// Same fallback as deleteChatConversation, but the owner part is always the current
			// user PIN, not a caller-supplied pin.
			extra.conversation_key = conversation_key == null || conversation_key.equals("") ? // if null, then assume normal
							CatfishService.getUserPIN() + ":" + recipient : conversation_key; // form conversation key
			extra.userpin = CatfishService.getUserPIN();
			extra.recipient = recipient;
		    
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_SINGGLE_MESSAGE) );
			
		}
	
		
		@Override
		    public void deleteNicMessage(ICatfishClientInterface icci, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = conversation_key;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_NIC_MESSAGE) );
			
		}
		
		
		@Override
		    public void deleteChatConversation(ICatfishClientInterface icci, String userpin, String recipient) 
		{
			// Always builds the one-to-one key. This gives the same result as the four-argument
			// overload called with an empty key.
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = userpin + ":" + recipient;
			extra.recipient = recipient;
			extra.userpin = userpin;
		    
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_CONVERSATION) );
			
		}

		@Override
		public void deleteObjCommConversation(ICatfishClientInterface icci,
				String conversation_key, long sequence) 
		{
		}

		@Override
		public void deleteStatCommConversation(ICatfishClientInterface icci,
				String name, long sequence) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			// Stat-comm keys are "sc:" + name + ":" + sequence, for example name "news" and
			// sequence 42 give "sc:news:42".
			extra.conversation_key = "sc:" + name + ":" + String.valueOf( sequence);
			
	    	catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
	    			DatabaseRequestOP.DELETE_STATCOMM_CONVERSATION) );
			
		}
		
		
		@Override
		public void checkUncompleteProfile(ICatfishClientInterface icci) 
		{
			catfish_service.postToDBHandler( new UncompleteDataHandlerManager(this, catfish_service, icci, null, 3) );
		}
		
		@Override
		public void checkMessageAtTopChannel(ICatfishClientInterface icci,  String recipient, long current_sequence) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			extra.recipient = recipient;
			extra.sequence = current_sequence;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.CHANNEL_SYNC_AT_TOP) );
			
		}
		@Override
		public void checkMessageAtTop(ICatfishClientInterface icci, String conversation_key, long current_sequence, boolean is_group_message) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			extra.conversation_key = conversation_key;
			extra.sequence = current_sequence;
			
			// For group messages the conversation key doubles as the group name. Otherwise
			// groupname is left as obtain() returned it.
			if (is_group_message)
			{
				extra.groupname = conversation_key;
			}
				catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
						DatabaseRequestOP.CHECK_MESSAGE_AT_TOP) );
	    	
		}
		
		
		
		
		
		
		@Override
		public void deleteBroadcastMember(ICatfishClientInterface icci, String conversation_key, String userpin, String username ) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = conversation_key;
			extra.userpin = userpin;
			extra.username = username;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_BROADCAST_MEMBER) );
		}
		
		
		@Override
		    public void deleteWalpaperChat(String roomname){
			
			// Default chat wallpaper path. Only a roomname exactly equal to "pool"
			// (case-sensitive) selects the pool wallpaper. A null roomname throws
			// NullPointerException.
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ "/Android/data/com.bradera/bg/background.jpg";
			
			if (roomname.compareTo("pool") == 0 ) 
				file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + 
						"/Android/data/com.bradera/bg/pool_background.jpg";
			
	    	File file = new File(file_path);
	    	
			// The file is deleted only when external storage is MEDIA_MOUNTED and its parent
			// directory exists or could be created. Failures are only logged and never reported to
			// the caller.
			String state = Environment.getExternalStorageState();
			boolean result = true;
			if (!state.equals(Environment.MEDIA_MOUNTED))
			{
				Log.e(TAG, "SVG Emoticon Adapter: media not mounted in is state: " + state + ":DROP !!!");
				result = false;
			}
			
			File parent = file.getParentFile();
			if (!parent.exists())
			{
				if (!parent.mkdirs()) 
				{
					Log.e(TAG, "SVG Emoticon Adapter: Path to file could not be created.");
					result = false;
				}
			}
			
			// The boolean result of delete() is not checked, so a missing file and a failed delete
			// look the same.
			if ( result )
	    	    file.delete();
		    }
		
		@Override
		public void deleteAllRecentUpdates(ICatfishClientInterface icci) 
		{
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, 
					DatabaseRequestOP.DELETE_ALL_RECENTUPDATES) );
		}
		
		@Override
		public void clearContactSelection() 
		{
			// mContactSelection is reached through the class, so this clears one selection shared
			// by every client of the service.
			CatfishService.mContactSelection.clear();
		}
		
		
		
		
		@Override
		public void channelReqAllList(ICatfishClientInterface icci) 
		{
			// channelReqAllList and channelReqAllListFromDB differ only in the last
			// ChannelExecutor argument. That argument is what tells the channel requests apart.
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 1));  
		}
		
		@Override
		public void channelReqAllListFromDB(ICatfishClientInterface icci) 
		{
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 6));  
			
		}
		
		@Override
		public void channelGetAllChannelProfile(ICatfishClientInterface icci) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			catfish_service.postToDBHandler( 
					new CUIDatabaseRequestExecutor(this, icci, extra,  DatabaseRequestOP.GET_ALL_CHANNEL_PROFILE) );
		}
		
		
		@Override
		public void channelLocalDBExists(ICatfishClientInterface icci, String channel_name) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			catfish_service.postToDBHandler( 
					new CUIDatabaseRequestExecutor(this, icci, extra, 
							DatabaseRequestOP.IS_OFFICIAL_EXISTS) );
			
		}
		
		
		
		@Override
		public void channelCheckIsMember(ICatfishClientInterface icci, String channel_name) 
		{
			// Channel requests that name a channel carry it in recipient and the current user PIN
			// in userpin.
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 8));
		}
		
		
		@Override
		public void channelSubscriptionTo(ICatfishClientInterface icci,	String channel_name) {
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							3));
		}
		
		@Override
		public void channelUnsubscriptionFrom(ICatfishClientInterface icci,	String channel_name) {
			
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							4));
			
		}
		
		@Override
		public void channelReqSubscribedList(ICatfishClientInterface icci) {
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 2));
			
		}
		
		@Override
		public void channelReqInfo(ICatfishClientInterface icci, String channel_name) {
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), channel_name, 5));
			
		}
		
		@Override
		public void channelGetProfile(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
						
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 7));
		}
		
		@Override
		public void channelGetSubscribedMessage(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							10));
		}

		@Override
		public void channelGetSubscribedImages(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							13));
		}

		@Override
		public void channelForwardMessage(ICatfishClientInterface icci,
				String userpin, String username, String[] recipients,
				String message, long sequence, boolean isgroup,
				ICatfishUIBinder forUI_Adapter) {
			
			CatfishMessageObject extra = CatfishMessageObject.obtain();

			extra.userpin = userpin;
			extra.username = username;
			
			
			// The recipients array is stored as given, and the forwarded message goes in slink,
			// not message.
			extra.recipients = recipients;
			extra.slink = message;
			extra.sequence = sequence;
			CUIDatabaseExecutorBase executor;
			// isgroup alone chooses the group or the one-to-one forward executor. Both are posted
			// to the DB handler.
			if (isgroup)
				executor = new CUIChannelGroupMessageForwardExecutor(this, icci, extra);
			else
				executor = new CUIChannelMessageForwardExecutor(this, icci, extra);
			catfish_service.postToDBHandler( executor );
		}
		

	@Override
	public void checkUserIDType(ICatfishClientInterface icci, String nicpin, String username )
	{
		
		CatfishMessageObject extra = CatfishMessageObject.obtain();
		// The nic pin goes in userpin and the username goes in recipientname. This is the only
		// call here that passes an extra argument to postToServiceHandler.
		extra.userpin = nicpin;
		extra.recipientname = username;
		catfish_service.postToServiceHandler( 
				new NicUsernameExecutor(catfish_service, CatfishService.getRegistrationServer(), icci, extra, 3), 
																																	1);
		
	}


}
