package com.bradera.service;

import android.os.Binder;
import com.bradera.service.uidbexec.CUIDBGetAllFriendExecutor;
import com.bradera.service.uidbexec.CUIDBGetBlacklistNicExecutor;
import com.bradera.service.uidbexec.CUIDBGetChatConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetChatConvWithLimitExecutor;
import com.bradera.service.uidbexec.CUIDBGetFriendBroadcast;
import com.bradera.service.uidbexec.CUIDBGetImageExecutor;
import com.bradera.service.uidbexec.CUIDBGetMusicChatExecutor;
import com.bradera.service.uidbexec.CUIDBGetObjectConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetOfficials;
import com.bradera.service.uidbexec.CUIDBRequestContactToSync;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uidbexec.CUIGetFriendProfileDBExecutor;
import com.bradera.util.Log;

/*
 * Binder for the UI. The request methods queue database lookups for topics,
 * chats, friends, pools and profiles on the service's database handler.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder{
	
	static final String TAG;

	/**
	 * Every request method dereferences this field without a null check, so it must be set before
	 * the UI makes its first request, or the call throws NullPointerException.
	 */
	CatfishService catfish_service = null;
	
	/*
	 *  Topic methods
	 */		
	@Override
	public void requestAllTopic(ICatfishClientInterface client, String topic_data, boolean high_prio){
		// Topic data goes in the data field. High-priority requests go through
		// postHighPrioToDBHandler and all others through postToDBHandler; the same split is used
		// by every high_prio overload below.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.data = topic_data;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS));
		}
	}


	@Override
	public void requestAllTopicWithInvitation(ICatfishClientInterface client, String topic_data){
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.data = topic_data;		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS_WITH_INVITATION));
	}

	@Override
	public void requestAllUsergroups(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_USERGROUPS));
	}

	@Override
	public void requestPendingTopic(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_PENDING_TOPICS));
	}

	@Override
	public void requestConferenceMember(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONFERENCE_MEMBER));
	}

	@Override
	public void requestSearchConferenceMember(ICatfishClientInterface client, String topic_key, String message) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.message = message;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.SEARCH_CONFERENCE_MEMBER));
	}

	/*
	 *  Friend methods
	 */
	@Override
	public void requestBroadcastChatList(ICatfishClientInterface client) {
		// This executor and the other CUIDB* executors are built from the client and request data
		// only, without this binder, unlike CUIDatabaseRequestExecutor.
		catfish_service.postToDBHandler(new CUIDBGetFriendBroadcast(client));
	}

	@Override
	public void requestChildGroupFriend(ICatfishClientInterface client, long groupid, String message, String datafile_path) {
		// The executor reads these three values from groupid, message and datafile_path, so the
		// field names here do not describe their contents.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.groupid = groupid;
		data.message = message;
		data.datafile_path = datafile_path;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CHILD_GROUP_CONTACT));
	}

	@Override
	public void requestContactToSync(ICatfishClientInterface client) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.type = 1;
		catfish_service.postToDBHandler(new CUIDBRequestContactToSync(client, data));
		Log.d(TAG, "~~~requestContactToSync~~~");
	}

	@Override
	public void requestFriend(ICatfishClientInterface client, String userpin, String recipient, String message) {
		// Two lookups are queued on the normal-priority handler, the pending-request insert first
		// and then the profile lookup for the recipient.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		data.recipient = recipient;
		data.message = message;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.ADDPENDINGREQ));
		// The profile lookup uses the recipient, not userpin, so the client gets a second callback
		// about the person the request went to.
		requestNicProfile(client, recipient);
	}

	@Override
	public void requestFriendAlias(ICatfishClientInterface client, CatfishMessageObject data) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_FRIEND_ALIAS));
	}

	@Override
	public void requestFriendList(ICatfishClientInterface client) {
		// Plain overloads like this one always use normal priority.
		requestFriendList(client, false);
	}

	@Override
	public void requestFriendList(ICatfishClientInterface client, boolean high_prio) {
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetAllFriendExecutor(client));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetAllFriendExecutor(client));
		}
	}

	@Override
	public void requestFriendListWithLimits(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDBGetAllFriendExecutor(client, true));
	}

	@Override
	public void requestFriendProfile(ICatfishClientInterface client, String userpin) {
		// A null userpin returns at once with nothing queued, so the client receives no callback
		// for that call.
		if (userpin == null){
			return;
		}
		catfish_service.postToDBHandler(new CUIGetFriendProfileDBExecutor(this, client, userpin, DatabaseRequestOP.GET_FRIEND_PROFILEINFO_DB));
	}

	@Override
	public void requestFriendReqList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_FRIENDREQ));
	}

	@Override
	public void requestGroupFriend(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_GROUP_CONTACT));
	}

	@Override
	public void requestPendingReqList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_PENDINGREQ));
	}

	@Override
	public void requestOfficalsList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDBGetOfficials(client));
	}

	@Override
	public void requestMyProfile(ICatfishClientInterface client, String userpin) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_MY_PROFILE));
	}

	@Override
	public void requestNicProfile(ICatfishClientInterface client, String userpin) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.NIC_PROFILE));
	}

	@Override
	public void requestSearchRecentUpdates(ICatfishClientInterface client, String username) {
		// This method builds its message object with the constructor, while the other methods use
		// obtain().
		CatfishMessageObject data = new CatfishMessageObject();
		data.username = username;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_RECENTUPDATES_SPECIFIC_NAME));
	}
	
	/*
	 *  Channel methods
	 */
	
	@Override
	public void requestChannelMessagesLocal(ICatfishClientInterface client, String channel_key, long sequence, long sequencebottom, int limit) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		// The key is built from the local user's PIN plus the channel key, for example "A1" and
		// "ch9" give "A1:ch9". If getUserPIN() returns null, string concatenation gives
		// "null:ch9".
		data.userpin = CatfishService.getUserPIN();
		data.recipient = channel_key;	
		data.conversation_key = data.userpin + ":" + channel_key;
		data.sequence = sequence;
		data.sequencebottom = sequencebottom;
		data.limit = limit;
		
		// sequence and sequencebottom are passed through unchanged. Nothing here checks that they
		// are in order or that limit is positive.
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CHANNEL_MESSAGES));		
	}
	
	/*
	 *  Message methods
	 */
	@Override
	public void requestChatConvGetLatest(ICatfishClientInterface client, String conversation_key, long data_sequence, 
			boolean is_getAllLatest, boolean high_prio) {
		// The data_sequence argument is stored in timestamp, not data_sequence. is_latest is
		// always true on this path and tells the executor to fetch the newest messages.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.is_latest = true;
		data.is_getAllLatest = is_getAllLatest;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	@Override
	public void requestChatConvSearchResult(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, String search_keyword, boolean high_prio){
		CatfishMessageObject data = CatfishMessageObject.obtain();
		
		// The search keyword travels in the message field, and is_search selects search mode in
		// the shared executor.
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.is_search = true;
		data.message = search_keyword;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	@Override
	public void requestChatConvWithLimit(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news) {
		requestChatConvWithLimit(client, conversation_key, data_sequence, c_limit, data_sequence_news, false);
	}
	
	@Override
	public void requestChatConvWithLimit(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		// Field mapping shared with the tag variant: data_sequence goes in timestamp and
		// data_sequence_news goes in data_sequence.
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.data_sequence = data_sequence_news;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	@Override
	public void requestChatConvWithLimitTags(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, String tag_list) {
		requestChatConvWithLimitTags(client,conversation_key, data_sequence, c_limit, data_sequence_news, tag_list, false);
	}

	@Override
	public void requestChatConvWithLimitTags(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, String tag_list, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.data_sequence = data_sequence_news;
		// tag_list is stored unparsed in tags, and this is the only difference from
		// requestChatConvWithLimit.
		data.tags = tag_list;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	@Override
	public void requestChatConversation(ICatfishClientInterface client, String conversation_key, boolean need_count, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.is_need_count = need_count;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvExecutor(client,data));
		}
		
	}
	
	@Override
	public void requestChatConversation(ICatfishClientInterface client, boolean need_count, String conversation_key) {
		requestChatConversation(client, conversation_key, need_count, false);
	}

	@Override
	public void requestChatImages(ICatfishClientInterface client, String conversation_key, long sequence, String message, int limit, boolean high_prio) {
		// The image executor gets the message as its own constructor argument rather than inside
		// data, and sequence goes in timestamp.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.limit = limit;
		data.timestamp = sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetImageExecutor(client,data, message));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetImageExecutor(client,data, message));
		}
	}


	@Override
	public void requestContactsCategoryLike(
			ICatfishClientInterface client, String conversationKey, long groupID, String itemID, String spaceStr) {		
		// The fields are reused for this lookup: itemID is stored in message and spaceStr in
		// datafile_path.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversationKey;
		data.groupid = groupID;
		data.message = itemID;
		data.datafile_path = spaceStr;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONTACTS_CATEGORY_LIKE));		
	}

	@Override
	public void requestContactsLike(ICatfishClientInterface client, String itemID) {		
		CatfishMessageObject data = CatfishMessageObject.obtain();
		// Here the item ID goes in conversation_key, not message as in the category variant.
		data.conversation_key = itemID;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONTACTS_LIKE));		
	}

	@Override
	public void requestDeleteAllMessage(
			ICatfishClientInterface client, long sequence, String typeTab) {
		// typeTab must not be null, because equals() on null throws before anything is queued.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.sequence = sequence;
		DatabaseRequestOP databaseRequestOP;
		// The match is exact and case-sensitive. Any other value, including "Chat", selects
		// DELETE_ALL_STATUSCOM.
		if(typeTab.equals("chat")){
			databaseRequestOP = DatabaseRequestOP.DELETE_ALL_CHAT;
		} else  {
			databaseRequestOP = DatabaseRequestOP.DELETE_ALL_STATUSCOM;
		}
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, databaseRequestOP) );
		
	}
	
	@Override
	public void requestMusicConv(ICatfishClientInterface client, int type, String conversation_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.type = type;
		catfish_service.postToDBHandler(new CUIDBGetMusicChatExecutor(client,data));
		
	}


	@Override
	public void requestMusicConvSingle(ICatfishClientInterface client, int type, String conversation_key, long sequence) {
		// Same executor as requestMusicConv. Only the added sequence separates the single-item
		// lookup from the whole conversation.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.type = type;
		data.sequence = sequence;
		catfish_service.postToDBHandler(new CUIDBGetMusicChatExecutor(client,data));		
	}


	@Override
	public void requestNicMessage(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_FRIEND_NIC_MESSAGE));
	}


	@Override
	public void requestNicMessageConv(ICatfishClientInterface client, String conversation_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_NIC_MESSAGE_CONV));		
	}

	
	@Override
	public void requestObjCommConversation(ICatfishClientInterface client, String conversation_key) {
		// Unlike the chat methods, this request has no high-priority path.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		Log.d(TAG, "Request object Conversation uibinder: " + conversation_key);
		catfish_service.postToDBHandler(new CUIDBGetObjectConvExecutor(client,data));
		
	}


	/*
	 *  Pool methods
	 */
	@Override
	public void requestPoolDiscuss(ICatfishClientInterface client, String topic_key) {
		requestPoolDiscuss(client, topic_key, false);
	}

	@Override
	public void requestPoolDiscuss(ICatfishClientInterface client, String topic_key, boolean high_prio) {
		// Pool methods key their data by topic_key rather than conversation_key.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS));
		}
	}

	@Override
	public void requestPoolDiscussCount(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_COUNT));
	}

	@Override
	public void requestPoolDiscussLatest(ICatfishClientInterface client, String topic_key, long timestamp, int limit, 
			boolean is_getAllLatest, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		// The timestamp argument goes straight into timestamp here, unlike the chat methods, which
		// put a sequence value there.
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.is_getAllLatest = is_getAllLatest;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_LATEST));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_LATEST));
		}
	}

	@Override
	public void requestPoolDiscussWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit) {
		requestPoolDiscussWithLimit(client, topic_key, timestamp, data_sequence, limit, false);
	}

	@Override
	public void requestPoolDiscussWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.data_sequence = data_sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT));
		}
	}

	@Override
	public void requestPoolImagesWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit, String message, boolean high_prio) {
		// Pool images use the image executor with GET_POOL_DISCUSS_WITH_LIMIT and a fixed value of
		// 2. The message is passed to the executor rather than stored in data.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.data_sequence = data_sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetImageExecutor(client, data, message, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT, 2));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetImageExecutor(client, data, message, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT, 2));
		}
	}

	@Override
	public void requestPoolLikeList(ICatfishClientInterface client, String topic_key, long sequence) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.sequence = sequence;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_LIKE_LIST));
	}

	@Override
	public void requestSingleDiscus(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_SINGLE_DISCUSS));
	}


	/*
	 *  Misc methods
	 */
	@Override
	public void requestBlacklistPin(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDBGetBlacklistNicExecutor(client));
	}
	
		
	@Override
	public void requestLastTimeStamp(ICatfishClientInterface client) {
		// This is the only request that passes null data explicitly, so the executor has to accept
		// a null message object for this operation.
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, null, DatabaseRequestOP.GET_LAST_TIMESTAMP));
	}

	@Override
	public void requestServerMessage(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_SERVER_MESSAGE));
	}

	@Override
	public void requestMigrateKey(ICatfishClientInterface client) {
	}



}
