/*
 * Builds two int lookup tables, one for CatfishUIBinder.LongMessageOperation and one for
 * CatfishUIBinder.DatabaseRequestOP. In each table, the slot at a constant's ordinal holds a fixed
 * positive label: 1 to 5 in the first table and 1 to 154 in the second. Both arrays are sized from
 * values() when the class is initialized, so every constant present at runtime has an in-range
 * slot, and any slot that is never written keeps Java's default of 0. Each store sits in its own
 * try block, so a constant the loaded enum lacks costs only its own slot. The static block runs
 * once, on first active use of the class, and fills the first table completely before it allocates
 * the second.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishUIBinder;

// Maps enum ordinals to switch case indices; constants missing at runtime are skipped.
class CUIDatabaseRequestExecutorSwitchMaps {

	/**
	 * The length is the number of LongMessageOperation constants in the running JVM, taken from
	 * values() at initialization; with five constants the array has slots 0 to 4. The static block
	 * below writes only labels 1 to 5. A lookup that yields 0 therefore means the constant
	 * received no label, either because no store below names it or because its store threw.
	 */
	static final int[] SWITCH_MAP_LONG_MESSAGE_OPERATION = new int[CatfishUIBinder.LongMessageOperation.values().length];
	/**
	 * This has no initializer, so as a blank static final it must be assigned exactly once inside
	 * the static block. The allocation partway down does that. That allocation must stay ahead of
	 * the first store into this array, because Java rejects reading a blank final before it is
	 * definitely assigned.
	 */
	static final int[] SWITCH_MAP_DATABASE_REQUEST_OP;

	static {

		// Each store gets its own try so that one failed field lookup cannot skip the rest. If all
		// the stores shared one try, the first missing constant would leave every later slot in
		// this table at 0.
		try {
			// Resolving the CONCATEJSONMESSAGE field is the step that can throw NoSuchFieldError,
			// when the loaded enum has no field of that name. The index itself cannot be out of
			// range, because the array length came from values() on the same enum. For example, if
			// this constant had ordinal 2, slot 2 would end up holding 1.
			SWITCH_MAP_LONG_MESSAGE_OPERATION[CatfishUIBinder.LongMessageOperation.CONCATEJSONMESSAGE.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
			// The empty statement leaves the slot at its default 0 and lets initialization go on
			// to the next store. Only NoSuchFieldError is caught. Any other error raised while the
			// enum class initializes escapes this static block and fails initialization of this
			// class.
			;
		}

		try {
			SWITCH_MAP_LONG_MESSAGE_OPERATION[CatfishUIBinder.LongMessageOperation.CREATEJSONMESSAGE_POOL_SENDVIADS.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_LONG_MESSAGE_OPERATION[CatfishUIBinder.LongMessageOperation.CREATEJSONMESSAGE_CHAT_SENDVIADS.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Labels follow the order of the stores in this block, not the order of ordinals.
			// CREATEJSONMESSAGE_POOL maps to 4 wherever it sits among the enum's constants, so
			// reordering the enum changes which slot holds 4 but not the label this constant reads
			// back.
			SWITCH_MAP_LONG_MESSAGE_OPERATION[CatfishUIBinder.LongMessageOperation.CREATEJSONMESSAGE_POOL.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// This is the last LongMessageOperation store, so 5 is the highest label in this
			// table. Each of the five stores names a different constant and writes a different
			// value, so no two slots share a label. Any constant of this enum not named here reads
			// 0.
			SWITCH_MAP_LONG_MESSAGE_OPERATION[CatfishUIBinder.LongMessageOperation.CREATEJSONMESSAGE_CHAT.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
			;
		}

		// The allocation comes only after all five LongMessageOperation stores. Calling values()
		// here also initializes DatabaseRequestOP if that has not already happened, and a failure
		// there is not a NoSuchFieldError, so it propagates. The length again follows the runtime
		// enum: if it had 160 constants, the array would have 160 slots, and at least six of them
		// would stay 0 since only 154 labels are written.
		SWITCH_MAP_DATABASE_REQUEST_OP = new int[CatfishUIBinder.DatabaseRequestOP.values().length];

		try {
			// Numbering restarts at 1 for this table and is independent of the first one, so label
			// 1 here and label 1 above mark unrelated cases. It starts at 1 rather than 0 because
			// 0 already means an untouched slot and cannot double as a real label.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEND_SVGEMOTION.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Labels run in strict sequence with no gaps in the code, so every present constant
			// named in this block gets its own value. Here NOTIFYFRD_NAMEUPDATE takes 2 and the
			// next store takes 3.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NOTIFYFRD_NAMEUPDATE.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NOTIFYFRD_STATUSUPDATE.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NOTIFYFRD_PROFILEUPDATE.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NOTIFYFRD_USERACTIVITYUPDATE.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NIC_PROFILE.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.NIC_PROFILE_UPDATE.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.STORE_NIC_PROFILE_CACHE.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_FRIEND_ALIAS.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Each try repeats the same pattern: look up one field, take its ordinal, and store
			// the next counter value. Adding a constant to the table means adding one more such
			// block with a fresh label. A duplicate label would make two constants
			// indistinguishable to any reader of the array.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.POOL_SET_MUTE.ordinal()] = 10;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.POOL_IS_MUTE.ordinal()] = 11;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CEK_OUR_DATAPROFILE.ordinal()] = 12;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHECK_MESSAGE_AT_TOP.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHANNEL_SYNC_AT_TOP.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CHANNEL_MESSAGES.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_AWAITING_INVITATION_PP.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.IS_OFFICIAL_EXISTS.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_CHANNEL_PROFILE.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_CHAT_DRAFT.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CHAT_DRAFT.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_GROUP_CONV_DRAFT.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_GROUP_CONV_DRAFT.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.EVENT_DIALOG_GET_AVAILABLE.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.EVENT_DIALOG_DISMISS.ordinal()] = 24;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CREATE_TOPIC_CONV.ordinal()] = 25;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHANGE_POOL_TITLE.ordinal()] = 26;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHANGE_POOL_TOPIC_MESSAGE.ordinal()] = 27;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEND_POOL_SLINK.ordinal()] = 28;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.POOL_SET_ADMIN.ordinal()] = 29;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.POOL_CHANGE_TYPE.ordinal()] = 30;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEND_CONV_MESSAGE.ordinal()] = 31;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_TOPICS.ordinal()] = 32;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_TOPICS_WITH_INVITATION.ordinal()] = 33;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_ACTIVE_TOPICS.ordinal()] = 34;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_PENDING_TOPICS.ordinal()] = 35;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_LAST_TIMESTAMP.ordinal()] = 36;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS.ordinal()] = 37;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT.ordinal()] = 38;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS_LATEST.ordinal()] = 39;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS_COUNT.ordinal()] = 40;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CONFERENCE_MEMBER.ordinal()] = 41;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEARCH_CONFERENCE_MEMBER.ordinal()] = 42;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_POOL_LIKE_LIST.ordinal()] = 43;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Suppose UPDATEPOOLSTATUSTOSENT were absent from the loaded enum. The field lookup
			// throws before any store happens, label 44 is written nowhere, and the next block
			// still stores 45 for SET_CONFERENCE_AS_IGNORED. Labels are never renumbered to close
			// such a gap.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATEPOOLSTATUSTOSENT.ordinal()] = 44;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_CONFERENCE_AS_IGNORED.ordinal()] = 45;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DROP_CONFERENCE.ordinal()] = 46;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ACCEPT_CONFERENCE.ordinal()] = 47;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.LEAVE_CONFERENCE.ordinal()] = 48;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_CONFERENCE.ordinal()] = 49;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_INVALID_TOPIC.ordinal()] = 50;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CLEAR_CONFERENCE.ordinal()] = 51;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CLEAR_ALL_CONFERENCE.ordinal()] = 52;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_CONFERENCE.ordinal()] = 53;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// The slot written depends only on AFTERSENDLONGMESSAGE's declared position in
			// DatabaseRequestOP, while the value 54 depends only on its place in this block. The
			// two are tied together solely by this one assignment.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.AFTERSENDLONGMESSAGE.ordinal()] = 54;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_CONFERENCE_MEMBER.ordinal()] = 55;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_BROADCAST_MEMBER.ordinal()] = 56;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADD_BROADCAST_MEMBER.ordinal()] = 57;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DOWNLOAD_CONFERENCE_DATA.ordinal()] = 58;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DOWNLOAD_CHAT_DATA.ordinal()] = 59;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.PROMOTE_FRIEND_IN_CONFERENCE.ordinal()] = 60;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SHARE_PHOTO_IN_CONFERENCE.ordinal()] = 61;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SHARE_PHOTO_IN_MULTI_CONFERENCE.ordinal()] = 62;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEND_POOL_RESPONSE.ordinal()] = 63;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_SERVER_MESSAGE.ordinal()] = 64;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CONF_USERNAMECHAGED.ordinal()] = 65;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_SINGLE_FIZZLINK.ordinal()] = 66;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPLOAD_FIZZLINK_LIST.ordinal()] = 67;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPLOAD_BACKUP_FIZZLINK_LIST.ordinal()] = 68;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_MY_PROFILE.ordinal()] = 69;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// GET_ALL_CONTACTS, GET_CONTACTS_LIKE and GET_CONTACTS_CATEGORY_LIKE take 70, 71 and
			// 72. Because each sits in a separate try, losing the middle one would leave 70 and 72
			// in place with 71 unused.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_CONTACTS.ordinal()] = 70;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CONTACTS_LIKE.ordinal()] = 71;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CONTACTS_CATEGORY_LIKE.ordinal()] = 72;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_USER_CATEGORIES.ordinal()] = 73;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_PENDINGREQ.ordinal()] = 74;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_FRIENDREQ.ordinal()] = 75;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_NOTIFICATION.ordinal()] = 76;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHECK_IS_FRIEND.ordinal()] = 77;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHECK_PROMOTE_NIC.ordinal()] = 78;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.IS_MEMBER_ADMIN.ordinal()] = 79;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADDPENDINGREQ.ordinal()] = 80;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.RESENDINGADDREQ.ordinal()] = 81;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_RECIPIENTNAME_BLACKLISTNIC.ordinal()] = 82;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_RECIPIENTNAME_NICMSG.ordinal()] = 83;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_PENDINGREQ.ordinal()] = 84;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DROP_PENDINGREQ.ordinal()] = 85;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETEPENDINGREQ.ordinal()] = 86;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.IGNORE_FRIEND.ordinal()] = 87;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.IGNORE_ALL_FRIEND.ordinal()] = 88;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ACCEPT_FRIEND_PARTIAL.ordinal()] = 89;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ACCEPT_ALL_FRIEND.ordinal()] = 90;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ACCEPT_FRIEND_COMMIT.ordinal()] = 91;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// The three NIC message reads at 92 to 94 are separate constants with separate labels.
			// Similar names give no shared slot, and the table holds one int per ordinal.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_NIC_MESSAGE.ordinal()] = 92;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_FRIEND_NIC_MESSAGE.ordinal()] = 93;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_NIC_MESSAGE_CONV.ordinal()] = 94;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_NIC_MESSAGE.ordinal()] = 95;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_CONVERSATION.ordinal()] = 96;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_BROADCAST_CONVERSATION.ordinal()] = 97;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_SINGGLE_MESSAGE.ordinal()] = 98;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_STATCOMM_CONVERSATION.ordinal()] = 99;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Label 100 is simply the next counter value. Nothing in this class gives 100 or any
			// other label special meaning; what each number selects is decided wholly by code that
			// reads the table.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_STICKER_AUTOPLAY.ordinal()] = 100;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_STICKER_AUTOPLAYPOOL.ordinal()] = 101;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SETUSERSTATUS_DELETEOLDSTATUS.ordinal()] = 102;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SEND_NIC_MESSAGE.ordinal()] = 103;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.STORE_FIZZLINK_FROM_RECIPIENT.ordinal()] = 104;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_UNREAD_STATUS_COMMENT_COUNT.ordinal()] = 105;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DISABLE_STATUS_BUTTON.ordinal()] = 106;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_RECENTUPDATES.ordinal()] = 107;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_RECENTUPDATES_WITH_LIMIT.ordinal()] = 108;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_RECENTUPDATES_SPECIFIC_NAME.ordinal()] = 109;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_RECENTUPDATES_UP_TO_ID.ordinal()] = 110;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_ALL_RECENTUPDATES.ordinal()] = 111;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_FRIEND.ordinal()] = 112;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.MULTIPLE_DELETE_FRIEND.ordinal()] = 113;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.MULTIPLE_MOVE_FRIEND.ordinal()] = 114;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// A slot written here is never changed again within this class. Only the static block
			// assigns elements, and it names each DatabaseRequestOP constant once, so no later
			// store can overwrite SET_MESSAGES_AS_READ's 115.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_MESSAGES_AS_READ.ordinal()] = 115;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_STATCOMM_AS_READ.ordinal()] = 116;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_DATA_PROFILE.ordinal()] = 117;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_DOWNLOADED_USER_ACTIVITY.ordinal()] = 118;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIENDPROFILE.ordinal()] = 119;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_PHONECONTACT_PROFILE.ordinal()] = 120;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_USER_ACTIVITY.ordinal()] = 121;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_PROFILE.ordinal()] = 122;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_PROFILE_BYUSER.ordinal()] = 123;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SET_POOL_DISCUSS_AS_READ.ordinal()] = 124;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_CHAT.ordinal()] = 125;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_ALL_CHAT.ordinal()] = 126;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_ALL_STATUSCOM.ordinal()] = 127;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CHILD_GROUP_CONTACT.ordinal()] = 128;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.REFRESH_ALL_GROUP_CONTACT.ordinal()] = 129;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_GROUP_CONTACT.ordinal()] = 130;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// To read a label, index by the constant's ordinal:
			// SWITCH_MAP_DATABASE_REQUEST_OP[DatabaseRequestOP.ADD_CATEGORY.ordinal()] yields 131
			// if this store ran and 0 if its lookup threw.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADD_CATEGORY.ordinal()] = 131;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.MOVE_TO_CATEGORY.ordinal()] = 132;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.REMOVE_FROM_CATEGORY.ordinal()] = 133;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.REMOVE_MULTIPLE_FROM_CATEGORY.ordinal()] = 134;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.REMOVE_FROM_MULTIPLE_CATEGORY.ordinal()] = 135;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADD_TO_CATEGORY.ordinal()] = 136;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADD_MULTIPLE_TO_CATEGORY.ordinal()] = 137;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.ADD_TO_MULTIPLE_CATEGORY.ordinal()] = 138;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_CHAT_MULTIMEDIA.ordinal()] = 139;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Ordinals are not null-sensitive here, because ordinal() is always called on an enum
			// constant field that the JVM has resolved. Failure can come only from that
			// resolution, never from a null receiver.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_SINGLE_DISCUSS.ordinal()] = 140;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_SINGLE_MESSAGE.ordinal()] = 141;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_ALL_MULTIMEDIA_DATA_POOL.ordinal()] = 142;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.DELETE_CATEGORY.ordinal()] = 143;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_REQUESTER_PROFILE.ordinal()] = 144;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_ALL_FRIENDS.ordinal()] = 145;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_STATUS_FRIENDS.ordinal()] = 146;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_PHOTO_FRIENDS.ordinal()] = 147;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_PHOTOUPDATE_MARK.ordinal()] = 148;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_STATUSUPDATE_MARK.ordinal()] = 149;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_LINK_PREVIEW_FROM_UPDATES_DATA.ordinal()] = 150;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// Long constant names make no difference to the table.
			// CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE takes one int slot like every other constant and
			// maps to 151.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE.ordinal()] = 151;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.SAVE_TO_MY_FIZZLINK.ordinal()] = 152;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// BACKUP_SAVED_FIZZLINK takes 153, one below the final label. A reader cannot tell
			// from a 0 whether this constant is missing from the enum or only unnamed here, since
			// both cases leave the slot untouched.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.BACKUP_SAVED_FIZZLINK.ordinal()] = 153;
		} catch (final NoSuchFieldError e) {
			;
		}

		try {
			// This is the final store. Labels 1 through 154 are each used once on distinct
			// constants, so when every lookup succeeds, exactly 154 slots are nonzero and every
			// remaining slot of the array holds 0.
			SWITCH_MAP_DATABASE_REQUEST_OP[CatfishUIBinder.DatabaseRequestOP.GET_FRIEND_NOT_ON_CATEGORY.ordinal()] = 154;
		} catch (final NoSuchFieldError e) {
			;
		}

	}
}
