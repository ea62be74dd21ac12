package com.bradera.service;

/**
 * Holds the request paths, request parameter keys and numeric codes of the server protocol. It has
 * only static constants and no behaviour. Several paths and keys repeat the same string, so two
 * constants with equal values are not always the same request or field.
 */
public class CatfishRESTAPI {
	private static final String TAG = "CatfishRESTAPI";
	
	public static final String ORGANIZATION_ID_BRADERA = "7F8C";
	public static final String ORGANIZATION_ID_ALBUS = "7FBF";

	
	/**
	 * Selects which of the two organization IDs above is active. It is a compile-time constant, so
	 * Java inlines it into every class that reads it, and a change takes effect only when those
	 * classes are recompiled too. The same holds for every public static final String and int
	 * here.
	 */
	public static final String ORGANIZATION_ID = ORGANIZATION_ID_BRADERA;
	private static final int STICKERSTORE_VERSION = 2;
	
	private static final int MAX_CONN_DURATION_REUSE = 60;
	private static final int MAX_CONN_IDLE_TIME = 0;
	private static final String CATFISHREQ_PINGSERVER = "/fishping";
	private static final String CATFISHREQ_REGISTERPHONE = "/registerphone";
	/**
	 * REQUESTPROFILE, PINGFRIEND, ACCEPTFRIEND, DELETEFRIEND, DELETEPENDINGFRIEND, NFIWRITING,
	 * NFIDELIVERED and NFIREAD all hold "/notify", so the path alone does not tell these requests
	 * apart. Changing one of them moves only that request; the others stay on "/notify".
	 */
	private static final String CATFISHREQ_REQUESTPROFILE = "/notify";
	private static final String CATFISHREQ_PINGFRIEND = "/notify";
	/**
	 * Holds the same path as CATFISHREQ_SENDMESSAGE, so a friend request goes to the
	 * message-sending endpoint.
	 */
	private static final String CATFISHREQ_REQUESTFRIEND = "/sendmessage";
	private static final String CATFISHREQ_ACCEPTFRIEND = "/notify";
	private static final String CATFISHREQ_DELETEFRIEND = "/notify";
	private static final String CATFISHREQ_DELETEPENDINGFRIEND = "/notify";
	private static final String CATFISHREQ_GETMESSAGES = "/getmessages";
	private static final String CATFISHREQ_GETMESSAGES_WITHRDCOUNTER = "/getmsgtrz";
	private static final String CATFISHREQ_GETPROFILEINFO = "/getprofileinfo";
	private static final String CATFISHREQ_GETUSERACTIVITY = "/useract_get";
	private static final String CATFISHREQ_SETUSERACTIVITY = "/useract_set";
	private static final String CATFISHREQ_SETUSERNAME = "/setusername";
	private static final String CATFISHREQ_SETUSERSTATUS = "/setuserstatus";
	private static final String CATFISHREQ_SENDMESSAGE = "/sendmessage";
	private static final String CATFISHREQ_SENDMESSAGE_STICKER = "/stcr_sendsticker";
	private static final String CATFISHREQ_CONFERENCE_CREATE = "/cfrc_create_nojoin";
	private static final String CATFISHREQ_CONFERENCE_INVITE = "/cfrc_invite";
	private static final String CATFISHREQ_CONFERENCE_SENDMESSAGE = "/cfrc_sendmessage";
	private static final String CATFISHREQ_CONFERENCE_SENDMESSAGE_STICKER = "/stcr_cfrc_sendsticker";
	private static final String CATFISHREQ_CONFERENCE_LEAVE = "/cfrc_leave";
	private static final String CATFISHREQ_CONFERENCE_GETMESSAGES = "/cfrc_getmessages";
	private static final String CATFISHREQ_CONFERENCE_GETMESSAGESZ = "/cfrc_getmessagesz";
	private static final String CATFISHREQ_CONFERENCE_GETMEMBERLIST = "/cfrc_getmemberlst";
	private static final String CATFISHREQ_CONFERENCE_GETMEMBERLISTDETAIL = "/cfrc_getmemberlstdetail";
	private static final String CATFISHREQ_CONFERENCE_GETTOPICMESSAGE = "/cfrc_gettopicmsg";
	private static final String CATFISHREQ_CONFERENCE_DROP = "/cfrc_drop";
	private static final String CATFISHREQ_CONFERENCE_DELETEMEMBER = "/cfrc_delmember";
	/**
	 * CATFISHREQ_NFINAMEUPDATE and CATFISHREQ_NFISTATUSUPDATE below hold this same "/sendbcast"
	 * path, so all three go to one endpoint.
	 */
	private static final String CATFISHREQ_SENDBCASTMESSAGE = "/sendbcast";
	private static final String CATFISHREQ_NFIWRITING = "/notify";
	/**
	 * "/notifybcast" differs from the "/notify" used by the other NFI requests, so photo update
	 * notices go to their own path.
	 */
	private static final String CATFISHREQ_NFIPHOTOUPDATE = "/notifybcast";
	private static final String CATFISHREQ_UPDATEPHOTO = "/updatephoto";
	private static final String CATFISHREQ_SETPHOTOFINISH = "/photocomplete";
	private static final String CATFISHREQ_PHOTODELETE = "/photodelete";
	private static final String CATFISHREQ_DLOADDATACHUNK = "/getusrdata";
	private static final String CATFISHREQ_UPLOADDATACHUNK = "/storeusrdata";
	private static final String CATFISHREQ_GETDATAINFO = "/usrdatainfo";
	private static final String CATFISHREQ_SETDSDATANAME = "/setdsname";
	
	private static final String CATFISHREQ_PRIV_SET_UID = "/priv_set_uid";
	private static final String CATFISHREQ_PRIV_GET_UID = "/priv_get_uid";
	private static final String CATFISHREQ_PRIV_GET_ALL_INFO = "/priv_get_info";
	private static final String CATFISHREQ_PRIV_CREATE = "/priv_create";
	private static final String CATFISHREQ_PRIV_DEL_ALL = "/priv_del_all";
	private static final String CATFISHREQ_PRIV_CHANGE_GROUP_TYPE = "/priv_change_type";
	private static final String CATFISHREQ_PRIV_GET_GROUP_TYPE = "/priv_get_type";
	private static final String CATFISHREQ_PRIV_INVITE_USER = "/priv_invite_user";
	private static final String CATFISHREQ_PRIV_ACCEPT_GROUP = "/priv_accept_group";
	private static final String CATFISHREQ_PRIV_KICK_USER = "/priv_kick_user";
	private static final String CATFISHREQ_GETSLINKDATAINFO ="/getusrslinkinfo";
	private static final String CATFISHREQ_GETSLINKDATANAME = "/getdsname";
	
	private static final String CATFISHREQ_FRIENDLIST_BCAST = "/friendlistbcast";
	private static final String CATFISHREQ_FRIENDLIST_SET = "/friendlistset";
	private static final String CATFISHREQ_FRIENDLIST_GETINFO = "/friendlistgetinfo";
	
	private static final String CATFISHREQ_PINMAN_REGS = "/pinman_regs";
	private static final String CATFISHREQ_PINMAN_PINEXISTS = "/pinman_pinexists";
	private static final String CATFISHREQ_PINMAN_DEVIDISREG ="/pinman_devidisreg";
	private static final String CATFISHREQ_PINMAN_GENERATEPIN = "/pingen_getpin";
	private static final String CATFISHREQ_PINMAN_CHANGEUSERKEY = "/pinman_changekey";
	private static final String CATFISHREQ_PINMAN_GETPINDEVID = "/pinman_pinfromdev";
	
	private static final String CATFISHREQ_STICKER = "/getsticker";
	private static final String CATFISHREQ_STICKERINFO = "/getstickerinfo";
	private static final String CATFISHREQ_STICKERPACKAGE = "/getstickerpackage";
	private static final String CATFISHREQ_STICKERPACKAGEINFO = "/getstickerpackageinfo";

	private static final String CATFISHREQ_GETSERVERSETTING = "/serversettingget";
	private static final String CATFISHREQ_DEVICECHECK = "/check_device";
	private static final String CATFISHREQ_NFINAMEUPDATE = "/sendbcast";
	private static final String CATFISHREQ_NFISTATUSUPDATE = "/sendbcast";
	private static final String CATFISHREQ_NFIDELIVERED = "/notify";
	private static final String CATFISHREQ_NFIREAD = "/notify";
	private static final String CATFISHREQ_SENDBYTE = "/sendbyte";
	private static final String CATFISHREQ_SLINK = "/getusrslink";
	private static final String CATFISHREQ_SLINK_DATA = "/getusrdataslink";
	private static final String CATFISHREQ_FRIENDLIST_BCAST_STICKER = "/stcr_sendsticker_status";

	private static final String CATFISHREQ_GETUSERPHOTO = "/getuserphoto";
	private static final String CATFISHREQ_USRGRP_CREATE = "/usrgrpcreate";
	private static final String CATFISHREQ_USRGRP_JOIN = "/usrgrpjoin";
	private static final String CATFISHREQ_USRGRP_INVITE = "/usrgrpinvite";
	private static final String CATFISHREQ_USRGRP_DELETE = "/usrgrpdelete";
	private static final String CATFISHREQ_USRGRP_GETINFO = "/usrgrpgetinfo";
	private static final String CATFISHREQ_USRGRP_LEAVE = "/usrgrpleave";
	private static final String CATFISHREQ_USRGRP_SENDMESSAGE = "/usrgrpsendmessage"; 
	private static final String CATFISHREQ_GETARENA_LOGO = "/arena_getlogo";
	private static final String CATFISHREQ_GETARENA_CATEGORIES = "/arena_getcategories";
	private static final String CATFISHREQ_CHECK_USERID_TYPE = "/username_check_userid_type";
	private static final String CATFISHREQ_FIF_ADS = "/not_yet";
	private static final String CATFISHREQ_GETARENA_ITEMS = "/arena_getitems";
	private static final String CATFISHREQ_GETADVIEW = "/adviewrequest";
	private static final String CATFISHREQ_ADCLICK = "/adviewclick";
	private static final String CATFISHREQ_GETARENA_PREVIEW = "/arena_getpreview";
	private static final String CATFISHREQ_REGISTER_ACCOUNT = "/register_bradera";
	private static final String CATFISHREQ_REGISTER_WITH_PHONENUMBER ="/register_bradera_byphone";
	/**
	 * Same path as CATFISHREQ_RESEND_EMAIL_ACTIVATION_CODE below. Both constants reach one
	 * endpoint.
	 */
	private static final String CATFISHREQ_RESEND_ACTIVATION ="/resend_activation_code";
	private static final String CATFISHREQ_LOGIN_ACCOUNT = "/verify";
	private static final String CATFISHREQ_REGISTER_CHANGE_EMAIL_PASSWORD = "/change_userkey"; 
	private static final String CATFISHREQ_NOTIFY_TO_VERIFY_NUMBER = "/sync_send_verification";
	private static final String CATFISHREQ_VERIFY_NUMBER_FOR_REGISTER = "/sync_verify_number";
	private static final String CATFISHREQ_NIC_CREATE_USERNAME = "/username_set_username";
	private static final String CATFISHREQ_CREATE_USERNAME_WITH_SESS = "/username_set_with_session";
	private static final String CATFISHREQ_GET_NIC_FROM_USERNAME = "/username_get_nic_username";
	private static final String CATFISHREQ_NIC_GET_USERNAME = "/username_get_username";
	private static final String CATFISHREQ_GET_ACCOUNT_INFO_WITH_PHONE = "/get_account_info_with_phone";
	private static final String CATFISHREQ_GET_ACCOUNT_INFO_WITH_NIC = "/get_account_info_with_nic";
	private static final String CATFISHREQ_EMAILREG_GENERAL = "/register_general";
	private static final String CATFISHREQ_EMAILREG_EXCLUSIVE = "/register_exco";
	private static final String CATFISHREQ_EMAILREG_COBRAND = "/register_co";
	private static final String CATFISHREQ_P2P_OPENCHANNEL = "/p2popenchannel";
	private static final String CATFISHREQ_P2P_GETCHINFO = "/p2pchannelinfo";
	private static final String CATFISHREQ_P2P_COMMITBLOCK = "/p2pcommit";
	private static final String CATFISHREQ_P2P_STORE = "/p2pstore";
	private static final String CATFISHREQ_P2P_GETDATA = "/p2pget";
	private static final String CATFISHREQ_GET_REPO = "/repo_get";	
	private static final String CATFISHREQ_REPOINFO = "/repo_getinfo";
	private static final String CATFISHREQ_REGISTER_UPDATE_USER_PROFILE = "/update_user_profile";
	private static final String CATFISHREQ_GETUSERDATAPROFILE = "/getpfitag";
	private static final String CATFISHREQ_SETUSERDATAPROFILE = "/setpfitag";
	private static final String CATFISHREQ_ARENA_CHECK_TOKEN_CATEGORY = "/arena_check_token_category";
	private static final String CATFISHREQ_ARENA_CHECK_TOKEN_ITEM= "/arena_check_token_item";
	private static final String CATFISHREQ_UPDATE_NIC="/update_nic";
	private static final String CATFISHREQ_GET_DEVICE_MESSAGE = "/pinman_getdevmessage";
	private static final String CATFISHREQ_CHECK_DEVICE_MESSAGE = "/pinman_checkdevmessage";
	private static final String CATFISHREQ_RESET_PASSWORD= "/reset_userkey";
	private static final String CATFISHREQ_RESET_PASSWORD_ACTIVATION = "/update_userkey";
	private static final String CATFISHREQ_REGISTER_EMAIL_ACCOUNT = "/update_user_email";
	private static final String CATFISHREQ_RESEND_EMAIL_ACTIVATION_CODE = "/resend_activation_code"; 
	private static final String CATFISHREQ_GETFRIENDPIN= "/friendlistget";
	private static final String CATFISHREQ_ACTIVATE_USER = "/activate";
	private static final String CATFISHREQ_SESSION_GET_NEW = "/session_get_new";
	private static final String CATFISHREQ_SESSION_COMMIT = "/session_commit";
	
	private static final String CF_FACEBOOK_CONNECT ="/connect_facebook";
	private static final String CF_FACEBOOK_DISCONNECT = "/disconnect_facebook";
	private static final String CF_CHECK_EMAILS = "/check_emails";
	private static final String CF_CHECK_PHONES = "/check_phones";
	private static final String CF_CHECK_FBIDS = "/check_fbids";
	private static final String CF_ADD_PHONE = "/add_phone";
	private static final String CF_PING = "/ping";
	private static final String CF_SESSION = "session";
	private static final String IS_FACEBOOK_CONNECTED = "/isconnected";
	
	private static final String CF_DATEBORN = "dateborn";
	private static final String CF_PLACEBORN = "placeborn";
	private static final String CF_SEX = "sex";
	private static final String CF_COUNTRY = "country";
	private static final String CF_HASH = "hash";
	private static final String CF_PHONE = "phone";
	private static final String CF_CUSTOMID = "customid";
	private static final String CF_TYPEID = "type_id";
	private static final String CF_CHANNELID = "channelid";
	private static final String CF_VERIFICATION_CODE = "vercode";
	
	//Compact request parameter keys
	public static final String CFCOMPACT_CONTEXT = "c";
	private static final String CFCOMPACT_PHOTOSIZE = "p";
	public static final String CFCOMPACT_USERKEY = "userkey";
	public static final String CFCOMPACT_NIC ="nic"; 
	public static final String CFCOMPACT_EMAIL ="email";
	public static final String CFCOMPACT_NEWUSERKEY = "newuserkey";
	public static final String CFCOMPACT_IMEI = "imei";
	private static final String CFCOMPACT_ORGID = "orgid";
	private static final String CFCOMPACT_USERNAME = "un";
	private static final String CFCOMPACT_NUMBER = "nu";
	private static final String CFCOMPACT_RECIPIENTS = "rs";
	private static final String CFCOMPACT_RECIPIENT = "r";
	private static final String CFCOMPACT_USERSTATUS = "us";
	private static final String CFCOMPACT_USERPIN = "u";
	private static final String CFCOMPACT_FRIENDPIN = "f";
	private static final String CFCOMPACT_MESSAGE = "m";
	public static final String CFCOMPACT_STICKERIDS = "is";
	private static final String CFCOMPACT_TITLE = "ti";
	private static final String CFCOMPACT_CATEGORY = "ca";
	private static final String CFCOMPACT_SUB_CATEGORY = "sc";
	/**
	 * "lc" is also the value of CFCOMPACT_STICKERLOOPCOUNT. A single parameter set cannot hold a
	 * locale and a loop count under separate keys.
	 */
	private static final String CFCOMPACT_LOCALE = "lc";
	private static final String CFCOMPACT_PREVIEW_SIZE = "pz";
	/**
	 * "it" is also the value of CFCOMPACT_IMAGETYPE. An item ID and an image type cannot be sent
	 * side by side under separate keys.
	 */
	private static final String CFCOMPACT_ITEM_ID = "it";
	/**
	 * "st" is also the value of CFCOMPACT_SUBTYPE, so a start value and a subtype share one key.
	 */
	private static final String CFCOMPACT_START = "st";
	private static final String CFCOMPACT_END = "en";
	private static final String CFCOMPACT_REVIEW_COUNT = "rc";
	private static final String CFCOMPACT_TOKEN_RESULT = "tr";
	private static final String CFCOMPACT_SLINK = "zl";
	private static final String CFCOMPACT_DATASIZE = "dz";
	private static final String CFCOMPACT_BYTESTART = "b";
	private static final String CFCOMPACT_BYTEEND = "e";
	private static final String CFCOMPACT_PUBLISHER = "pb";
	private static final String CFCOMPACT_LOGO_SIZE = "lz";
	private static final String CFCOMPACT_SCREEN_SIZE = "sz";
	private static final String CFCOMPACT_IMAGETYPE = "it";
	/**
	 * "dc" is also the value of CFCOMPACT_RDCOUNTER. A download count and a read counter cannot
	 * travel as two keys in one request.
	 */
	private static final String CFCOMPACT_DOWNLOAD_COUNT = "dc";
	private static final String CFCOMPACT_MESSAGETYPE = "mt";
	private static final String CFCOMPACT_SUBTYPE = "st";
	private static final String CFCOMPACT_RDCOUNTER = "dc";
	private static final String CFCOMPACT_MESSAGESEQ = "mq";
	private static final String CFCOMPACT_SEQUENCE="sq";
	private static final String CFCOMPACT_SESSION = "ss";
	private static final String CFCOMPACT_OBJECTSEQ = "oq";
	private static final String CFCOMPACT_USERSTATUSSEQ = "xq";
	private static final String CFCOMPACT_OBJECTOWNER = "ow";
	public static final String CFCOMPACT_STICKERCOUNT ="cn";
	public static final String CFCOMPACT_STICKERPACKAGEID = "pk";
	public static final String CFCOMPACT_STICKERPACKAGENAME = "pn";
	public static final String CFCOMPACT_STICKERPACKAGEICONID = "pi";
	public static final String CFCOMPACT_STICKERPACKAGEVERSION = "v";
	public static final String CFCOMPACT_STICKERPACKAGEDESC ="pd";
	public static final String CFCOMPACT_STICKERPACKAGEPUBLISHER = "pp";
	public static final String CFCOMPACT_STICKERFORMATTYPE = "ft";
	public static final String CFCOMPACT_STICKERPACKAGETYPE = "pt";
	public static final String CFCOMPACT_STICKERPACKAGEPRICE ="pr";
	public static final String CFCOMPACT_STICKERID ="id";
	public static final String CFCOMPACT_STICKERFRAMECOUNT="fc";
	public static final String CFCOMPACT_STICKERFRAMEINDEX = "fi";
	public static final String CFCOMPACT_STICKERFRAMEDURATION = "fd";
	public static final String CFCOMPACT_STICKERTYPE= "ty";
	public static final String CFCOMPACT_STICKERLOOPCOUNT ="lc";
	private static final String CFCOMPACT_STORAGEKEY="key";
	private static final String CFCOMPACT_STORAGEDATANAME="dataname";
	private static final String CFCOMPACT_STORAGENEWDATA="newdata";
	/**
	 * Same key string as CFCOMPACT_NIC, so storage requests and account requests name this field
	 * identically.
	 */
	private static final String CFCOMPACT_STORAGENIC="nic";
	private static final String CFCOMPACT_STORAGEDATA="data";
	//Server protocol error codes
	public static final int PROTO_ERROR_PIN_ALLREADYEXISTS = 74;
	/**
	 * Each number is the server's own error code, not a client-chosen one. Changing a value here
	 * breaks the match against what the server returns without any compile error.
	 */
	public static final int PROTO_ERROR_DEVICEID_ALREADYREGISTERED = 87;
	public static final int PROTO_ERROR_NOTFOUND = 9;
	//Image types
	public static final int IMAGE_TYPE_JPEG = 1;
	/**
	 * Image type numbers run 1 to 3, one per format, and none is zero. Keep them distinct so a
	 * number maps back to one format.
	 */
	public static final int IMAGE_TYPE_PNG = 2;
	public static final int IMAGE_TYPE_GIF = 3;

	//Streamtype
	public static final int P2P_STREAM_PHOTO = 1;
	/**
	 * Stream type numbers run 1 to 6 with no gaps and no zero. Adding a type needs a number not
	 * already in this range.
	 */
	public static final int P2P_STREAM_AUDIO = 2;
	public static final int P2P_STREAM_VIDEO = 3;
	public static final int P2P_STREAM_VOICE = 4;
	public static final int P2P_STREAM_DATA = 5;
	public static final int P2P_STREAM_LONGMESSAGE = 6;
	
	//SHORTENER URL
	private static final String CF_GET_SHORTLINK_INFO = "/url_get_info";
	private static final String CF_SHORTEN_FIZZLINK = "/url_set";
	private static final String FIZZLINK_GETSTREAM_INFO = "/fzsti";
	private static final String FIZZLINK_GETSTREAM_THUMBNAIL = "/thumb";
	private static final String FIZZLINK_SERVICE = "/dlfizzlink";
	private static final String FIZZLINK_SECURE_SERVICE = "/fzstream";
	
	//Data storage
	public static final String STORAGE_API_VERSION = "/v1.0";
	public static final String STORAGE_POOL = "/conference";
	public static final String STORAGE_CHANNEL = "/channel";
	public static final String STORAGE_PROFILE = "/profile";
	public static final String STORAGE_GETDATACOUNT = "/datastorage_get_data_count";
	public static final String STORAGE_GETDATAALL = "/datastorage_get_data_all";
	public static final String STORAGE_GETDATABYKEY = "/datastorage_get_data_bykey";
	public static final String STORAGE_GETDATABYRANGE = "/datastorage_get_data_byrange";
	public static final String STORAGE_INSERTDATA = "/datastorage_insert_data";
	public static final String STORAGE_UPDATEDATA = "/datastorage_update_data";
	public static final String STORAGE_DELETEDATA ="/datastorage_delete_data";
	
	//Phone sync
	private static final String CF_SYNC_GET_DATA = "/sync_phone_get_data";
	private static final String CF_SYNC_INSERT_DATA = "/sync_phone_insert_data";
	private static final String CF_SYNC_COMMIT_DATA = "/sync_phone_commit_data";
	private static final String CF_SYNC_CHECK_HASH_STAMP = "/sync_phone_checking";
	
	//Sticker store
	private static final String CF_GET_STICKER_STORE_LIST = "/stckr_store_get_sticker_list_all";
	private static final String CF_GET_STICKER_DATA_INSTALL = "/stckr_download_sticker";
	private static final String CF_GET_STICKER_DESCRIPTION = "/stckr_get_sticker_desc";
	private static final String CF_GET_STICKER_RECEIVE_ID = "/stckr_sending_sticker";
	
	
	//Message Channel
	private static final String CHANNEL_SUBSCRIBE = "/user_channel_subscribe";
	private static final String CHANNEL_UNSUBSCRIBE = "/user_channel_unsubscribe";
	private static final String CHANNEL_CHECK_IS_MEMBER ="/user_channel_check_membership";
	private static final String CHANNEL_GET_PROFILE = "/user_channel_get_profile";
	private static final String CHANNEL_GET_SUBSCRIBED_MSGS ="/user_channel_get_message";
	private static final String CHANNEL_GET_WELCOME_MESSAGE = "/user_channel_get_welcome_message_bybroadcast";
	private static final String CHANNEL_GET_SUBSCRIBED_MSGS_COUNT = "/user_channel_get_message_count";
	private static final String CHANNEL_GET_MSGS_BY_POS = "/user_channel_get_message_byposition";
	
	/**
	 * 256 * 1024 = 262144 bytes. This upper bound must stay above MIN_CHUNKSIZE_TO_FALL (8 * 1024
	 * = 8192 bytes), which leaves a 32-fold range for the chunk size.
	 */
	private static final int MAX_CHUNKSIZE_TO_GROW = 256*1024; 	//we will grow the chunk size to 256K byte
	private static final int MIN_CHUNKSIZE_TO_FALL = 8*1024;	//we will shrink the chunk size to 8K
	
}
