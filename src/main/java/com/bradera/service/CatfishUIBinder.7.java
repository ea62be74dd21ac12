package com.bradera.service;

import android.content.Context;
import android.os.Binder;
import android.os.Environment;
import com.bradera.consts.GPMessage.GPMessageType;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.uidbexec.CUIDBSendMessageWTypeExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uisvcexec.UIClientSendMessageWTypeExecutor;
import com.bradera.util.Log;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder through which the UI reaches the service. Each method only packs its arguments and posts
 * an executor to the service's DB handler or service handler. The work runs later, after the call
 * has returned, and results reach the UI through the caller interface.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder {
	static final String TAG = CatfishUIBinder.class.getSimpleName();

	/**
	 * This must be set before the first call, because every method dereferences it and would throw
	 * NullPointerException while it is null.
	 */
	CatfishService catfish_service = null;

	// Interface to UI

	@Override
	public void sendBroadcastVoice( ICatfishClientInterface caller, String sender, String[] recipient, String[] topic_key, String sender_name, String voice_file_path, String message ) {
		this.catfish_service.postToDBHandler(new VoiceBcastUploadExecutor (this.catfish_service, CatfishService.getCurrentServerHost(), sender, recipient, topic_key, sender_name, voice_file_path, message));
	}
	
	@Override
	public void sendBroadcastVoiceStatus( ICatfishClientInterface caller, Context context, String sender,  String sender_name, String voice_file_path, String message, long source_sequence,  ICatfishUIBinder binder ) { 
		this.catfish_service.postToDBHandler( new StatusDataBcastUploadExecutor ( this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, sender_name, voice_file_path, message, source_sequence, binder, "voice"  ));
	}
	
	@Override
	public void sendCommentedDataChat( ICatfishClientInterface caller,  Context context, String sender,  String recipient, String path_to_file,  String caption, ICatfishUIBinder binder, String data_type) {
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, recipient, path_to_file, caption, binder, data_type));
	}
	
	@Override
	public void sendCommentedDataChat( ICatfishClientInterface caller,  Context context, String sender,  String[] recipient, String path_to_file,  String caption, ICatfishUIBinder binder, String data_type) {
		// null in the single-recipient slot means the recipient array is used instead.
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, null, recipient, path_to_file, caption, binder, data_type));
	}
	
	@Override
	public void sendContactsTo (  ICatfishClientInterface caller, String sender, String sender_name, String caption, String[] recipients) {
		this.catfish_service.postToDBHandler(new SendContactsExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), sender, sender_name, caption, recipients));
	}
	
	@Override
	public void sendGeneralPurposeMessage ( ICatfishClientInterface caller, String sender, String recipient, String sender_name, String message, int subtype) {
		// This stays empty if a JSONException is caught below, and the empty string is still sent.
		// Only the default branch returns without sending.
		String ms="";
		JSONObject json;
		// The subtype is used as an ordinal of GPMessageType, so it must be in
		// 0..values().length-1. Anything else throws ArrayIndexOutOfBoundsException, and
		// reordering that enum silently changes which payload every number builds.
		switch ( GPMessageType.values()[ subtype ] ) {
		case INVITOR_CANCEL_INVITE:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "invitor_cancel_invite");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DECLINE_FRIEND_INVITATION:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "decline_friends_invitation");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case VOICE_CALL:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "voice_call");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CALL_HANG_DONE:
			// This type needs its own case, because otherwise it would fall to default and never
			// be sent. Its payload has only message, senderpin and sendername.
			Log.d(TAG, "... sendGeneralPurposeMessage CALL_HANG_DONE biar g masuk case default");
			// sent without a message_type
			try {
				json = new JSONObject() ;
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LINE_CALL_IS_BUSY:
			// Like CALL_HANG_DONE, this type needs an explicit case so it is sent rather than
			// dropped.
			Log.d(TAG, "... sendGeneralPurposeMessage LINE_CALL_IS_BUSY biar g masuk case default");
			// sent without a message_type
			try {
				json = new JSONObject() ;
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Every GPMessageType without its own case lands here and is dropped, with no callback to
		// the caller.
		default:
			Log.d(TAG, "!!!!!!! sendGeneralPurposeMessage NO TYPE DEFINED, STOP!");
			return;
		}
		// The original subtype number travels on as messageSubtype, so the receiver sees the same
		// ordinal used in the switch above.
		sendMessage (caller, subtype,  sender,  recipient,  sender_name,  ms,  MessageType.GENERAL_PURPOSE_MESSAGE);
	}
	
	@Override
	public void sendMessage (ICatfishClientInterface caller, int messageSubtype, String userpin, String recipient, String sender_name, String message, CatfishRESTAPI.MessageType messageType) {
		// A pooled message object is taken here. The fields below are what the executor reads.
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.messagetype = messageType;
		o.subtype = messageSubtype;
		o.userpin = userpin;
		o.recipient = recipient;
		o.message = message;
		// The sequence is assigned before routing, so both the DB path and the service path carry
		// the same value.
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.username = sender_name;
		
		// Sticker payloads are re-serialised through JSONObject. If parsing fails, o.message keeps
		// the raw text assigned above, which is why that assignment must come first.
		if ( messageType == CatfishRESTAPI.MessageType.STIKER_MESSAGE ) {
			try {
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}         
				
		// This is the only send path that chooses a handler. Messages refused by isNeedStoreToDB
		// skip the DB handler and go straight to the service handler.
		if ( isNeedStoreToDB( messageType, messageSubtype) ) {
			Log.d(TAG, "... sendMessage to db executor, seqqq:"+o.sequence);
			this.catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, caller, o));
		} else {
			this.catfish_service.postToServiceHandler(new UIClientSendMessageWTypeExecutor(this, this.catfish_service, CatfishService.getCurrentServerHost(), caller, o), 1);
		}		
	}
	
	@Override
	public void sendMessage(ICatfishClientInterface caller, String userpin, String recipient, String sender_name, String message) {
		// A plain chat message uses subtype 0 and type MESSAGE, and still goes through
		// isNeedStoreToDB routing.
		sendMessage (caller, 0, userpin,recipient,sender_name,message,CatfishRESTAPI.MessageType.MESSAGE);

	}
	
	@Override
	public void sendMessageConverence(ICatfishClientInterface caller, String topic_key, String userpin, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.topic_key 	= topic_key;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		o.message 		= message;
		// Plain conference text always uses MESSAGE. Use sendMessageConverenceWType for other
		// types.
		o.messagetype 	= MessageType.MESSAGE;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	@Override
	public void sendMessageConverenceWType(ICatfishClientInterface caller, String topic_key,  String userpin, String sender_name, String message, MessageType messageTipe) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.topic_key 	= topic_key;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		o.message 		= message;
		o.messagetype 	= messageTipe;

		// The conference path normalises only STIKER_MESSAGE_POOL, not STIKER_MESSAGE. A parse
		// failure keeps the raw text.
		if ( o.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL ) {
			try {
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	@Override
	public void sendMessageWithMessageTipe (ICatfishClientInterface caller, String userpin, String recipient, String sender_name, String message, MessageType messageTipe) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin; 
		o.recipient = recipient;
		o.message = message;
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.username = sender_name;
		o.messagetype = messageTipe;
		
		// Unlike sendMessage, this method always posts to the DB executor, whatever the type.
		if ( messageTipe == CatfishRESTAPI.MessageType.STIKER_MESSAGE ) {
			try {
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		this.catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, caller, o));
	}
	

	@Override
	public void sendNicMessage(ICatfishClientInterface caller, String sender, String recipient, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = sender; 
		// Locale.US keeps upper-casing independent of the device locale. A null recipient throws
		// NullPointerException here.
		o.recipient = recipient.toUpperCase( Locale.US );
		o.message = message;
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();	
		o.username = sender_name;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_NIC_MESSAGE));		
	}
	
	@Override
	public void sendObjectComment (  ICatfishClientInterface caller, String userpin, String sender_name, String object_owner, String topic_key, long object_seq, String message, CatfishRESTAPI.MessageType object_type, int subclass, String requestor_pin_sequence, long response_object_seq) {
		this.catfish_service.postToDBHandler(new SendObjectCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, object_owner, topic_key, object_seq, message, object_type, subclass, requestor_pin_sequence, response_object_seq ));		
	}
	
	@Override
	public void sendPoolData(ICatfishClientInterface caller, String userpin, String username, String topic_key, String message, int type, String path_to_media) {
		this.catfish_service.postToDBHandler( new PoolDataUploadExecutor(caller,this.catfish_service, CatfishService.getCurrentServerHost(),userpin, username,topic_key, message, type,  path_to_media));		
	}
	
	@Override
	public void sendPoolData(ICatfishClientInterface caller, String userpin, String username, String[] topic_keys, String message, int type, String path_to_media) {
		this.catfish_service.postToDBHandler( new PoolDataUploadExecutor(caller,this.catfish_service, CatfishService.getCurrentServerHost(),userpin, username,topic_keys, message, type,  path_to_media));		
	}
	
	@Override
	public void sendPoolPhoto(ICatfishClientInterface caller, String userpin, String username, String topic_key, String media_pool_path, String caption) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		// topic_key must look like "owner:sequence". For example, "AB12:42" gives object_owner
		// "AB12" and object_sequence 42. A key without ':' throws ArrayIndexOutOfBoundsException,
		// a non-numeric second part throws NumberFormatException, and any part after a second ':'
		// is ignored.
		o.object_sequence 	= Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		o.datafile_path = media_pool_path;
		o.message = caption;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SHARE_PHOTO_IN_CONFERENCE));
	}
	
	@Override
	public void sendPoolPhoto(ICatfishClientInterface caller, String userpin, String username, String[] topic_key, String media_pool_path, String caption) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		// The multi-conference variant takes the keys as given and parses no owner or sequence
		// from them.
		o.topic_keys 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		o.datafile_path = media_pool_path;
		o.message = caption;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SHARE_PHOTO_IN_MULTI_CONFERENCE));
	}
	
	@Override
	public void sendPoolResponse (ICatfishClientInterface caller, String topic_key, String userpin, String username, MessageType messageTipe, String message, long datafile_sequence) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		// Same "owner:sequence" rule as sendPoolPhoto. A malformed key throws here before anything
		// is posted.
		o.object_sequence 	= Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		o.messagetype = messageTipe;
		// The datafile sequence is appended after a colon. For example, message "ok" with
		// datafile_sequence 17 becomes "ok:17".
		o.message = message + ":" + String.valueOf(datafile_sequence);
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SEND_POOL_RESPONSE));
	}
	
	@Override
	public void sendQuotedMessageConverence(ICatfishClientInterface caller, String topic_key, String userpin, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.message 		= message;
		o.topic_key 	= topic_key;
		// Quotes share the SEND_CONV_MESSAGE operation and are distinguished only by the QUOTE
		// type.
		o.messagetype 	= MessageType.QUOTE;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	@Override
	public void sendSVGEmotion(ICatfishClientInterface caller, String userpin, String recipient, String kode, String repokey, String file_name){
		// Without mounted external storage the emoticon is dropped, and the caller gets no
		// callback.
		String storageState = Environment.getExternalStorageState();
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG,"DBCAST RECEIVE: media not mounted in is state: "+storageState+":DROP !!!");
			return;
		}
		String  file_name_down 	   = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/tempelan";
		// file_name may contain subdirectories. Its parent under tempelan is created if needed,
		// and the send is abandoned if that fails.
		File dir = (new File (file_name_down+"/"+file_name )).getParentFile();
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e(TAG,"DBCAST RECEIVE: Path to file could not be created.");
				return;
			}
		}
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin; 
		o.recipient = recipient;
		// The payload is built as text and the values are inserted as given. File.length() is 0
		// when the file does not exist, so a missing file is sent with "size":"0". A 2048-byte
		// file gives "size":"2048". The int cast truncates lengths above Integer.MAX_VALUE.
		o.message = 
			"{ \"svgemoticon\": " + 
			"{ \"kode\":\"" +  kode + "\", " +
			"\"repokey\":\"" +  repokey + "\", " +
			"\"filename\":\"" + file_name + "\", " +
			"\"size\":\"" + (int)(new File(file_name_down + "/"+file_name)).length() + "\" " +
			"} " +
			"}";
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.messagetype = MessageType.SVG_EMOTICONS;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SEND_SVGEMOTION));
	}

	@Override
	public void sendStatusComment(ICatfishClientInterface caller, String userpin, String sender_name, String topic_key, String message, long object_seq, MessageType object_type) {
		this.catfish_service.postToDBHandler(new SendStatusCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, topic_key, message, object_seq, object_type));
	}
	
	@Override
	public void sendStatusComment(ICatfishClientInterface caller, String userpin, String sender_name, String topic_key, String message, long object_seq, MessageType object_type, boolean notify_anggota) {
		this.catfish_service.postToDBHandler(new SendStatusCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, topic_key, message, object_seq, object_type, notify_anggota));
	}
	
	@Override
	public void sendStatusLike(ICatfishClientInterface caller, String userpin, long object_sequence, int object_subtype) {
		this.catfish_service.postToDBHandler(new StatusLikeExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, object_sequence, object_subtype));
	}

	@Override
	public void sendStatusResponse (ICatfishClientInterface caller, String userpin, String sender_name, String object_owner, String topic_key, String message, long object_sequence, long original_object_sequence, String original_object_owner, boolean notify_anggota) {
		this.catfish_service.postToDBHandler(new SendStatusResponseExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, object_owner, topic_key, message, object_sequence, original_object_sequence, original_object_owner, notify_anggota));
	}
	
	@Override
	public void sendVideoChat(ICatfishClientInterface caller,  String sender,  String recipient, String caption,  File video_file) {
		// The service itself is passed as the Context and this binder as the binder, because the
		// caller supplies neither.
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, catfish_service, CatfishService.getCurrentServerHost(), sender, recipient, video_file.getAbsolutePath(), caption, this, "video"));
	}
		
	@Override
	public void sendVideoChat(ICatfishClientInterface caller,  String sender,  String[] recipient, String caption,  File video_file) {
		// null in the single-recipient slot selects the array-recipient form of
		// ChatDataUploadExecutor.
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, catfish_service, CatfishService.getCurrentServerHost(), sender, null, recipient, video_file.getAbsolutePath(), caption, this, "video"));
	}
	
	@Override
	public void sessionCheck (ICatfishClientInterface caller) {
		// A session check goes to the registration server, not to the current server host used by
		// every other call here. It is posted to the service handler, not the DB handler.
		this.catfish_service.postToServiceHandler( new SessionCheckManager(this.catfish_service, CatfishService.getRegistrationServer(), caller, null ,0), 1);
	}
	
	@Override
	public void setActivity ( ICatfishClientInterface caller, String userpin, String data, String activity_value ) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		// The activity value is carried in otherData, alongside the JSON in data_json.
		o.otherData = activity_value;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_USER_ACTIVITY));
	}

	@Override
	public void setChatDraft(ICatfishClientInterface caller,
			String recipient, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.recipient = recipient;
		o.message = message;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_CHAT_DRAFT));
	}

	@Override
	public void setConverenceIgnored( ICatfishClientInterface caller, String userpin, String topic_key) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.userpin = userpin;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o.getRefCopy(), DatabaseRequestOP.SET_CONFERENCE_AS_IGNORED));		
	}
	
	@Override
	public void setFriendAlias (ICatfishClientInterface caller, String pin, String alias) {
		this.catfish_service.postToDBHandler(new CUISetFriendAlias(this.catfish_service, caller, pin, alias, 1));				
	}
	
	@Override
	public void setFriendlist (  ICatfishClientInterface caller, String friendlist) {
		this.catfish_service.postToDBHandler(new FriendListSetExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), friendlist));		
	}
	
	@Override
	public void setGroupConvDraft( ICatfishClientInterface caller, String topic_key,  String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.message = message;
		
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_GROUP_CONV_DRAFT));
	}
	
	@Override
	public void setGroupMemberPrivilege( ICatfishClientInterface caller, String userpin, String topic_key, String target_pin, int member_privilege ) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.userpin = userpin;
		o.recipient = target_pin;
		// The member privilege is carried in o.type, and target_pin in o.recipient.
		o.type		= member_privilege;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.POOL_SET_ADMIN));
	}

	@Override
	public void setMessagesAsRead( ICatfishClientInterface caller, String userpin, String partner_pin) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.recipient = partner_pin;
		o.message = null;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_MESSAGES_AS_READ));
	}

	@Override
	public void setPoolMute(ICatfishClientInterface caller, String topic_key, boolean val) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.is_mute = val;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.POOL_SET_MUTE));
	}
	
	@Override
	public void setProfile(ICatfishClientInterface caller, String userpin, String data, boolean resetCounter) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		// rdcounter is set only when a reset is requested. Otherwise it keeps whatever obtain()
		// returned.
		if ( resetCounter) {
			o.rdcounter = 1;
		}
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_PROFILE));
	}
	
	@Override
	public void setProfileManualByUser(ICatfishClientInterface caller, String userpin, String data, boolean edit_by_user) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_PROFILE_BYUSER));
	}

	@Override
	public void setReadPoolDiscuss(ICatfishClientInterface caller, String topic_key) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_POOL_DISCUSS_AS_READ));
	}
	

}
