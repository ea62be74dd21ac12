/*
 * Turns rows of Android database cursors into the app's model objects: conversations, users,
 * groups, messages, comments, updates, stickers, songs, channels, calls and link previews. Most
 * single-row parsers return null for a null cursor, or when moveToNext finds no further row, and
 * otherwise read the row they just moved onto. The list parsers call them in a loop until that
 * null, so they drain the cursor from its current position to the end. Columns are looked up by
 * name on each call, and optional fields are read only when getColumnIndex found them, so one
 * parser can serve queries with different column sets. Nothing here closes a cursor, and
 * parseUserJson also writes to shared preferences.
 */
package com.bradera.base;

import android.database.Cursor;

import com.bradera.model.ActiveConv;
import com.bradera.model.Address;
import com.bradera.model.Attachment;
import com.bradera.model.Category;
import com.bradera.model.Channel;
import com.bradera.model.Comment;
import com.bradera.model.Email;
import com.bradera.model.EventDialogModel;
import com.bradera.model.Fizzlink;
import com.bradera.model.Group;
import com.bradera.model.HistoryCall;
import com.bradera.model.LinkPreview;
import com.bradera.model.Media;
import com.bradera.model.Message;
import com.bradera.model.PhoneNumber;
import com.bradera.model.Song;
import com.bradera.model.SyncObject;
import com.bradera.model.Update;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses database cursors into model objects.
 */
public class CursorParser {

	/**
	 * Log tag used by the debug lines in parseActiveConv, parseLinkPreviewData,
	 * parseStickerPackages, parseUsersBroadcast and parseUserJson.
	 */
	private static final String TAG = "CursorParser";


	/**
	 * Reads the next row as one entry of the conversation list. Fields shared by all kinds are
	 * copied first; then the chatType branch picks the id and name columns and may overwrite
	 * earlier values, and the later assignment wins. For example, with chatType 4 the
	 * unreadmessagecount column replaces the unreadcount value and lastactivity replaces
	 * lastchatactivity. Returns null once no row is left, which ends the loop in
	 * parseActiveConversations. A chatType outside 1 to 4 still yields an item, holding only the
	 * shared fields and the conv type.
	 */
	public static ActiveConv parseActiveConv(Cursor c, int chatType) {

		if (c == null) {
			return null;
		}

		// moveToNext both advances and tests; a freshly queried cursor sits before its first row,
		// so the first call reads row 0 and each later call reads the following row.
		if (!c.moveToNext()) {
			return null;
		}



		
		Log.d(TAG, "parseActiveConv:"+chatType);

		// getColumnIndex gives -1 for a column the query did not select; the >= 0 checks below
		// rely on that to skip absent fields instead of reading a bad index.
		int idxUserIdContactFriend = c.getColumnIndex("friendpin");
		int idxUserIdContactMe = c.getColumnIndex("userpin");
		int idxConvKeyContactBroadcast = c.getColumnIndex("topic_key");
		int idxNameFriend = c.getColumnIndex("friendname");
		int idxNameOwner = c.getColumnIndex("recipientname");
		int idxGroupName = c.getColumnIndex("title");
		int idxStatusFriend = c.getColumnIndex("status");
		int idxAliasFriend = c.getColumnIndex("friendalias");
		int idxUseAlias = c.getColumnIndex("usealias");
		int idxUnreadStatus = c.getColumnIndex("hvunreadstatcomm");
		int idxStatusSequence = c.getColumnIndex("statusseq");
		int idxLastChatActivity = c.getColumnIndex("lastchatactivity");
		int idxLikeThisStatus = c.getColumnIndex("melikethis");
		int idxStatusLike = c.getColumnIndex("likestatus");

		int idxLastMessage = c.getColumnIndex("lastmessage");
		int idxMessageType = c.getColumnIndex("lastmessagetype");
		int idxUnreadCount = c.getColumnIndex("unreadcount");
		int idxDeliveryStatus = c.getColumnIndex("lastdeliverystatus");
		int idxDataFilePath = c.getColumnIndex("lastfilepath");
		int idxMessageOwnerID = c.getColumnIndex("lastmessagesenderpin");
		int idxMessageOwnerNmae = c.getColumnIndex("lastmessagesendername");
		int idxMessageDataPath = c.getColumnIndex("lastmessagedatapath");
		int idxMessageSequence = c.getColumnIndex("lastmsgsequence");
		int idxMessageDeliveryStatus = c.getColumnIndex("deliverystatus");
		int idxAdministrator = c.getColumnIndex("administrator");
		int idxNicName = c.getColumnIndex("nic_username");
		int idxChatDraft = c.getColumnIndex("last_chat_draft");
		int idxIsBlacklist = c.getColumnIndex("isblacklist");

		ActiveConv item = new ActiveConv();

		// Shared fields come first: status, like flags, chat activity, delivery and unread state.
		// The chatType branches further down may overwrite some of them.
		if(idxStatusFriend >= 0){
			item.setStatus(c.getString(idxStatusFriend));
		}
		
		if(idxLikeThisStatus >= 0){
			item.setMeLikeThisStatus(c.getInt(idxLikeThisStatus));
		}
		
		if(idxLastChatActivity >= 0){
			item.setLastChatActivity(c.getLong(idxLastChatActivity));
		}

		if(idxDeliveryStatus >= 0){
			item.setLastChatStatus(c.getInt(idxDeliveryStatus));
		}
		
		if(idxUnreadStatus >= 0){
			item.setUnreadStatusComment(c.getInt(idxUnreadStatus));
		}
		
		if(idxStatusSequence >= 0){
			item.setStatusSequence(c.getLong(idxStatusSequence));
		}

		if(idxStatusLike >= 0){
			item.setStatusLike(c.getInt(idxStatusLike));
		}

		// The last message is built only when the query selected lastmessage; its type, file path,
		// delivery status and sequence are then filled from whichever related columns exist.
		if(idxLastMessage >= 0){
			Message message = new Message();

			
			message.setText(c.getString(idxLastMessage));

			if(idxMessageType >= 0){
				message.setType(c.getInt(idxMessageType));
			}

			if(idxDataFilePath >= 0){
				message.setDataFilePath(c.getString(idxDataFilePath));		
			}

			if(idxMessageDeliveryStatus >= 0){
				message.setDeliveryStatus(c.getInt(idxMessageDeliveryStatus));		
			}



			if(idxMessageSequence >= 0){
				message.setSequence(c.getLong(idxMessageSequence));
			}

			// A sender is attached only for chatType 4, and only when both the sender pin and
			// sender name columns are present; other types leave the message without a sender.
			if(chatType == 4 && idxMessageOwnerID >= 0 && idxMessageOwnerNmae >= 0){
				User owner = new User();
				owner.setId(c.getString(idxMessageOwnerID));
				owner.setName(c.getString(idxMessageOwnerNmae));
				
				message.setSender(owner);
			}


			item.setLastMessage(message);
		}

		if(idxUnreadCount >= 0){
			item.setUnreadCount(c.getInt(idxUnreadCount));
		}
		
		if(idxAdministrator >= 0){
			// Integer flags count as true for any positive value, so 1 or 2 give true and 0 or a
			// negative value gives false.
			item.setAdministrator(c.getInt(idxAdministrator) > 0);
		}
		
		if(idxNicName >= 0){
			item.setNicName(c.getString(idxNicName));
		}
		
		if(idxChatDraft >= 0){
			item.setChatDraft(c.getString(idxChatDraft));
		}

		if(idxIsBlacklist >= 0){
			item.setBlacklist(c.getInt(idxIsBlacklist) > 0);
		}

		// 2: official account, 1: friend, 3: suggested contact, 4: group
		if(chatType == 2){
			if(idxUserIdContactFriend >= 0){
				item.setId(c.getString(idxUserIdContactFriend));
			}

			if(idxNameFriend >= 0){
				item.setName(c.getString(idxNameFriend));
			}

			item.setOfficial(true);
		}else if(chatType == 1){		
			if(idxUserIdContactFriend >= 0){
				item.setId(c.getString(idxUserIdContactFriend));
			}

			if(idxNameFriend >= 0){
				item.setName(c.getString(idxNameFriend));
			}

			if(idxUseAlias >= 0){
				// The alias is copied only when usealias is positive and friendalias exists;
				// otherwise no alias is set and the item keeps just the name from friendname.
				boolean UseAlias = c.getInt(idxUseAlias) > 0;
				if(UseAlias && idxAliasFriend >= 0){
					item.setAlias(c.getString(idxAliasFriend));		
				}
				
			}
		}else if(chatType == 3){
			if(idxUserIdContactMe >= 0){
				item.setId(c.getString(idxUserIdContactMe));
			}
			if(idxNameOwner >= 0){
				item.setName(c.getString(idxNameOwner));
			}
			// This runs after the shared block, so for suggested contacts the last message
			// sequence replaces any lastchatactivity value set earlier.
			if(idxMessageSequence >=0){
				item.setLastChatActivity(c.getLong(idxMessageSequence));
			}
			item.setSuggestion(true);
		}else if(chatType == 4){
			// Group-only columns are looked up inside the branch, because no other chat type reads
			// them.
			int idxImageThumbUri = c.getColumnIndex("imagethumburi");
			int idxImagePath = c.getColumnIndex("imagepath");
			int idxUnreadMessageCount = c.getColumnIndex("unreadmessagecount");
			int idxMessage = c.getColumnIndex("message");
			int idxLastActivity = c.getColumnIndex("lastactivity");
			int idxIsDelete = c.getColumnIndex("deletedpool");
			int idxLastReadPosition = c.getColumnIndex("lastreadposition");
			int idxGroupType = c.getColumnIndex("grouptype");
			int idxMute = c.getColumnIndex("mute");
			int idxSenderPin = c.getColumnIndex("senderpin");
			int idxSenderName = c.getColumnIndex("sendername");
			int idxGroupMembersCount = c.getColumnIndex("memberscount");



			// A group's id comes from its topic_key column rather than from a pin column.
			if(idxConvKeyContactBroadcast >= 0){
				item.setId(c.getString(idxConvKeyContactBroadcast));
			}
			if(idxGroupName >=0){
				item.setName(c.getString(idxGroupName));
			}
			if(idxImageThumbUri >= 0){
				item.setProfileThumbURI(c.getString(idxImageThumbUri));
			}
			if(idxImagePath >= 0){
				item.setProfilePictPath(c.getString(idxImagePath));
			}

			// This runs after the shared unreadcount read, so for groups the unreadmessagecount
			// value wins whenever both columns exist.
			if(idxUnreadMessageCount >= 0){
				item.setUnreadCount(c.getInt(idxUnreadMessageCount));
			}

			// The group's message column fills the status field and overrides any status column
			// value read earlier.
			if(idxMessage >= 0){
				item.setStatus(c.getString(idxMessage));
			}
			if(idxLastActivity >= 0){
				item.setLastChatActivity(c.getLong(idxLastActivity));
			}
			if(idxIsDelete >= 0){
				// Only the exact value 1 marks the group as deleted; any other value, including 2,
				// leaves it false, unlike the > 0 flags elsewhere.
				item.setDeleted(c.getInt(idxIsDelete) == 1);
			}

			if(idxIsDelete >= 0){
				item.setLastReadMsgPosition(c.getInt(idxLastReadPosition));
			}

			if(idxGroupType >= 0){
				item.setGroupType(c.getInt(idxGroupType));
			}

			if(idxMute >= 0){
				item.setMuted(c.getInt(idxMute) > 0);
			}

			if(idxGroupMembersCount >= 0){
				item.setGroupMembersCount(c.getInt(idxGroupMembersCount));
			}

			// The owner is read without index checks, so a query for group rows must select
			// senderpin and sendername.
			User owner = new User();
			owner.setId(c.getString(idxSenderPin));
			owner.setName(c.getString(idxSenderName));

			item.setGroupOwner(owner);

		}

		// The chat type is stored on every item this method returns, including items whose type
		// matched no branch.
		item.setConvType(chatType);

		return item;
	}
	
	/**
	 * Collects every remaining row as ActiveConv items of one chatType. A null or exhausted cursor
	 * gives an empty list, not null.
	 */
	public static List<ActiveConv>  parseActiveConversations(Cursor c, int chatType){
		List<ActiveConv> items = new ArrayList<ActiveConv>();
		ActiveConv activeConv;
		while((activeConv = parseActiveConv(c, chatType)) != null){
			items.add(activeConv);
		}
		return items;
	}
	
	/**
	 * Reads just the next row and returns null when none is left, so callers must check the result
	 * before using it.
	 */
	public static ActiveConv parseActiveSingleConversation(Cursor c, int chatType){
		ActiveConv activeConv;
		activeConv = parseActiveConv(c, chatType);
		
		return activeConv;
	}

	public static Address parseAddress(Cursor c) {
		Address item = new Address();

		return item;
	}

	public static List<Address> parseAddresses(Cursor c) {
		List<Address> items = new ArrayList<Address>();
		Address parsed;
		while ((parsed = parseAddress(c)) != null) {
			items.add(parsed);
		}
		return items;
	}

	/**
	 * Drains the cursor into Category items; a null or exhausted cursor gives an empty list.
	 */
	public static List<Category> parseCategories(Cursor c) {

		List<Category> items = new ArrayList<Category>();
		Category parsed;

		while ((parsed = parseCategory(c)) != null) {
			items.add(parsed);
		}

		return items;
	}

	/**
	 * Reads one category row. The _id column is read without a check and serves as the fallback
	 * id: when groupcontactid exists it overwrites that id, so _id 7 with groupcontactid 12 yields
	 * ID 12.
	 */
	public static Category parseCategory(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_id = c.getColumnIndex("_id");
		int idx_groupcontactname = c
				.getColumnIndex("groupcontactname");
		int idx_groupfriendcount = c
				.getColumnIndex("groupfriendcount");
		int idx_groupcontactid = c
				.getColumnIndex("groupcontactid");

		Category item = new Category();
		item.setID(c.getInt(idx_id));
		if (idx_groupcontactname >= 0) {
			item.setName(c.getString(idx_groupcontactname));
		}
		if (idx_groupfriendcount >= 0) {
			item.setFriendCount(c.getInt(idx_groupfriendcount));
		}

		if (idx_groupcontactid >= 0) {
			item.setID(c.getInt(idx_groupcontactid));
		}

		return item;
	}

	/**
	 * Reads one channel row from its short column names. Every field is guarded, so a column the
	 * query lacks leaves that field at the Channel default.
	 */
	public static Channel parseChannel(Cursor cursor) {

		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_np = cursor.getColumnIndex("np");
		int idx_up = cursor.getColumnIndex("up");
		int idx_o = cursor.getColumnIndex("o");
		int idx_n = cursor.getColumnIndex("n");
		int idx_s = cursor.getColumnIndex("s");
		int idx_m = cursor.getColumnIndex("m");
		int idx_c = cursor.getColumnIndex("c");
		int idx_t = cursor.getColumnIndex("t");
		int idx_p = cursor.getColumnIndex("p");
		int idx_pt = cursor.getColumnIndex("pt");

		Channel parsed = new Channel();
		if (idx_np >= 0) {
			parsed.setNicProfile(cursor.getString(idx_np));
		}
		if (idx_up >= 0) {
			parsed.setUserNameProfile(cursor.getString(idx_up));
		}
		if (idx_o >= 0) {
			parsed.setObjseq(cursor.getLong(idx_o));
		}
		if (idx_n >= 0) {
			parsed.setName(cursor.getString(idx_n));
		}
		if (idx_s >= 0) {
			parsed.setStatusProfile(cursor.getString(idx_s));
		}
		if (idx_m >= 0) {
			parsed.setNumOfMember(cursor.getLong(idx_m));
		}
		if (idx_c >= 0) {
			parsed.setCategory(cursor.getString(idx_c));
		}

		if (idx_t >= 0) {
			parsed.setType(cursor.getInt(idx_t));
		}

		if (idx_p >= 0) {
			parsed.setPriceSubscription(cursor.getLong(idx_p));
		}

		if (idx_pt >= 0) {
			parsed.setPaymentType(cursor.getInt(idx_pt));
		}

		return parsed;

	}

	public static Email parseEmail(Cursor c) {

		Email item = new Email();

		return item;
	}

	public static List<Email> parseEmails(Cursor c) {

		List<Email> items = new ArrayList<Email>();
		Email parsed;
		while ((parsed = parseEmail(c)) != null) {
			items.add(parsed);
		}
		return items;
	}

	/**
	 * Reads one event dialog row. event_id and event_title are read without checks and must be
	 * selected; the other fields are optional. The closable and close-button flags are true for
	 * any positive integer.
	 */
	public static EventDialogModel parseEventDialog(Cursor cursor) {

		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_id = cursor.getColumnIndex("event_id");
		int idx_title = cursor.getColumnIndex("event_title");
		int idx_desc = cursor.getColumnIndex("event_description");
		int idx_footer = cursor.getColumnIndex("event_footer");
		int idx_cancelable = cursor.getColumnIndex("event_dialog_closable");
		int idx_use_close_button = cursor.getColumnIndex("event_use_close_button");
		int idx_btn_text = cursor.getColumnIndex("event_dialog_button");
		int idx_pic_path = cursor.getColumnIndex("event_dialog_pic_path");
		int idx_color = cursor.getColumnIndex("event_dialog_color");
		int idx_slink = cursor.getColumnIndex("event_slink");

		EventDialogModel parsed = new EventDialogModel();
		parsed.setID(cursor.getString(idx_id));
		parsed.setTitle(cursor.getString(idx_title));
		if (idx_desc >= 0) {
			parsed.setDescription(cursor.getString(idx_desc));
		}
		if (idx_footer >= 0) {
			parsed.setFooter(cursor.getString(idx_footer));
		}

		if (idx_cancelable >= 0) {
			parsed.setCancelable(cursor.getInt(idx_cancelable) > 0);
		}

		if (idx_use_close_button >= 0) {
			parsed.setUseCloseButton(cursor.getInt(idx_use_close_button) > 0);
		}

		if (idx_btn_text >= 0) {
			parsed.setActionButtonText(cursor.getString(idx_btn_text));
		}

		if (idx_pic_path >= 0) {
			parsed.setPicturePath(cursor.getString(idx_pic_path));
		}

		if (idx_color >= 0) {
			parsed.setColorBase(cursor.getString(idx_color));
		}
		if (idx_slink >= 0) {
			parsed.setSlink(cursor.getString(idx_slink));
		}

		return parsed;
	}

	/**
	 * Drains the cursor into event dialogs, stopping at the first null from parseEventDialog.
	 */
	public static List<EventDialogModel> parseEventDialogs(Cursor cursor) {

		List<EventDialogModel> parsedItems = new ArrayList<EventDialogModel>();
		EventDialogModel event;
		while ((event = parseEventDialog(cursor)) != null) {
			parsedItems.add(event);
		}
		return parsedItems;
	}

	/**
	 * Reads one external contact row as a User, and every User it returns is marked as a
	 * suggestion. userpin, recipientname and status are read without index checks; all other
	 * fields are optional.
	 */
	public static User parseExternalContact(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("userpin");
		int idx_recipientname = c.getColumnIndex("recipientname");
		int idx_status = c.getColumnIndex("status");
		int idx_statusseq = c.getColumnIndex("statusseq");
		int idx_nic = c.getColumnIndex("nic_username");

		int idx_lastMessage = c.getColumnIndex("lastmessage");
		int idx_unread_count = c.getColumnIndex("unreadcount");
		int idx_last_chat_status = c
				.getColumnIndex("lastdeliverystatus");

		int idx_last_chat_sequence = c.getColumnIndex("lastmsgsequence");
		
		int idx_contact_name = c.getColumnIndex("contact_name");
		int idx_chatDraft = c.getColumnIndex("last_chat_draft");
		int idx_SubType = c.getColumnIndex("sub_type");

		User parsed = new User();
		parsed.setId(c.getString(idx_userpin));
		parsed.setName(c.getString(idx_recipientname));
		parsed.setStatus(c.getString(idx_status));

		if (idx_statusseq >= 0) {
			parsed.setStatusSequence(c.getLong(idx_statusseq));
		}

		if (idx_nic >= 0) {
			parsed.setNicName(c.getString(idx_nic));
		}

		if (idx_lastMessage >= 0) {
			// Only the last message text is kept; its type, sender and delivery details stay
			// unset.
			parsed.setLastMessage(new Message(c.getString(idx_lastMessage)));
		}

		if (idx_unread_count >= 0) {
			int unread_count = c.getInt(idx_unread_count);
			// A zero or negative count leaves both the unread count and the unread flag at the
			// User defaults; a count of 3 sets the count to 3 and the flag to 1.
			if (unread_count > 0) {
				parsed.setUnreadCount(unread_count);
				parsed.setHaveUnreadItem(1);
			}

		}

		if (idx_last_chat_status >= 0) {
			parsed.setLastChatStatus(c.getInt(idx_last_chat_status));
		}
		
		if (idx_last_chat_sequence >= 0) {
			// The lastmsgsequence value is stored as the contact's last chat activity.
			parsed.setLastChatActivity(c.getLong(idx_last_chat_sequence));
		}
		
		if(idx_contact_name >= 0){
			parsed.setContactName(c.getString(idx_contact_name));
		}

		if(idx_chatDraft >= 0){
			parsed.setChatDraft(c.getString(idx_chatDraft));
		}

		if(idx_SubType >= 0){
			parsed.setSubType(c.getInt(idx_SubType));
		}

		parsed.setSuggestion(true);

		return parsed;

	}

	/**
	 * Drains the cursor into suggestion Users via parseExternalContact.
	 */
	public static List<User> parseExternalContacts(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseExternalContact(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	
	/**
	 * Reads one shared-link row. Every column except senderpin is read without an index check, so
	 * the query must select datafilepath, slink, timestamp, message, objectsequence and datasize.
	 */
	public static Fizzlink parseFizzlink(Cursor c){
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_filePath = c
				.getColumnIndex("datafilepath");
		int idx_slink = c.getColumnIndex("slink");
		int idx_timestamp = c.getColumnIndex("timestamp");
		int idx_message = c.getColumnIndex("message");
		int idx_objectsequence = c.getColumnIndex("objectsequence");
		int idx_senderPin = c.getColumnIndex("senderpin");
		int idx_dataSize = c.getColumnIndex("datasize");

		Fizzlink item = new Fizzlink();

		item.setFilePath(c.getString(idx_filePath));
		item.setLink(c.getString(idx_slink));
		item.setMessage(c.getString(idx_message));
		item.setTimeStamp(c.getLong(idx_timestamp));
		item.setSequence(c.getLong(idx_objectsequence));
		item.setDataSize(c.getLong(idx_dataSize));
		if(idx_senderPin >= 0){
			item.setSenderPin(c.getString(idx_senderPin));
		}
		
		return item;
	}
	
	/**
	 * Reads the next row as a detailed Fizzlink with thumbnail, data type, description, sender,
	 * file name, size and path, and clears its no-data flag. With a null cursor or no row left it
	 * returns null, not a no-data item.
	 */
	public static Fizzlink parseFizzlinkDetail(Cursor c){
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_imageuri      = c.getColumnIndex("imagethumburi");
		int idx_datatype      = c.getColumnIndex("datatype");
		int idx_description   = c.getColumnIndex("description");
		int idx_sendername    = c.getColumnIndex("sendername");
		int idx_pin 	      = c.getColumnIndex("senderpin");
		int idx_filename      = c.getColumnIndex("filename");
		int idx_datasize      = c.getColumnIndex("datasize");
		int idx_datafilepath  = c.getColumnIndex("datafilepath");
		int idx_timestamp     = c.getColumnIndex("timestamp");

		Fizzlink item = new Fizzlink();
		if (c.getCount() > 0) {

			item.setFilePath(c.getString(idx_datafilepath));
			item.setTimeStamp(c.getLong(idx_timestamp));
			item.setImgThumbUri(c.getString(idx_imageuri));
			item.setDataType(c.getInt(idx_datatype));
			item.setDescription(c.getString(idx_description));
			item.setSenderName(c.getString(idx_sendername));
			item.setFileName(c.getString(idx_filename));
			item.setDataSize(c.getLong(idx_datasize));
			item.setSenderPin(c.getString(idx_pin));
			item.setNoData(false);

		}else{
			item.setNoData(true);
		}
		

		
		
		return item;
	}
	/**
	 * Drains the cursor into Fizzlink items through parseFizzlink.
	 */
	public static List<Fizzlink> parseFizzlinks(Cursor c) {
		List<Fizzlink> parseds = new ArrayList<Fizzlink>();
		Fizzlink parsed;
		while ((parsed = parseFizzlink(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Reads one group row. Most columns are read without index checks and must be in the group
	 * query; only the last-message parts, last data path, group type, mute flag and draft are
	 * optional.
	 */
	public static Group parseGroup(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_GroupId        = cursor.getColumnIndex("topic_key");
		int idx_name           = cursor.getColumnIndex("title");
		int idx_notes          = cursor.getColumnIndex("message");
		int idx_OwnerId        = cursor.getColumnIndex("senderpin");
		int idx_OwnerName      = cursor.getColumnIndex("sendername");
		int idx_invitorName    = cursor.getColumnIndex("invitorname");
		int idx_activity       = cursor.getColumnIndex("lastactivity");
		int idx_memberCount    = cursor.getColumnIndex("memberscount");
		int idx_discussCount   = cursor.getColumnIndex("discusscount");
		int idx_unread         = cursor.getColumnIndex("unreadmessagecount");
		int idx_deliverystatus = cursor.getColumnIndex("deliverystatus");
		int idx_haveUnreadItem = cursor.getColumnIndex("hvunreaditem");
		int idx_lastMessage = cursor.getColumnIndex("lastmessage");
		int idx_lastMsgType = cursor.getColumnIndex("lastmessagetype");
		int idx_lastMsgDS = cursor.getColumnIndex("lastdeliverystatus");
		int idx_lastMsgSenderPin = cursor.getColumnIndex("lastmessagesenderpin");
		int idx_lastMsgSenderName = cursor.getColumnIndex("lastmessagesendername");
		int idx_lastMsgDF = cursor.getColumnIndex("lastmessagedatapath");
        int idx_deletedpool = cursor.getColumnIndex("deletedpool");
		int idx_lastReadPosition = cursor.getColumnIndex("lastreadposition");
		int idx_imagepath = cursor.getColumnIndex("imagepath");
		int idx_imageuri = cursor.getColumnIndex("imagethumburi");
		int idx_type = cursor.getColumnIndex("grouptype");
		int idx_mute = cursor.getColumnIndex("mute");
		int idx_draft = cursor.getColumnIndex("last_chat_draft");

		// The sequence column is taken as the creation time; Date.setTime treats it as
		// milliseconds since the epoch, and the raw value is what setCreateDate stores.
		long createDate = cursor.getLong(cursor.getColumnIndex("sequence"));
		int idx_timestamp = cursor.getColumnIndex("timestamp");

		Date dateCreat = new Date();
		dateCreat.setTime(createDate);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm, dd MMMM yyyy");
		String dateString = formatter.format(dateCreat); // formated version

		Group group = new Group();
		group.setGroupID(cursor.getString(idx_GroupId));
		group.setName(cursor.getString(idx_name));
		group.setNotes(cursor.getString(idx_notes));
		group.setLastActivity(cursor.getString(idx_activity));
		group.setInvitorName(cursor.getString(idx_invitorName));
		
		// Only the exact value 1 in deletedpool marks the group as deleted.
		group.setDeleted(cursor.getInt(idx_deletedpool) == 1);
		group.setLastReadMsgPosition(cursor.getInt(idx_lastReadPosition));
		group.setTimestamp(cursor.getLong(idx_timestamp));
		

		User owner = new User();
		owner.setId(cursor.getString(idx_OwnerId));
		owner.setName(cursor.getString(idx_OwnerName));

		group.setOwner(owner);
		group.setMembersCount(cursor.getInt(idx_memberCount));
		group.setMessagesCount(cursor.getInt(idx_discussCount));

		group.setUnreadMessagescount(cursor.getInt(idx_unread));
		group.setDeliveryStatus(cursor.getInt(idx_deliverystatus));
		
		// The last delivery status is set on the group here and again, below, on its last message.
		if(idx_lastMsgDS >= 0){
			group.setLastDeliveryStatus(cursor.getInt(idx_lastMsgDS));
		}
		
		
		group.setHaveUnreadItem(cursor.getInt(idx_haveUnreadItem));
		group.setImagePath(cursor.getString(idx_imagepath));
		group.setImageThumbURI(cursor.getString(idx_imageuri));
		group.setCreateDate(createDate);


		if (idx_lastMessage >= 0) {
			Message message = new Message();
			message.setText(cursor.getString(idx_lastMessage));
			if(idx_lastMsgType >= 0){
				message.setType(cursor.getInt(idx_lastMsgType));	
			}
			
			if(idx_lastMsgDS >= 0){
				message.setDeliveryStatus(cursor.getInt(idx_lastMsgDS));
			}

			// A sender is attached only when both the pin and name columns exist, so the last
			// message may carry no sender.
			if(idx_lastMsgSenderPin >= 0 && idx_lastMsgSenderName >= 0){
				User sender = new User();
				sender.setId(cursor.getString(idx_lastMsgSenderPin));
				sender.setName(cursor.getString(idx_lastMsgSenderName));
				
				message.setSender(sender);
			}

			group.setLastMessage(message);
		}
		
		if(idx_lastMsgDF >=0){
			group.setLastMessageDataPath(cursor.getString(idx_lastMsgDF));
		}

		if(idx_type >=0){
			group.setType(cursor.getInt(idx_type));
		}
		
		if(idx_mute >= 0){
			group.setMuted(cursor.getInt(idx_mute) > 0);
		}
		
		if(idx_draft >= 0){
			group.setGroupChatDraft(cursor.getString(idx_draft));
		}

		return group;
	}
	
	/**
	 * Drains the cursor into Group items through parseGroup.
	 */
	public static List<Group> parseGroups(Cursor c) {
		List<Group> parseds = new ArrayList<Group>();
		Group parsed;
		while ((parsed = parseGroup(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Drains the cursor into call history entries, each read by parseSingleCall.
	 */
	public static List<HistoryCall> parseHistoryCalls(Cursor c) {
		List<HistoryCall> parseds = new ArrayList<HistoryCall>();
		HistoryCall parsed;
		while ((parsed = parseSingleCall(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Reads one link preview row under either of two column naming schemes: the rec_ names that
	 * parseUpdate also reads, and the plain link_ names that parseMessage reads. Each field falls
	 * back on its own, so a cursor mixing both sets still fills every field it can, and a field
	 * with neither column stays unset.
	 */
	public static LinkPreview parseLinkPreviewData(Cursor cu){
		if (cu == null) {
			return null;
		}

		if (!cu.moveToNext()) {
			return null;
		}

		int idx_rec_linkUri = cu.getColumnIndex("rec_link_uri_id");
		int idx_rec_linkTitle  = cu.getColumnIndex("rec_link_title");
		int idx_rec_linkDesc   = cu.getColumnIndex("rec_link_decription");
		int idx_rec_linkThumb  = cu.getColumnIndex("rec_link_thumburi");
		int idx_rec_linkUrl    = cu.getColumnIndex("rec_link_url");
        int idx_rec_linkFUrl   = cu.getColumnIndex("rec_link_full_origin_url");
        int idx_rec_linkAuthor = cu.getColumnIndex("rec_link_author");
        
        // The fallback lookup runs only when the rec_ column is missing, so the rec_ column wins
        // when both are present.
        if(idx_rec_linkUri < 0){
        	idx_rec_linkUri = cu.getColumnIndex("link_uri_id");
        }
        if(idx_rec_linkTitle < 0){
        	idx_rec_linkTitle = cu.getColumnIndex("link_title");
        }
        if(idx_rec_linkDesc < 0){
        	idx_rec_linkDesc = cu.getColumnIndex("link_description");
        }
        if(idx_rec_linkThumb < 0){
        	idx_rec_linkThumb = cu.getColumnIndex("link_image_thumb_uri");
        }
        if(idx_rec_linkUrl < 0){
        	idx_rec_linkUrl = cu.getColumnIndex("link_url");
        }
        if(idx_rec_linkFUrl < 0){
        	idx_rec_linkFUrl = cu.getColumnIndex("link_full_origin_url");
        }
        if(idx_rec_linkAuthor < 0){
        	idx_rec_linkAuthor = cu.getColumnIndex("link_author");
        }
    
		LinkPreview lp = new LinkPreview();
		if(idx_rec_linkUri >= 0){
			lp.setLinkURIID(cu.getString(idx_rec_linkUri));
		}
		
		if(idx_rec_linkTitle >= 0){
			lp.setLinkTitle(cu.getString(idx_rec_linkTitle));
		}
		
		if(idx_rec_linkDesc >= 0){
			lp.setLinkDescription(cu.getString(idx_rec_linkDesc));
		}
		
		if(idx_rec_linkThumb >= 0){
			lp.setLinkThumbURI(cu.getString(idx_rec_linkThumb));
		}
		
		if(idx_rec_linkUrl >= 0){
			lp.setLinkURL(cu.getString(idx_rec_linkUrl));
		}
		
		if(idx_rec_linkFUrl >= 0){
			lp.setLinkFullOriginURL(cu.getString(idx_rec_linkFUrl));
		}
		
		if(idx_rec_linkAuthor >= 0){
			lp.setLinkAuthor(cu.getString(idx_rec_linkAuthor));
		}
		
		Log.d(TAG, "parseLinkPreview:"+lp.getLinkURIID()+" "+lp.getLinkTitle());
		
		return lp;
	}

	/**
	 * Drains the cursor into Channel items through parseChannel.
	 */
	public static List<Channel> parseListChannel(Cursor c) {
		List<Channel> parseds = new ArrayList<Channel>();
		Channel parsed;
		while ((parsed = parseChannel(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Drains the cursor into SyncObjects and drops any whose getId() or getNic() is null, so the
	 * list can be shorter than the number of rows read.
	 */
	public static List<SyncObject> parseListUserExternal(Cursor cursor) {

		List<SyncObject> syncObjects = new ArrayList<SyncObject>();
		SyncObject syncData;
		while ((syncData = parseUserExternal(cursor)) != null) {
			if (syncData.getId() != null && syncData.getNic() != null) {
				syncObjects.add(syncData);
			}
		}

		return syncObjects;
	}

	/**
	 * Reads one message row with its sender, media paths, shared link, attachment size, likes,
	 * pool fields and an optional link preview. senderpin, sendername, message, timestamp,
	 * deliverystatus, voicefilepath, imagepath, datafilepath, imagethumburi and sequence are read
	 * without index checks and must be in the query. The message type decides how the slink and
	 * Fizzlink are obtained.
	 */
	public static Message parseMessage(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_senderPin = cursor.getColumnIndex("senderpin");
		int idx_senderAlias = cursor.getColumnIndex("sendername");

		int idx_senderOriginName = cursor.getColumnIndex("senderoriginname");
		int idx_messages = cursor.getColumnIndex("message");
		int idx_messagetype = cursor.getColumnIndex("messagetype");
		int idx_timestamp = cursor.getColumnIndex("timestamp");
		int idx_topicKey = cursor.getColumnIndex("topic_key");
		int idx_deliveryStatus = cursor
				.getColumnIndex("deliverystatus");

		int idx_voiceFilePath = cursor
				.getColumnIndex("voicefilepath");
		int idx_imageFilePath = cursor
				.getColumnIndex("imagepath");
		int idx_dataFilePath = cursor
				.getColumnIndex("datafilepath");
		int idx_imageThumbURI = cursor
				.getColumnIndex("imagethumburi");

		int idx_slink = cursor.getColumnIndex("slink");
		int idx_sequence = cursor.getColumnIndex("sequence");
		int idx_like_count = cursor.getColumnIndex("likecount");
		int idx_are_you_like = cursor.getColumnIndex("areulike");
		
		int idx_stream_thumb_status = cursor.getColumnIndex("streamthumbnail");
		
		// These look up sequence and datafilepath a second time under pool names, so they resolve
		// to the same indexes as idx_sequence and idx_dataFilePath.
		int idx_poolSequence = cursor.getColumnIndex("sequence");
		int idx_poolDatafile = cursor.getColumnIndex("datafilepath");
		int idx_poolDataType = cursor.getColumnIndex("datatype");
		
		int idx_pool_data_type = cursor.getColumnIndex("datatype");
		int idx_pool_title = cursor.getColumnIndex("title");
		int idx_pool_source= cursor.getColumnIndex("source");
		int idx_pool_tags= cursor.getColumnIndex("tags");
		int idx_pool_containlongmessage= cursor.getColumnIndex("contain_longmessage");
		int idx_objOwnerPin = cursor.getColumnIndex("objownerpin");
		int idx_objSeq = cursor.getColumnIndex("objectsequence");
		
		int idx_fileSize = cursor.getColumnIndex("attachmentfilesize");
		
		int idx_rec_linkUri = cursor.getColumnIndex("link_uri_id");
		int idx_rec_linkTitle  = cursor.getColumnIndex("link_title");
		int idx_rec_linkDesc   = cursor.getColumnIndex("link_description");
		int idx_rec_linkThumb  = cursor.getColumnIndex("link_image_thumb_uri");
		int idx_rec_linkUrl    = cursor.getColumnIndex("link_url");
        int idx_rec_linkFUrl   = cursor.getColumnIndex("link_full_origin_url");
        int idx_rec_linkAuthor = cursor.getColumnIndex("link_author");
		
        

		User owner = new User();
		owner.setId(cursor.getString(idx_senderPin));
		// The sendername column fills the sender's alias, while the optional senderoriginname
		// column supplies the sender's name.
		owner.setAlias(cursor.getString(idx_senderAlias));
		
		if(idx_senderOriginName >= 0){
			owner.setName(cursor.getString(idx_senderOriginName));	
		}

		Message message = new Message();
		message.setText(cursor.getString(idx_messages));
		message.setSender(owner);
		
		if(idx_stream_thumb_status >= 0){
			message.setStreamThumbnailStatus(cursor.getInt(idx_stream_thumb_status));
		}
		
		message.setTimeStamp(cursor.getLong(idx_timestamp));

		if(idx_messagetype >= 0){
			message.setType(cursor.getInt(idx_messagetype));
		}
		
		message.setDeliveryStatus(cursor.getInt(idx_deliveryStatus));
		if (idx_topicKey >= 0) {
			message.setTopicKey(cursor.getString(idx_topicKey));
		}
		
		if(idx_poolDataType >= 0){
			message.setPoolDataType(cursor.getInt(idx_poolDataType));
		}
		
		if(idx_pool_data_type >= 0){
			message.setDataType(cursor.getInt(idx_pool_data_type));
		}
		
		if(idx_pool_data_type >= 0){
			message.setDataType(cursor.getInt(idx_pool_data_type));
		}
		
		if(idx_pool_title >= 0){
			message.setTitle(cursor.getString(idx_pool_title));
		}
		
		if(idx_pool_source >= 0){
			message.setSource(cursor.getString(idx_pool_source));
		}
		
		
		if(idx_pool_containlongmessage >= 0){
			message.setContainLongMessage(cursor.getInt(idx_pool_containlongmessage) > 0);
		}
			
		// Tags come from one space-separated string, which is trimmed and, if anything remains,
		// split on single spaces: " rock pop " gives [rock, pop]. A null, empty or blank value
		// sets no tag list.
		if(idx_pool_tags >= 0){
			String tagLine = cursor.getString(idx_pool_tags);
			if(tagLine != null){
				tagLine = tagLine.trim();
				if(tagLine.length() > 0){
					List<String> tags = new ArrayList<String>();
					tags.clear();
					String[] slices = tagLine.split(" ");
					for(String tag : slices){
						tags.add(tag);
					}
					
					message.setTags(tags);
				}
			}
		}
		

		message.setVoiceFilePath(cursor.getString(idx_voiceFilePath));
		message.setImageFilePath(cursor.getString(idx_imageFilePath));
		message.setDataFilePath(cursor.getString(idx_dataFilePath));
		message.setImageThumbURI(cursor.getString(idx_imageThumbURI));
		message.setSequence(cursor.getLong(idx_sequence));
		
		Fizzlink fizzlink;
		
		// The numeric type is used as an index into MessageType.values(), so it must be a valid
		// ordinal of that enum; a larger value throws ArrayIndexOutOfBoundsException.
		switch (MessageType.values()[message.getType()]) {
			case SHARE_SLINK:
			case SHARE_SLINK_AT_COMMENT:
			case SHARE_SLINK_AT_POOL:
				// For the three shared-link types the slink comes from the JSON in the message
				// text, and the slink column is used only when that yields an empty string; the
				// Fizzlink is also built from the text.
				String slink = Fizzlink.getSlinkFromJson(message.getText());
				if(slink.isEmpty() && idx_slink >= 0){
					slink = cursor.getString(idx_slink);
				}
				message.setSlink(slink);
				fizzlink = Fizzlink.parsingFizzlinkFromTextMessage(message.getText());
				break;
	
			default:
				// Any other type takes the slink column directly and has Fizzlink build itself
				// from the cursor's current row.
				if (idx_slink >= 0) {
					message.setSlink(cursor.getString(idx_slink));
				}
				
				fizzlink = Fizzlink.parsingFizzlinkFromCursor(cursor);
				break;
		}

		
		message.setFizzlink(fizzlink);
		
		// Owner and object sequence go onto whichever Fizzlink the switch produced; the object
		// sequence is also copied onto the message itself.
		if(idx_objOwnerPin >=0){
			fizzlink.setObjectOwner(cursor.getString(idx_objOwnerPin));
		}
		
		if(idx_objSeq >=0){
			fizzlink.setObjectSequence(cursor.getLong(idx_objSeq));
			message.setObjectSequence(cursor.getLong(idx_objSeq));
		}
		
		// Each message gets an Attachment, with a size only when attachmentfilesize exists.
		Attachment attach = new Attachment();
		if(idx_fileSize >= 0){
			attach.setSize(cursor.getInt(idx_fileSize));
		}
		message.setAttachment(attach);

		if (idx_like_count >= 0) {
			message.setLikeCount(cursor.getInt(idx_like_count));
		}

		if (idx_are_you_like >= 0) {
			message.setMeLikeThis(cursor.getInt(idx_are_you_like) > 0);
		}
		
		// idx_poolSequence is the sequence column index, so the pool sequence equals the message
		// sequence.
		if(idx_poolSequence >= 0){
			message.setPoolSequence(cursor.getLong(idx_poolSequence));
		}
		
		if(idx_poolDatafile >= 0){
			message.setPoolDataFileSeq(cursor.getLong(idx_poolDatafile));
		}
		
		String linkUri = null;
		String linkTitle = null;
		if(idx_rec_linkUri >= 0){	
			linkUri = cursor.getString(idx_rec_linkUri);
		}
		
		if(idx_rec_linkTitle >= 0){
			linkTitle = cursor.getString(idx_rec_linkTitle);
		}
		
		// A preview is built only when link_uri_id and link_title both hold non-empty text; a row
		// with a URI but no title gets no preview.
		if(linkUri != null && linkTitle != null  && 
				!linkUri.isEmpty() && !linkTitle.isEmpty()){

			LinkPreview lp = new LinkPreview();

			if(idx_rec_linkUri >= 0){
				lp.setLinkURIID(linkUri);
			}

			if(idx_rec_linkTitle >= 0){
				lp.setLinkTitle(linkTitle);
			}

			if(idx_rec_linkDesc >= 0){
				lp.setLinkDescription(cursor.getString(idx_rec_linkDesc));
			}

			if(idx_rec_linkThumb >= 0){
				lp.setLinkThumbURI(cursor.getString(idx_rec_linkThumb));
			}

			if(idx_rec_linkUrl >= 0){
				lp.setLinkURL(cursor.getString(idx_rec_linkUrl));
			}

			if(idx_rec_linkFUrl >= 0){
				lp.setLinkFullOriginURL(cursor.getString(idx_rec_linkFUrl));
			}

			if(idx_rec_linkAuthor >= 0){
				lp.setLinkAuthor(cursor.getString(idx_rec_linkAuthor));
			}

			message.setLinkPreview(lp);
		}
		
		return message;
	}

	/**
	 * Drains the cursor into Message items through parseMessage.
	 */
	public static List<Message> parseMessages(Cursor c) {
		List<Message> parseds = new ArrayList<Message>();
		Message parsed;
		while ((parsed = parseMessage(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Drains the cursor into a new User's message list and counts each message whose delivery
	 * status differs from READ's ordinal; three messages with one READ give an unread count of 2.
	 * The User carries no id or name, only the messages and that count.
	 */
	public static User parseMessagesInUser(Cursor c){
		User parsed = new User();

		int unreadCount = 0;
		Message parsedM;
		List<Message> msgs = new ArrayList<Message>();
		while ((parsedM = parseMessage(c)) != null) {
			msgs.add(parsedM);
			if(parsedM.getDeliveryStatus() != MessageDeliveryStatus.READ.ordinal()){
				unreadCount++;
			}
		}
		
		parsed.setUnreadCount(unreadCount);
		parsed.setMessages(msgs);	
		return parsed;
	}
	
	
	


	/**
	 * Reads one song row. sequence, objownerpin, objectsequence, slink, datafilepath,
	 * voicefilepath and fizzlinkfilename are read without index checks; only message is optional.
	 */
	public static Song parseMusic(Cursor cursor){
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}
		
		int idx_sequence = cursor.getColumnIndex("sequence");
		int idx_objSequence = cursor.getColumnIndex("objectsequence");
		int idx_owner = cursor.getColumnIndex("objownerpin");
		int idx_slink = cursor.getColumnIndex("slink");
		int idx_data_file_path = cursor.getColumnIndex("datafilepath");
		int idx_voice_file_path = cursor.getColumnIndex("voicefilepath");
		int idx_file_name = cursor.getColumnIndex("fizzlinkfilename");
		int idx_message= cursor.getColumnIndex("message");
		
		
		Song song = new Song(cursor.getLong(idx_sequence), cursor.getString(idx_owner), cursor.getLong(idx_objSequence), cursor.getString(idx_slink));
		
		String songPath = cursor.getString(idx_data_file_path);
		
		// The data file path is preferred; a null or empty value falls back to the voice file
		// path.
		if(songPath == null || songPath.isEmpty()){
			 songPath = cursor.getString(idx_voice_file_path);
		}
		
		song.setSongPath(songPath);
		
		// The song counts as downloaded only when its path names an existing file of at least one
		// byte; a zero-length file stays not downloaded. The file system is checked once per row.
		if(songPath != null  && !songPath.isEmpty()){
			File songFile = new File(songPath);
			if(songFile.exists() && songFile.length() > 0){
				song.setDownloaded(true);
			}
		}
		
		song.setFizzFileName(cursor.getString(idx_file_name));
		
		if(idx_message >= 0){
			song.setMessage(cursor.getString(idx_message));
		}
		
		return song;
	}
	
	/**
	 * Drains the cursor into Song items through parseMusic.
	 */
	public static List<Song> parseMusics(Cursor cursor){
		List<Song> songs = new ArrayList<Song>();
		Song parsed;
		
		while((parsed = parseMusic(cursor)) != null){
			songs.add(parsed);
		}
		
		return songs;
	}

	/**
	 * Unlike the other single-row parsers, this returns an empty User rather than null for a null
	 * cursor or when no row is left. The nic column feeds the id and timestamp feeds the status
	 * sequence; every field is optional.
	 */
	public static User parseNicLink(Cursor c) {

		User item = new User();

		if (c == null) {
			return item;
		}

		if (!c.moveToNext()) {
			return item;
		}

		int idx_userpin = c.getColumnIndex("nic");
		int idx_recipientname = c.getColumnIndex("name");
		int idx_status = c.getColumnIndex("status");
		int idx_statusseq = c.getColumnIndex("timestamp");
		int idx_nic = c.getColumnIndex("nic_username");

		if(idx_userpin >= 0){
			item.setId(c.getString(idx_userpin));
		}

		if(idx_recipientname >= 0){
			item.setName(c.getString(idx_recipientname));
		}


		if(idx_status>=0){
			item.setStatus(c.getString(idx_status));
		}

		if(idx_statusseq >= 0){
			item.setStatusSequence(c.getLong(idx_statusseq));
		}
		
		if(idx_nic >= 0){
			item.setNicName(c.getString(idx_nic));
		}

		return item;

	}

	public static PhoneNumber parsePhone(Cursor c) {

		PhoneNumber item = new PhoneNumber();

		return item;
	}

	public static List<PhoneNumber> parsePhones(Cursor c) {
		List<PhoneNumber> parseds = new ArrayList<PhoneNumber>();
		PhoneNumber parsed;
		while ((parsed = parsePhone(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Reads one row as Media with an image path and sender pin, each optional. parseUser reaches
	 * this through parseSharedImgs.
	 */
	public static Media parseSharedImg(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_imagepath = c.getColumnIndex("imagepath");
		int idx_userpin = c.getColumnIndex("userpin");

		Media media = new Media();
		if(idx_imagepath >=0){
			media.setImagePath(c.getString(idx_imagepath));
		}

		if(idx_userpin >= 0){
			media.setSenderId(c.getString(idx_userpin));
		}

		return media;

	}
	
	

	/**
	 * Drains the cursor from its current position to the end; parseUser saves and restores the
	 * position around this call.
	 */
	public static List<Media> parseSharedImgs(Cursor c) {
		List<Media> parseds = new ArrayList<Media>();
		Media parsed;
		while ((parsed = parseSharedImg(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	/**
	 * Reads one call history row. Every column is read without an index check, so the query must
	 * select all ten call_ columns.
	 */
	public static HistoryCall parseSingleCall(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_callID = cursor
				.getColumnIndex("call_id");
		int idx_callName = cursor.getColumnIndex("call_name");
		int idx_callType      = cursor
				.getColumnIndex("call_type");
		int idx_callTimeStamp     = cursor
				.getColumnIndex("call_timestamp");
		int idx_LatestCallTime    = cursor
				.getColumnIndex("call_latest_timestamp");
		int idx_RootCallTime    = cursor
				.getColumnIndex("call_root_timestamp");
		int idx_CallCountTry = cursor
				.getColumnIndex("call_count_try");
		int idx_CallDuration   = cursor
				.getColumnIndex("call_duration");

		int idx_CallStatus   = cursor
				.getColumnIndex("call_status");
		int idx_CallFriendStatus   = cursor
				.getColumnIndex("call_friend_status");

		HistoryCall historyCall = new HistoryCall();
		historyCall.setId(cursor.getString(idx_callID));
		historyCall.setName(cursor.getString(idx_callName));
		historyCall.setFriendStatus(cursor.getString(idx_CallFriendStatus));
		historyCall.setType(cursor.getInt(idx_callType));
		historyCall.setTimeStamp(cursor.getLong(idx_callTimeStamp));
		historyCall.setLatestTimeStamp(cursor.getLong(idx_LatestCallTime));
		historyCall.setRootTimeStamp(cursor.getLong(idx_RootCallTime));
		historyCall.setCountTry(cursor.getInt(idx_CallCountTry));
		historyCall.setDuration(cursor.getLong(idx_CallDuration));
		historyCall.setStatus(cursor.getInt(idx_CallStatus));

		return historyCall;
	}

	/**
	 * Reads one installed-sticker row; all six columns are read without index checks and stored as
	 * strings.
	 */
	public static StickerDataInstall parseSingleSticker(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_stickerId = cursor.getColumnIndex("stickerid");
		int idx_sendId = cursor.getColumnIndex("sendid");
		int idx_recId = cursor.getColumnIndex("recvId");
		int idx_token = cursor.getColumnIndex("token");
		int idx_stickerNumber = cursor.getColumnIndex("stickeridnumber");
		int idx_stickerLink = cursor.getColumnIndex("stickeritemlink");

		StickerDataInstall stickers = new StickerDataInstall();
		stickers.setStickerId(cursor.getString(idx_stickerId));
		stickers.setSendId(cursor.getString(idx_sendId));
		stickers.setRecvId(cursor.getString(idx_recId));
		stickers.setToken(cursor.getString(idx_token));
		stickers.setStickerIdNumber(cursor.getString(idx_stickerNumber));
		stickers.setStickerLink(cursor.getString(idx_stickerLink));
		return stickers;
	}

	/**
	 * Reads the next row with the same column mapping as parseUserNoMedia, returning null when no
	 * row is left.
	 */
	public static User parseSingleUserOfficial(Cursor cursor){
		return parseUserNoMedia(cursor);
	}

	/**
	 * Reads one comment row with its sender and an optional link preview. The like count comes
	 * from the count column and the id is the row's _id read as a string. Most columns are read
	 * without checks; only the stream thumbnail and link columns are optional.
	 */
	public static Comment parseStatusComment(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("senderpin");
		int idx_name = c.getColumnIndex("sendername");
		int idx_comments = c.getColumnIndex("message");
		int idx_sequence = c.getColumnIndex("sequence");
		int idx_objSequence = c.getColumnIndex("objectsequence");
		int idx_messagetype = c.getColumnIndex("messagetype");
		int idx_deliverystatus = c.getColumnIndex("deliverystatus");
		int idx_timestamp = c.getColumnIndex("timestamp");
		int idx_imagethumburi = c.getColumnIndex("imagethumburi");
		int idx_imagefilepath = c.getColumnIndex("imagepath");
		int idx_voicefilepath = c.getColumnIndex("voicefilepath");
		int idx_datafilepath = c.getColumnIndex("datafilepath");
		int idx_conversationkey = c.getColumnIndex("convkey");
		int idx_slink = c.getColumnIndex("slink");
		int idx_objOwnerId = c.getColumnIndex("objownerpin");
		int idx_rowID = c.getColumnIndex("_id");
		int idx_like_count = c.getColumnIndex("count");
		int idx_stream_thumb_status = c.getColumnIndex("streamthumbnail");
		
		int idx_rec_linkUri = c.getColumnIndex("link_uri_id");
		int idx_rec_linkTitle  = c.getColumnIndex("link_title");
		int idx_rec_linkDesc   = c.getColumnIndex("link_description");
		int idx_rec_linkThumb  = c.getColumnIndex("link_image_thumb_uri");
		int idx_rec_linkUrl    = c.getColumnIndex("link_url");
		int idx_rec_linkFUrl   = c.getColumnIndex("link_full_origin_url");
        int idx_rec_linkAuthor = c.getColumnIndex("link_author");
        

		Comment parsed = new Comment();
		parsed.setStatusComment(c.getString(idx_comments));
		parsed.setSequence(c.getLong(idx_sequence));
		parsed.setObjectSequence(c.getLong(idx_objSequence));
		parsed.setMessageType(c.getInt(idx_messagetype));
		parsed.setDeliveryStatus(c.getInt(idx_deliverystatus));
		parsed.setVoiceFilePath(c.getString(idx_voicefilepath));
		parsed.setImageFilePath(c.getString(idx_imagefilepath));
		parsed.setDataFilePath(c.getString(idx_datafilepath));
		parsed.setImageThumbURI(c.getString(idx_imagethumburi));
		parsed.setSlink(c.getString(idx_slink));
		// internal database row id
		parsed.setId(c.getString(idx_rowID));

		parsed.setCommentLike(c.getInt(idx_like_count));
		User user = new User();
		user.setId(c.getString(idx_userpin));
		user.setName(c.getString(idx_name));
		parsed.setSender(user);

		parsed.setOwnerID(c.getString(idx_objOwnerId));
		
		
		String linkUri = null;
		String linkTitle = null;
		if(idx_rec_linkUri >= 0){	
			linkUri = c.getString(idx_rec_linkUri);
		}
		
		if(idx_rec_linkTitle >= 0){
			linkTitle = c.getString(idx_rec_linkTitle);
		}
        
		if(idx_stream_thumb_status >= 0){
			parsed.setStreamThumbnailStatus(c.getInt(idx_stream_thumb_status));
		}
		

		// Same rule as in parseMessage: a preview exists only when the URI and title are both
		// non-empty.
		if(linkUri != null && linkTitle != null  && 
				!linkUri.isEmpty() && !linkTitle.isEmpty()){

			LinkPreview lp = new LinkPreview();

			if(idx_rec_linkUri >= 0){
				lp.setLinkURIID(linkUri);
			}

			if(idx_rec_linkTitle >= 0){
				lp.setLinkTitle(linkTitle);
			}

			if(idx_rec_linkDesc >= 0){
				lp.setLinkDescription(c.getString(idx_rec_linkDesc));
			}

			if(idx_rec_linkThumb >= 0){
				lp.setLinkThumbURI(c.getString(idx_rec_linkThumb));
			}

			if(idx_rec_linkUrl >= 0){
				lp.setLinkURL(c.getString(idx_rec_linkUrl));
			}

			if(idx_rec_linkFUrl >= 0){
				lp.setLinkFullOriginURL(c.getString(idx_rec_linkFUrl));
			}

			if(idx_rec_linkAuthor >= 0){
				lp.setLinkAuthor(c.getString(idx_rec_linkAuthor));
			}

			parsed.setLinkPreview(lp);
		}

		return parsed;
	}

	/**
	 * Drains the cursor into Comment items through parseStatusComment.
	 */
	public static List<Comment> parseStatusComments(Cursor c) {
		List<Comment> parseds = new ArrayList<Comment>();
		Comment parsed;
		while ((parsed = parseStatusComment(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Reads one liker as a User holding only an id and name, taken from senderpin and sendername
	 * without index checks.
	 */
	public static User parseStatusLike(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}


		int idx_name = c.getColumnIndex("sendername");
		int idx_id = c.getColumnIndex("senderpin");
		
		User user = new User();
		user.setId(c.getString(idx_id));
		user.setName(c.getString(idx_name));
		
		return user;
	
	}

	/**
	 * Drains the cursor into liker Users through parseStatusLike.
	 */
	public static List<User> parseStatusLikes(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseStatusLike(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Drains the cursor into installed stickers through parseSingleSticker.
	 */
	public static List<StickerDataInstall> parseStickerData(Cursor cursor){
		List<StickerDataInstall> stickers = new ArrayList<StickerDataInstall>();
		StickerDataInstall parsed;
		while ((parsed = parseSingleSticker(cursor)) != null){
			stickers.add(parsed);
		}
		return stickers;
	}

	/**
	 * Reads one sticker store package row. All thirteen columns are read without index checks, the
	 * price as a double and the creation time as a long.
	 */
	public static StickerStoreItem parseStickerPackage(Cursor c){

		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_stickerPackageID = c.getColumnIndex("stickerpackageid");
		int idx_stickerName = c.getColumnIndex("stickername");
		int idx_stickerDesc = c.getColumnIndex("stickerdesc");
		int idx_type = c.getColumnIndex("type");
		int idx_exe = c.getColumnIndex("extfile");
		int idx_version = c.getColumnIndex("version");
		int idx_stickerCount = c.getColumnIndex("stickercount");
		int idx_stickerLink = c.getColumnIndex("stickerlink");
		int idx_stickerPrice = c.getColumnIndex("stickerprice");
		int idx_stickerCreateAt = c.getColumnIndex("createat");
		int idx_stickerPublisherId = c.getColumnIndex("publisherid");
		int idx_stickerPhotoUrl = c.getColumnIndex("storeimage");
		int idx_stickerPublisherName = c.getColumnIndex("stickerpublishername");

		StickerStoreItem sticker = new StickerStoreItem();
		sticker.setStickerId(c.getString(idx_stickerPackageID));
		sticker.setStickerName(c.getString(idx_stickerName));
		sticker.setStickerDesc(c.getString(idx_stickerDesc));
		sticker.setType(c.getString(idx_type));
		sticker.setExtfile(c.getString(idx_exe));
		sticker.setVersion(c.getString(idx_version));
		sticker.setStickerCount(c.getInt(idx_stickerCount));
		sticker.setStickerLink(c.getString(idx_stickerLink));
		sticker.setStickerPrice(c.getDouble(idx_stickerPrice));
		sticker.setCreateAt(c.getLong(idx_stickerCreateAt));
		sticker.setPublisherId(c.getString(idx_stickerPublisherId));
		sticker.setPhotoUrl(c.getString(idx_stickerPhotoUrl));
		sticker.setStickerPublisherName(c.getString(idx_stickerPublisherName));
		return sticker;
	}

	/**
	 * Drains the cursor into store packages and logs how many were read.
	 */
	public static List<StickerStoreItem> parseStickerPackages(Cursor c){
		List<StickerStoreItem> parseds = new ArrayList<StickerStoreItem>();
		StickerStoreItem parsed;
		while((parsed = parseStickerPackage(c)) != null){
			parseds.add(parsed);
		}

		Log.d(TAG, "anton masuk parseStickerPackages packSize = "+parseds.size());

		return parseds;
	}

	/**
	 * Reads one activity update row, whose columns carry the rec prefix. Most are read without
	 * checks; recisuserlike and recisusercomment are optional. The comment, new-comment and
	 * new-like flags are true only for the exact value 1, while recisuserlike is passed on as a
	 * raw integer.
	 */
	public static Update parseUpdate(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToNext()) {
			return null;
		}

		int idx_actionUserId = cursor
				.getColumnIndex("recuserpin");
		int idx_ActionUserName = cursor
				.getColumnIndex("recusername");
		int idx_RecipientID = cursor
				.getColumnIndex("recrecipient");
		int idx_RecipientName = cursor
				.getColumnIndex("recrecipientname");
		int idx_NotificationVal = cursor
				.getColumnIndex("recaction");
		int idx_NotificationActionCode = cursor
				.getColumnIndex("recactioncode");
		int idx_Status = cursor
				.getColumnIndex("recstatus");
		int idx_time = cursor
				.getColumnIndex("rectimestamp");
		int idx_countlike    = cursor
				.getColumnIndex("reclikecount");
		int idx_countStat    = cursor
				.getColumnIndex("recstatcount");
		int idx_message    = cursor
				.getColumnIndex("recmessage");

		int idx_userLike = cursor
				.getColumnIndex("recisuserlike");

		int idx_userComment = cursor
				.getColumnIndex("recisusercomment");
		int idx_newComment = cursor
				.getColumnIndex("recnewcomment");
		int idx_newLike = cursor
				.getColumnIndex("recnewlike");
		int idx_statusSeqUpdate    = cursor
				.getColumnIndex("recstatusseq");

		int idx_rec_linkUri = cursor.getColumnIndex("rec_link_uri_id");
		int idx_rec_linkTitle  = cursor.getColumnIndex("rec_link_title");
		int idx_rec_linkDesc   = cursor.getColumnIndex("rec_link_decription");
		int idx_rec_linkThumb  = cursor.getColumnIndex("rec_link_thumburi");
		int idx_rec_linkUrl    = cursor.getColumnIndex("rec_link_url");
        int idx_rec_linkFUrl   = cursor.getColumnIndex("rec_link_full_origin_url");
        int idx_rec_linkAuthor = cursor.getColumnIndex("rec_link_author");
        

		Update item = new Update();
		item.setUserId(cursor.getString(idx_actionUserId));
		item.setUserName(cursor.getString(idx_ActionUserName));
		item.setRecipientName(cursor.getString(idx_RecipientName));
		item.setRecipientId(cursor.getString(idx_RecipientID));
		// recactioncode supplies the action and recaction the value; the two columns are easy to
		// swap when the query changes.
		item.setUpdateAction(cursor.getInt(idx_NotificationActionCode));
		item.setUpdateVal(cursor.getString(idx_NotificationVal));
		item.setUpdateTime(cursor.getLong(idx_time));
		item.setStatusUpdate(cursor.getString(idx_Status));
        item.setCountLike(cursor.getInt(idx_countlike));
        item.setCountStatus(cursor.getInt(idx_countStat));
        item.setMessage(cursor.getString(idx_message));

		if (idx_userLike >= 0) {
			item.setUserLike(cursor.getInt(idx_userLike));
		}

		if (idx_userComment >= 0) {
			item.setUserComment(cursor.getInt(idx_userComment) == 1);
		}

        item.setStatusSequence(cursor.getLong(idx_statusSeqUpdate));
        item.setHasNewComment(cursor.getInt(idx_newComment) == 1);
        item.setHasNewLike(cursor.getInt(idx_newLike) == 1);
        
        String linkUri = null;
		String linkTitle = null;
		if(idx_rec_linkUri >= 0){	
			linkUri = cursor.getString(idx_rec_linkUri);
		}
		
		if(idx_rec_linkTitle >= 0){
			linkTitle = cursor.getString(idx_rec_linkTitle);
		}
		
		// A preview is built from the rec_ link columns only when the URI and title are both
		// non-empty.
		if(linkUri != null && linkTitle != null  && 
				!linkUri.isEmpty() && !linkTitle.isEmpty()){

			LinkPreview lp = new LinkPreview();

			if(idx_rec_linkUri >= 0){
				lp.setLinkURIID(linkUri);
			}

			if(idx_rec_linkTitle >= 0){
				lp.setLinkTitle(linkTitle);
			}

			if(idx_rec_linkDesc >= 0){
				lp.setLinkDescription(cursor.getString(idx_rec_linkDesc));
			}

			if(idx_rec_linkThumb >= 0){
				lp.setLinkThumbURI(cursor.getString(idx_rec_linkThumb));
			}

			if(idx_rec_linkUrl >= 0){
				lp.setLinkURL(cursor.getString(idx_rec_linkUrl));
			}

			if(idx_rec_linkFUrl >= 0){
				lp.setLinkFullOriginURL(cursor.getString(idx_rec_linkFUrl));
			}

			if(idx_rec_linkAuthor >= 0){
				lp.setLinkAuthor(cursor.getString(idx_rec_linkAuthor));
			}


			item.setLinkPreview(lp);
		}
		return item;
	}

	/**
	 * Drains the cursor into Update items through parseUpdate.
	 */
	public static List<Update> parseUpdates(Cursor cursor) {
		List<Update> updates = new ArrayList<Update>();
		Update parsed;
		while ((parsed = parseUpdate(cursor)) != null) {
			updates.add(parsed);
		}
		return updates;
	}

	/**
	 * Reads one friend row together with that friend's media. friendname, status,
	 * lastchatactivity, lastdeliverystatus and haveunread are read without index checks; the rest
	 * are optional.
	 */
	public static User parseUser(Cursor c) {

		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}


		int idx_userpin = c.getColumnIndex("friendpin");
		int idx_name = c.getColumnIndex("friendname");
		int idx_status = c.getColumnIndex("status");
		int idx_have_unread = c.getColumnIndex("haveunread");
		int idx_alias = c.getColumnIndex("friendalias");
		int idx_use_alias = c.getColumnIndex("usealias");
		int idx_has_activity = c.getColumnIndex("hvunreadstatcomm");
		int idx_status_seq = c.getColumnIndex("statusseq");
		int idx_activity_count = c.getColumnIndex("activitycount");
		int idx_last_activity = c.getColumnIndex("useractivity");
		int idx_last_activity_chat = c.getColumnIndex("lastchatactivity");
		


		int idx_last_chat_status = c.getColumnIndex("lastdeliverystatus");
		int idx_has_unread_item = c.getColumnIndex("haveunread");
		
		int idx_lastMessage = c.getColumnIndex("lastmessage");
		int idx_last_chat_seq = c.getColumnIndex("lastmsgsequence");
		int idx_unread_count = c.getColumnIndex("unreadcount");
		int idx_lastMessageType = c.getColumnIndex("lastmessagetype");
		int idx_lastFilePath = c.getColumnIndex("lastfilepath");
		
		int idx_nic = c.getColumnIndex("nic_username");
		
		int idx_lastAtchFileSize = c.getColumnIndex("lastattachmentfilesize");

		int idx_on_activity = c.getColumnIndex("friend_on_activity");

		User item = new User();
		if(idx_userpin >= 0){
			item.setId(c.getString(idx_userpin));
		}

		if(idx_status_seq >= 0){
			item.setStatusSequence(c.getLong(idx_status_seq));
		}

		item.setName(c.getString(idx_name));
		item.setStatus(c.getString(idx_status));

		if(idx_use_alias >= 0){
			boolean useAllias = c.getInt(idx_use_alias) > 0;

			if(useAllias && idx_alias >= 0){
				item.setAlias(c.getString(idx_alias));
			}




		}

		item.setLastChatActivity(c.getLong(idx_last_activity_chat));




		item.setLastChatStatus(c.getInt(idx_last_chat_status));

		// haveunread is passed on as a raw integer, not reduced to a boolean.
		item.setHaveUnreadItem(c.getInt(idx_has_unread_item));

		if (idx_lastMessage >= 0) {
			Message message = new Message();
			message.setText(c.getString(idx_lastMessage));
			
			if(idx_lastMessageType >= 0){
				message.setType(c.getInt(idx_lastMessageType));	
			}
			
			if(idx_lastFilePath >= 0){
				message.setDataFilePath(c.getString(idx_lastFilePath));	
			}

			
			if(idx_last_chat_seq >= 0){
				message.setSequence(c.getLong(idx_last_chat_seq));
			}
			
			if(idx_lastAtchFileSize >= 0){
				message.setDataSize(c.getLong(idx_lastAtchFileSize));
			}



			item.setLastMessage(message);
		}

		if (idx_unread_count >= 0) {
			item.setUnreadCount(c.getInt(idx_unread_count));
		}

		if (idx_has_activity >= 0) {
			item.setHasActivity(c.getInt(idx_has_activity) > 0);
		}

		if(idx_nic >= 0){
			item.setNicName(c.getString(idx_nic));
		}

		if(idx_on_activity >= 0){
			item.setOnActivity(c.getInt(idx_on_activity));
		}

		// parseSharedImgs consumes every row after the current one, so the position is saved and
		// restored so that the next parseUser call continues from the next row. With rows 0 to 2
		// and the cursor on row 0, the media list is built from rows 1 and 2, then the cursor
		// returns to row 0.
		int position = c.getPosition();
		item.setMedia(parseSharedImgs(c));
		c.moveToPosition(position);


		return item;

	}
	
	/**
	 * Reads one blocked user from userpin and username, both read without index checks.
	 */
	public static User parseUserBlack(Cursor c) {

		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("userpin");
		int idx_name = c.getColumnIndex("username");

		User item = new User();
		item.setId(c.getString(idx_userpin));

		item.setName(c.getString(idx_name));
	

		return item;

	}

	/**
	 * Reads one friend row of a category, without media. Only friendpin and friendname are read
	 * without checks; status, alias, like flags, activity and the last message all follow the
	 * optional pattern of parseUserNoMedia.
	 */
	public static User parseUserCategory(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("friendpin");
		int idx_name = c.getColumnIndex("friendname");
		int idx_status = c.getColumnIndex("status");
		int idx_have_unread = c.getColumnIndex("haveunread");
		int idx_alias = c.getColumnIndex("friendalias");
		int idx_use_alias = c.getColumnIndex("usealias");
		int idx_has_activity = c.getColumnIndex("hvunreadstatcomm");
		int idx_status_seq = c.getColumnIndex("statusseq");
		int idx_activity_count = c.getColumnIndex("activitycount");
		int idx_last_activity = c.getColumnIndex("useractivity");
		int idx_last_activity_chat = c.getColumnIndex("lastchatactivity");
		int idx_last_uread_item = c.getColumnIndex("haveunread");
		int idx_me_like_this = c.getColumnIndex("melikethis");
		int idx_status_like = c.getColumnIndex("likestatus");

		int idx_lastMessage = c.getColumnIndex("lastmessage");
		int idx_unread_count = c.getColumnIndex("unreadcount");
		int idx_lastMessageType = c.getColumnIndex("lastmessagetype");
		int idx_lastFilePath = c.getColumnIndex("lastfilepath");
		int idx_deliv_status = c.getColumnIndex("deliverystatus");
		int idx_last_chat_status = c.getColumnIndex("lastdeliverystatus");
		int idx_last_chat_seq = c.getColumnIndex("lastmsgsequence");
		int idx_lastAtchFileSize = c.getColumnIndex("lastattachmentfilesize");

		int idx_on_activity = c.getColumnIndex("friend_on_activity");

		User item = new User();
		item.setId(c.getString(idx_userpin));

		item.setName(c.getString(idx_name));

		if(idx_status >= 0){
			item.setStatus(c.getString(idx_status));
		}



		if(idx_use_alias >= 0){
			boolean useAllias = c.getInt(idx_use_alias) > 0;

			if(useAllias && idx_alias >= 0){
				item.setAlias(c.getString(idx_alias));
			}

		}

		if(idx_me_like_this >= 0){
			item.setMeLikeThisStatus(c.getInt(idx_me_like_this));
		}

		if(idx_last_activity_chat >= 0){
			item.setLastChatActivity(c.getLong(idx_last_activity_chat));
		}

		if(idx_last_chat_status >= 0){
			item.setLastChatStatus(c.getInt(idx_last_chat_status));
		}

		if(idx_last_uread_item >= 0){
			item.setHaveUnreadItem(c.getInt(idx_last_uread_item));
		}

		if(idx_status_seq >= 0){
			item.setStatusSequence(c.getLong(idx_status_seq));
		}

		if(idx_status_like >= 0){
			item.setStatusLike(c.getInt(idx_status_like));
		}



		if (idx_lastMessage >= 0) {
			Message message = new Message();
			message.setText(c.getString(idx_lastMessage));

			if(idx_lastMessageType >= 0){
				message.setType(c.getInt(idx_lastMessageType));	
			}

			if(idx_lastFilePath >= 0){
				message.setDataFilePath(c.getString(idx_lastFilePath));	
			}

			if(idx_deliv_status >= 0){
				message.setDeliveryStatus(c.getInt(idx_deliv_status));	
			}


			if(idx_last_chat_seq >= 0){
				message.setSequence(c.getLong(idx_last_chat_seq));
			}

			if(idx_lastAtchFileSize >= 0){
				message.setDataSize(c.getLong(idx_lastAtchFileSize));
			}

			item.setLastMessage(message);
		}

		if(idx_unread_count >= 0){
			item.setUnreadCount(c.getInt(idx_unread_count));
		}

		if (idx_on_activity >= 0) {
			item.setOnActivity(c.getInt(idx_on_activity));
		}



		return item;
		
	}

	/**
	 * Reads one row into a SyncObject built from the recipient and userpin columns, both read
	 * without index checks; the other columns looked up here are not used.
	 */
	public static SyncObject parseUserExternal(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_useridrecipient = c
				.getColumnIndex("recipient");
		int idx_namerecipient = c
				.getColumnIndex("recipientname");
		int idx_userpin = c.getColumnIndex("userpin");
		int idx_type = c.getColumnIndex("type");
		int idx_statuscontact = c.getColumnIndex("status");
		int idx_email = c.getColumnIndex("email");

		SyncObject syncObject = new SyncObject(c.getString(idx_useridrecipient),
				c.getString(idx_userpin));

		return syncObject;
	}

	/**
	 * Builds the current user's own profile from the userprofile JSON in the next row. The raw
	 * JSON is also stored in preferences under profile, and the nic name and phone number come
	 * from preferences, defaulting to empty strings. The id comes from CatfishService.getUserPIN()
	 * in every case, so a null cursor, a missing row or a blank profile still returns a User
	 * holding that id.
	 */
	public static User parseUserJson(Cursor c) {
		User profile = new User();

		if (c != null) {
			if (c.moveToNext()) {
				Log.d(TAG, "cursor tidak null");
				if (c.getCount() > 0) {
					Log.d(TAG, "cursor count lebih dari null");
					// profile
					String userProfile = c.getString(c
							.getColumnIndex("userprofile"));
					if (userProfile != null && userProfile.length() > 0) {
						Log.d(TAG, "cursor length=" + userProfile.length());
						try {
							JSONObject objProfile = new JSONObject(userProfile);


							// commit writes synchronously and runs before any field is parsed, so
							// the stored profile is saved even if a later field fails to parse.
							CatfishService.getCatfishPreferences().edit()
									.putString("profile", objProfile.toString())
									.commit();

							if (objProfile.has("name")) {
								profile.setName(objProfile
										.getString("name"));
							}
							if (objProfile.has("status")) {
								profile.setStatus(objProfile
										.getString("status"));
							}
							if (objProfile.has("status_date")) {
								profile.setStatusDate(objProfile
										.getString("status_date"));
							}
							if (objProfile.has("gender")) {
								profile.setGender(objProfile
										.getString("gender"));
							}
							if (objProfile.has("birthday")) {
								profile.setBirthday(objProfile
										.getString("birthday"));
							}
							if (objProfile.has("is_like_this_status")) {
								profile.setMeLikeThisStatus(objProfile
										.getInt("is_like_this_status"));
							}
							if (objProfile.has("email")) {
								// getJSONArray and getString throw JSONException when a key is
								// missing or has the wrong type. The catch below then stops all
								// parsing and keeps only the fields set so far, so one email entry
								// without a type leaves the emails, phones and preference fields
								// unset.
								JSONArray emailJson = objProfile
										.getJSONArray("email");
								Log.d(TAG, "email=" + emailJson);
								List<Email> emails = new ArrayList<Email>();
								for (int iz = 0; iz < emailJson.length(); iz++) {
									JSONObject emailObj = emailJson
											.getJSONObject(iz);
									Email model = new Email();
									model.setEmail(emailObj
											.getString("email"));
									model.setType(emailObj
											.getString("type"));

									emails.add(model);
								}
								profile.setEmails(emails);
							}
							if (objProfile.has("phone")) {
								JSONArray phoneJson = objProfile
										.getJSONArray("phone");
								List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
								for (int i = 0; i < phoneJson.length(); i++) {
									JSONObject phoneObj = phoneJson
											.getJSONObject(i);

									PhoneNumber model = new PhoneNumber();
									model.setNumber(phoneObj
											.getString("phone"));
									model.setType(phoneObj
											.getString("phone_type"));

									phones.add(model);
								}
								profile.setPhoneNumbers(phones);
							}

							if (objProfile.has("userkey")) {
								profile.setPassword(objProfile.getString("userkey"));
							}

							CatfishPreferences pref = CatfishService.getCatfishPreferences();

							String nicName = pref.getString("nic_username", "");
							profile.setNicName(nicName);

							String phonenumber = pref.getString("phone_number", "");
							profile.setPhoneNumber(phonenumber);



						} catch (JSONException e) {
							// A parse failure is only printed; the method still returns the partly
							// filled profile with its id.
							e.printStackTrace();

						}
					}
				}
			}
		}

		profile.setId(CatfishService.getUserPIN());
		return profile;
	}

	/**
	 * Reads one liker with both senderpin and sendername guarded, so a missing column leaves that
	 * field unset instead of failing.
	 */
	public static User parseUserLikeConference(Cursor c){
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}
   
		int idx_userpin = c.getColumnIndex("senderpin");
		int idx_name = c.getColumnIndex("sendername");

		User user = new User();
		if(idx_userpin >= 0){
			user.setId(c.getString(idx_userpin));
		}

		if(idx_name >= 0){
			user.setName(c.getString(idx_name));
		}


		return user;
	}

	/**
	 * Reads one friend row and, unlike parseUser, moves the cursor no further than that row.
	 * friendpin and friendname are read without checks; every other field is optional. The
	 * official, broadcast and single-official parsers all use it and differ only in the flags they
	 * set afterwards.
	 */
	public static User parseUserNoMedia(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("friendpin");
		int idx_name = c.getColumnIndex("friendname");
		int idx_status = c.getColumnIndex("status");
		int idx_have_unread = c.getColumnIndex("haveunread");
		int idx_alias = c.getColumnIndex("friendalias");
		int idx_use_alias = c.getColumnIndex("usealias");
		int idx_has_activity = c.getColumnIndex("hvunreadstatcomm");
		int idx_status_seq = c.getColumnIndex("statusseq");
		int idx_activity_count = c.getColumnIndex("activitycount");
		int idx_last_activity = c.getColumnIndex("useractivity");
		int idx_last_activity_chat = c.getColumnIndex("lastchatactivity");
		int idx_last_uread_item = c.getColumnIndex("haveunread");
		int idx_me_like_this = c.getColumnIndex("melikethis");
		int idx_status_like = c.getColumnIndex("likestatus");
		
		int idx_lastMessage = c.getColumnIndex("lastmessage");
		int idx_unread_count = c.getColumnIndex("unreadcount");
		int idx_lastMessageType = c.getColumnIndex("lastmessagetype");
		int idx_lastFilePath = c.getColumnIndex("lastfilepath");
		int idx_deliv_status = c.getColumnIndex("deliverystatus");
		int idx_last_chat_status = c.getColumnIndex("lastdeliverystatus");
		int idx_last_chat_seq = c.getColumnIndex("lastmsgsequence");
        int idx_lastAtchFileSize = c.getColumnIndex("lastattachmentfilesize");
        int idx_is_Admin_Grup = c.getColumnIndex("administrator");
        int idx_nic = c.getColumnIndex("nic_username");
        int idx_draft = c.getColumnIndex("last_chat_draft");
        int idx_balcklist = c.getColumnIndex("isblacklist");
		int idx_on_activity = c.getColumnIndex("friend_on_activity");
		// The friendids column fills the broadcast id.
		int idx_broadcast_id = c.getColumnIndex("friendids");
		int idx_nicname = c.getColumnIndex("nic_username");



		User item = new User();
		
		item.setId(c.getString(idx_userpin));
		item.setName(c.getString(idx_name));

		if(idx_status >= 0){
			item.setStatus(c.getString(idx_status));
		}

		if(idx_use_alias >= 0){
			boolean useAllias = c.getInt(idx_use_alias) > 0;

			if(useAllias && idx_alias >= 0){
				item.setAlias(c.getString(idx_alias));
			}
			
		}

		if(idx_me_like_this >= 0){
			item.setMeLikeThisStatus(c.getInt(idx_me_like_this));
		}

		if(idx_last_activity_chat >= 0){
			item.setLastChatActivity(c.getLong(idx_last_activity_chat));
		}
		
		if(idx_last_chat_status >= 0){
			item.setLastChatStatus(c.getInt(idx_last_chat_status));
		}
		
		if(idx_last_uread_item >= 0){
			item.setHaveUnreadItem(c.getInt(idx_last_uread_item));
		}

		if(idx_has_activity >= 0){
			item.setHasActivity(c.getInt(idx_has_activity) > 0);
		}
		
		if(idx_status_seq >= 0){
			item.setStatusSequence(c.getLong(idx_status_seq));
		}

		if(idx_status_like >= 0){
			item.setStatusLike(c.getInt(idx_status_like));
		}
		
		if (idx_lastMessage >= 0) {
			Message message = new Message();
			message.setText(c.getString(idx_lastMessage));
			
			if(idx_lastMessageType >= 0){
				message.setType(c.getInt(idx_lastMessageType));	
			}
			
			if(idx_lastFilePath >= 0){
				message.setDataFilePath(c.getString(idx_lastFilePath));	
			}
			
			if(idx_deliv_status >= 0){
				message.setDeliveryStatus(c.getInt(idx_deliv_status));	
			}


			if(idx_last_chat_seq >= 0){
				message.setSequence(c.getLong(idx_last_chat_seq));
			}
			
			if(idx_lastAtchFileSize >= 0){
				message.setDataSize(c.getLong(idx_lastAtchFileSize));
			}
			
			item.setLastMessage(message);
		}



		if(idx_unread_count >= 0){
			item.setUnreadCount(c.getInt(idx_unread_count));
		}
		
		if(idx_is_Admin_Grup >= 0){
			item.setAdministrator(c.getInt(idx_is_Admin_Grup) > 0);
		}
		
		if(idx_nic >= 0){
			item.setNicName(c.getString(idx_nic));
		}
		
		if(idx_draft >= 0){
			item.setChatDraft(c.getString(idx_draft));
		}

		if(idx_balcklist >= 0){
			item.setBlacklist(c.getInt(idx_balcklist) > 0);
		}

		if(idx_on_activity >= 0){
			item.setOnActivity(c.getInt(idx_on_activity));
		}

		if(idx_broadcast_id >= 0){
			item.setBroadcastID(c.getString(idx_broadcast_id));
		}

		// nic_username is read again through idx_nicname; both indexes are equal, so the value
		// stays the same.
		if(idx_nicname >= 0){
			item.setNicName(c.getString(idx_nicname));
		}

		return item;

	}

	/**
	 * Reads one incoming request; the sequence column is stored as the status sequence. senderpin,
	 * sendername, sequence and timestamp are read without checks.
	 */
	public static User parseUserReceiveReq(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_userpin = c.getColumnIndex("senderpin");
		int idx_name = c.getColumnIndex("sendername");
		int idx_status_seq = c.getColumnIndex("sequence");
		int idx_nic = c.getColumnIndex("nic_username");
		int idx_timestamp = c.getColumnIndex("timestamp");

		User item = new User();
		item.setId(c.getString(idx_userpin));
		item.setName(c.getString(idx_name));
		item.setStatusSequence(c.getLong(idx_status_seq));
		item.setTimestamp(c.getLong(idx_timestamp));
		
		if(idx_nic >= 0){
			item.setNicName(c.getString(idx_nic));
		}
		

		return item;

	}

	/**
	 * Reads one outgoing request from recipient and recipientname, read without checks, and marks
	 * the User as awaiting.
	 */
	public static User parseUserReq(Cursor c) {
		if (c == null) {
			return null;
		}

		if (!c.moveToNext()) {
			return null;
		}

		int idx_recipientID = c.getColumnIndex("recipient");
		int idx_recipientName = c
				.getColumnIndex("recipientname");
		int idx_nick = c.getColumnIndex("nic_username");

		User item = new User();
		item.setId(c.getString(idx_recipientID));
		item.setName(c.getString(idx_recipientName));

		if(idx_nick >= 0){
			item.setNicName(c.getString(idx_nick));
		}
		
		item.setIsAwaitingList(true);

		return item;

	}

	/**
	 * Each User gets a media list drawn from the rows after it, as traced in parseUser.
	 */
	public static List<User> parseUsers(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUser(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Drains the cursor into blocked Users through parseUserBlack.
	 */
	public static List<User> parseUsersBlack(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserBlack(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Parses with parseUserNoMedia, marks each User as a broadcast member and logs its name.
	 */
	public static List<User> parseUsersBroadcast(Cursor c){
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserNoMedia(c)) != null) {
			parsed.setBroadcast(true);
			parseds.add(parsed);
			Log.d(TAG, "name:"+parsed.getName());
		}
		return parseds;
	}
	
	/**
	 * Drains the cursor into category Users through parseUserCategory.
	 */
	public static List<User> parseUsersCategory(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserCategory(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Drains the cursor into likers through parseUserLikeConference.
	 */
	public static List<User> parseUsersLikeConference(Cursor c){
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while((parsed = parseUserLikeConference(c)) != null){
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Drains the cursor into Users without media, leaving the cursor past its last row.
	 */
	public static List<User> parseUsersNoMedia(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserNoMedia(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
	
	/**
	 * Same as parseUsersNoMedia, but marks each User as official.
	 */
	public static List<User> parseUsersOfficial(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserNoMedia(c)) != null) {
			parsed.setOfficial(true);
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Drains the cursor into incoming requests through parseUserReceiveReq.
	 */
	public static List<User> parseUsersReceiveReq(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserReceiveReq(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}

	/**
	 * Drains the cursor into outgoing requests, each one marked as awaiting.
	 */
	public static List<User> parseUsersReq(Cursor c) {
		List<User> parseds = new ArrayList<User>();
		User parsed;
		while ((parsed = parseUserReq(c)) != null) {
			parseds.add(parsed);
		}
		return parseds;
	}
}
