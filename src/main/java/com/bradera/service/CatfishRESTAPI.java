package com.bradera.service;

import bradera.crypto.cipher.HybridCipher;
import com.bradera.util.Log;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import java.net.URISyntaxException;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.json.JSONArray;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerMessageObject;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.model.SyncObject;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import org.apache.http.client.utils.URLEncodedUtils;
import com.bradera.crypto.CryptoV2;
import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.localstorage.WriteChunkRunnable;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import org.apache.http.Header;
import java.util.List;
import org.apache.http.StatusLine;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import org.apache.http.conn.ClientConnectionManager;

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
	

    private final static String server_cert_v2 = "-----BEGIN CERTIFICATE-----\n" +
            "MIICVTCCAb4CCQCfnJ2gkVu2oDANBgkqhkiG9w0BAQUFADBvMQswCQYDVQQGEwJJ\n" +
            "RDETMBEGA1UECAwKSmF3YSBUaW11cjERMA8GA1UEBwwIU3VyYWJheWExJzAlBgNV\n" +
            "BAoMHlBULiBEdW5pYWNhdGZpc2ggS3JlYXRpZiBNZWRpYTEPMA0GA1UEAwwGQ2F0\n" +
            "Zml6MB4XDTE0MDEyNzEzNDc0N1oXDTQzMDQyNTEzNDc0N1owbzELMAkGA1UEBhMC\n" +
            "SUQxEzARBgNVBAgMCkphd2EgVGltdXIxETAPBgNVBAcMCFN1cmFiYXlhMScwJQYD\n" +
            "VQQKDB5QVC4gRHVuaWFjYXRmaXNoIEtyZWF0aWYgTWVkaWExDzANBgNVBAMMBkNh\n" +
            "dGZpejCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuJ/IGpw7SHlSA9xZPL85\n" +
            "JqX5SxAYNm97h9tcve8R2OaqrKQF3eq5U8PFUHRyQSkXj/VFwGGx4GRXyiv27wPl\n" +
            "UvkZC5vUOl5/gq9csyJ/ep5zoceaejoqlyHVUwurz2XbSWS1XvrpmMV8iry4xWXL\n" +
            "EDekoRgJqsZIBeGiMkjQCm8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQBVl9NcCEXw\n" +
            "JtqwpMbGyUQbf7VtKVTuI9y4B7LWMjUtpo14H7hXIjzI/MwZsXO+kZ2RrZi0aBSe\n" +
            "XBGeAkCqs4iZ21uuESmJmuKfWDEqJY06k4WMHq5vmbr5MlgX2b8C6C9ooFdFe4Hd\n" +
            "I8jgwTLDjymgvdoziiQ2qAfqIO9cR9Gh6g==\n" +
            "-----END CERTIFICATE-----\n";

    private DefaultHttpClient clientconn = null;
    private final static Object mWaitingLock = new Object();
    private final static Object mKeystoreLock = new Object();
    private static KeyStore trusted = null;
    private static long unique_monotonic_sequence = 0;

    /**
     * This method used to convert the servers certificate to KeyStore format to be used by SSL.
     * REST API has two method of communicating with server, Secure (SSL) and NonSecure (NoSSL).
     * Errors are swallowed; the KeyStore instance (possibly not loaded) or null is returned.
     */
    private static KeyStore ConvertCerToBKS(InputStream instream, String a_id, char[] passwd) {
        KeyStore keyStore = null;

        try{
            keyStore = KeyStore.getInstance("PKCS12");

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(instream);

            keyStore.load(null, null);
            keyStore.setCertificateEntry(a_id, cert);
        } catch (Exception e) {
        }

        return keyStore;
    }

    /**
     * This method converts the InputStream response body from server into String
     */
    protected static String convertResponsebodyToString(InputStream cryptogramresponse){
        BufferedReader bufferedReadingResponse = new BufferedReader(new InputStreamReader(cryptogramresponse));
        String line = null;
        StringBuilder cryptogram = new StringBuilder();
        try {
            while ((line = bufferedReadingResponse.readLine()) != null) {
                cryptogram.append(line);
            }
            return cryptogram.toString();
        } catch (EOFException eofApp){
                /* Do Nothing */
        } catch (java.lang.IndexOutOfBoundsException appException) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        } catch (IOException appException) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        } finally {
            try {
                cryptogramresponse.close();
            } catch (IOException appException) {
                Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString() + ": IGNORE");
            }
        }

        return null;
    }

    private static String convertZipResponsebodyToString(InputStream response) {
        ZipEntry zipEntry = null;

        try {
            ZipInputStream cryptogramzipresponse = new ZipInputStream(response);

            while ((zipEntry = cryptogramzipresponse.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    break;
                } else {
                    cryptogramzipresponse.closeEntry();
                }
            }

            if (zipEntry != null) {
                return convertResponsebodyToString(cryptogramzipresponse);
            } else {
                Log.d("CatfishRESTAPI", "FAIL TO GET FILE IN ZIP STREAM");
                cryptogramzipresponse.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return null;
    }

    private CatfishResult executeByteMessagePOST(URI server, byte[] bytecryptogram) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(new ByteArrayEntity(bytecryptogram));
            response = httpclient.execute(post);

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeDataChunkPOST(URI server, byte[] cryptogram, int length, boolean securemode) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            if(securemode){
                httpclient = newClientConn();
            } else {
                server = changeToNonSecureServerUri(server);
                httpclient = newNonSecureClientConn();
            }

            InputStreamEntity dataChunk;
            HttpPost post = newRequestPOST();
            ByteArrayInputStream bis = new ByteArrayInputStream(cryptogram, 0, length);

            post.setURI(server);
            dataChunk = new InputStreamEntity(bis, length);

            post.setEntity(dataChunk);
            response = httpclient.execute(post);

            Log.d("CatfishRESTAPI", "executeDataChunkPOST: " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataChunkPostResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetSLinkDataStorageInfoPOST(HybridCipher decipher, URI server,
                                                             String slinkdatastoragekey) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            StringEntity nameValuePairs = new StringEntity(slinkdatastoragekey);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingSlinkDataInfoResponse(decipher, response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetSLinkDataStorageNamePOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                return parsingSlinkDataNameResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetDataStorageInfoPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());

            entity = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(entity);

            response = httpclient.execute(post);
            parameter.clear();

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataStorageInfoResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetAdvInfoPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());
            entity = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(entity);

            response = httpclient.execute(post);
            parameter.clear();

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataStorageInfoResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeOnewayPOST(URI server, ArrayList<? extends NameValuePair> parameter) {
        UrlEncodedFormEntity nameValuePairs = null;
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            nameValuePairs = new UrlEncodedFormEntity(parameter);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            parameter.clear();

            entity = response.getEntity();
            if (entity != null) {
                entity.consumeContent();
            }

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executePOST(URI server, ArrayList<? extends NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            Log.d("CatfishRESTAPI", "tmorin executePOST: " + parameter.toString());
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            Log.d("CatfishRESTAPI", "tmorin executePOSTURL: " + post.getRequestLine().getUri());

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executePOSTNotSecure(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newNonSecureClientConn();
            HttpPost post = newRequestPOST();
            server = changeToNonSecureServerUri(server);
            post.setURI(server);
            post.setEntity(nameValuePairs);

            Log.d("CatfishRESTAPI", "executePOSTURL: " + post.getRequestLine().getUri());

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeP2PPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);
            response = httpclient.execute(post);
            parameter.clear();

            if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else if(response.getStatusLine().getStatusCode() == 200){
                return parsingP2PResponse(response);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeP2PPOST(URI server, byte[] cryptogram, boolean securemode) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            if(securemode){
                httpclient = newClientConn();
            } else {
                server = changeToNonSecureServerUri(server);
                httpclient = newNonSecureClientConn();
            }

            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(new ByteArrayEntity(cryptogram));
            response = httpclient.execute(post);

            if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else if(response.getStatusLine().getStatusCode() == 200){
                return parsingP2PResponse(response);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
	/**
	 * POST API.
	 */
    private CatfishResult executePhotoChunkPOST(URI uri, byte[] photochunk, int chunksize, boolean isSSL_OK){
		try{
			DefaultHttpClient httpclient = null;
			if(isSSL_OK){
				httpclient = newClientConn();
			}
			else{
				uri = changeToNonSecureServerUri(uri);
				httpclient = newNonSecureClientConn();
			}
			HttpPost httppost = newRequestPOST();
			
			ByteArrayInputStream chunk_stream = new ByteArrayInputStream(photochunk, 0, chunksize);
			httppost.setURI(uri);
			httppost.setEntity(new InputStreamEntity(chunk_stream , chunksize));
			HttpResponse response = httpclient.execute(httppost);			
			Log.d("CatfishRESTAPI", "RC="+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				Log.d("CatfishRESTAPI", "Chunk sent. Parsing response");
				return parsingPhotoChunkPostResponse(response);
			}
			else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
					response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
                HttpEntity entity = response.getEntity();
                if (entity != null) entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);				
			}
		}catch(ClientProtocolException e){
		}catch(AssertionError error){			
			error.printStackTrace();
		}catch (Exception ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" +ex.toString());						
		}
		Log.d("CatfishRESTAPI", "Chunk fail to sent");
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
    private CatfishResult executePOSTSyncContact(URI uri, ArrayList<? extends NameValuePair> nameValuePairs, byte[] data){
		try{			
			Log.d("CatfishRESTAPI", "executePOSTSyncContact: " + nameValuePairs.toString());
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			DefaultHttpClient httpclient = newClientConn(); 
			HttpPost httppost = newRequestPOST();
			httppost.setURI(uri);
			httppost.setEntity(form);
			if(data != null){
				ByteArrayInputStream chunk_stream = new ByteArrayInputStream(data);
				httppost.setEntity(new InputStreamEntity(chunk_stream , data.length));
				Log.d("CatfishRESTAPI", ">>> large datas:" + data+" ... "+data.length);
			}
			Log.d("CatfishRESTAPI", "executePOSTSyncContactURL: " + httppost.getRequestLine().getUri());
			HttpResponse response = httpclient.execute(httppost);
			nameValuePairs.clear();
			//Checking response 
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				Log.d("CatfishRESTAPI", "executePOSTSyncContact OK: Parsing Response");
				return parsingSyncContactResponse(response);
			}
			else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
					response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
				Log.d("CatfishRESTAPI", "executePOSTSyncContact Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);				
			}
		}catch(ClientProtocolException e){
		}catch(AssertionError error){			
			error.printStackTrace();
		}catch (Exception ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" +ex.toString());						
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	static public int fallbackChunkSize(int chunk_size){
		int shrink_chunk_size = chunk_size / 4;
		if(shrink_chunk_size <= 8192){
			Log.d("CatfishRESTAPI", "SHRINK CHUNKS TO (MIN)" + 8192);
			return 8192;
		}
		Log.d("CatfishRESTAPI", "SHRINK CHUNKS TO " + shrink_chunk_size);
		return shrink_chunk_size;
	}
	static public int growChunkSize(int chunk_size){
		int grow_chunk_size = chunk_size;
		if( grow_chunk_size >= (256 * 1024)){
			Log.d("CatfishRESTAPI", "GROW CHUNKS TO (MAX)" + (256 * 1024));
			return (256 * 1024);
		}
		grow_chunk_size = grow_chunk_size * 2;
		Log.d("CatfishRESTAPI", "GROW CHUNKS TO " + grow_chunk_size);
		return grow_chunk_size;
	}
	
	private URI newHttpServerURI(String server){
		URI uri = null;
		try{
			uri = new URI("http://" + server);
		}catch(URISyntaxException ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			return null;
		}
		Log.d("CatfishRESTAPI", "Server: " + uri);
		return uri;
	}
	private URI newServerURI(String server){
		URI uri = null;
		try{
			// test server is reached without SSL
			if (CatfishService.SERVER_TEST != null) {
				uri = new URI("http://" + server);
			} else {
				uri = new URI("https://" + server);
			}
		}catch(URISyntaxException ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			return null;
		}
		Log.d("CatfishRESTAPI", "Server: " + uri);
		return uri;
	}
    private SSLSocketFactory newSslSocketFactory() { 
    	try { 
    		String str_cert = "-----BEGIN CERTIFICATE-----\nMIICVTCCAb4CCQCfnJ2gkVu2oDANBgkqhkiG9w0BAQUFADBvMQswCQYDVQQGEwJJ\nRDETMBEGA1UECAwKSmF3YSBUaW11cjERMA8GA1UEBwwIU3VyYWJheWExJzAlBgNV\nBAoMHlBULiBEdW5pYWNhdGZpc2ggS3JlYXRpZiBNZWRpYTEPMA0GA1UEAwwGQ2F0\nZml6MB4XDTE0MDEyNzEzNDc0N1oXDTQzMDQyNTEzNDc0N1owbzELMAkGA1UEBhMC\nSUQxEzARBgNVBAgMCkphd2EgVGltdXIxETAPBgNVBAcMCFN1cmFiYXlhMScwJQYD\nVQQKDB5QVC4gRHVuaWFjYXRmaXNoIEtyZWF0aWYgTWVkaWExDzANBgNVBAMMBkNh\ndGZpejCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuJ/IGpw7SHlSA9xZPL85\nJqX5SxAYNm97h9tcve8R2OaqrKQF3eq5U8PFUHRyQSkXj/VFwGGx4GRXyiv27wPl\nUvkZC5vUOl5/gq9csyJ/ep5zoceaejoqlyHVUwurz2XbSWS1XvrpmMV8iry4xWXL\nEDekoRgJqsZIBeGiMkjQCm8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQBVl9NcCEXw\nJtqwpMbGyUQbf7VtKVTuI9y4B7LWMjUtpo14H7hXIjzI/MwZsXO+kZ2RrZi0aBSe\nXBGeAkCqs4iZ21uuESmJmuKfWDEqJY06k4WMHq5vmbr5MlgX2b8C6C9ooFdFe4Hd\nI8jgwTLDjymgvdoziiQ2qAfqIO9cR9Gh6g==\n-----END CERTIFICATE-----\n";
    		if(trusted == null){
    			synchronized(mKeystoreLock) {   						
    				final InputStream cacert = new ByteArrayInputStream(str_cert.getBytes());
    				trusted = ConvertCerToBKS(cacert, "Bradera", null);
    				try{
    					cacert.close();
    				}
    				catch(IOException ex){
    					Log.e("CatfishRESTAPI", "ERROR ="+ex.getMessage());
    				}
    			} 
    		}
		    SSLSocketFactory factory = new SSLSocketFactory(trusted); 
		    factory.setHostnameVerifier( SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER ); 
		    return factory; 
		} catch (Exception ex) { 
			Log.e("CatfishRESTAPI", "ERROR ="+ex.getMessage());
		    return null; 
		} 
    } 
    private CatfishResult parsingChannelResponse(HttpResponse response){
		try{
			HttpEntity entity = response.getEntity();			
			String st_data = EntityUtils.toString(entity);	
	        if (entity != null) entity.consumeContent();
			//CHANNEL PROFILE RESPONSE
			JSONObject json = new JSONObject(st_data);			
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				Log.d("CatfishRESTAPI", "... parsingGetChannelProfileResponse: " + success.toString());
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				if(success.has("name")){
					int_result.channelName = success.get("name").toString();
				}
				if(success.has("desc")){
					int_result.channelDesc = success.get("desc").toString();
				}
				if(success.has("pic")){
					int_result.channelPic = success.get("pic").toString();
				}
				if(success.has("username")){
					int_result.channelUserId = success.get("username").toString();
				}
				if(success.has("region")){
					int_result.channelRegion = success.get("region").toString();
				}
				if(success.has("channeltype")){
					int_result.channelType = success.getInt("channeltype");
				}
				if(success.has("channelemail")){
					int_result.channelEmail = success.get("channelemail").toString();
				}
				if(success.has("timestamp")){
					int_result.timestamp = success.getLong("timestamp");
				}
				if(success.has("messagecount")){
					int_result.count = success.getInt("messagecount");
				}
				if(success.has("message")){
					int_result.message = success.getString("message");
				}
				if(success.has("messagestartkey")){
					int_result.object_sequence = success.getLong("messagestartkey");
				}
				return int_result;
			}
			Log.d("CatfishRESTAPI", "... !!!parsingGetChannelProfileResponse failed");
			// not returned: falls through to SOMEERROR
			new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		}catch(Exception ex){			
			shutdownConnectionManager();
			// not returned: falls through to SOMEERROR
			new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataChunkPostResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
		    //CHUNK POST RESPONSE
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
	        Log.d("CatfishRESTAPI", "Chunk Response:" + json.toString());
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.chunksize = success.getInt("chunksize");
				int_result.datasize = success.getInt("datasize");
				int_result.bytestart = success.getInt("bytestart");
				int_result.byteend = success.getInt("byteend");
			    int_result.object_sequence = success.getLong("objsequence");
				return int_result;
			}
			else if(json.has("error")){
				JSONObject error = json.getJSONObject("error");
				if( error.has("code") ){
					if(error.getInt("code") == 134){
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}				
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataProfileResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        if (entity != null) entity.consumeContent();
	        Log.e("CatfishRESTAPI", "Messages DATA PROFILE:" + st_data);
			//DATA PROFILE RESPONSE
			JSONObject json = new JSONObject(st_data);
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = success.getString("pin");
				if(success.has("timestamp")){
					int_result.timestamp = success.getLong("timestamp");
				}
				else{
					int_result.timestamp = 0L;
				}
				int_result.data_json = success.has("tagdata") ? success.getString("tagdata") : " ";
				return int_result;
			}
			if(json.has("notfound")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			if(!json.has("error")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			JSONObject error = json.getJSONObject("error");
			if(!error.has("code")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			if(error.getInt("code") == 9){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataStorageInfoResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
	        Log.d("CatfishRESTAPI", "Datastorage Info Response:" + json.toString());
			if(json.has("datastorageinfo")){
				JSONObject info = json.getJSONObject("datastorageinfo");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = info.getString("userpin");
				int_result.object_sequence = info.getLong("objsequence");
				int_result.datasize = info.getInt("datasize");
				int_result.currentdatasize = info.getInt("size");
				return int_result;
			}
			else if(json.has("error")){
				JSONObject error = json.getJSONObject("error");
				if( error.has("code") ){
					if(error.getInt("code") == 9){
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
					}
				}				
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataStorageResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        if (entity != null) entity.consumeContent();
	        Log.e("CatfishRESTAPI", "Messages Data Storage:" + st_data);
			JSONObject json = new JSONObject(st_data);
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				// only code 0 counts as success
				if(!(success.has("code") && success.getInt("code") == 0)){
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				if(success.has("message")){
					int_result.message = success.getString("message");
				}
				if(success.has("nic")){
					int_result.userpin = success.getString("nic");
				}
				if(success.has("keymetadata")){
					int_result.keymeta = success.getString("keymetadata");
				}
				if(success.has("keydata")){
					int_result.keydata = success.getString("keydata");
				}
				if(success.has("data")){
					int_result.data = success.getString("data");
				}
				if(success.has("datacount")){
					int_result.count = success.getInt("datacount");
				}
				if(success.has("count")){
					int_result.count = success.getInt("count");
				}
				return int_result;
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDeviceCheckResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        Log.d("CatfishRESTAPI", "Device check response: " + st_data);
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = success.getString("nic");
				int_result.code = success.getInt("code");
				int_result.status = success.getInt("status");
				return int_result;
			}
		}catch(JSONException ex){
			Log.e("CatfishRESTAPI", "server send invalid response: " + ex.toString());
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "exception on parsing device check: " + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }


	/*****************************************
	 * parsingFifAdsResponse
	 *
	 */
	private CatfishResult parsingFifAdsResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("ads"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				JSONArray facebooks = jsonobject.getJSONArray("ads");
				int faclen = facebooks.length();
				ArrayList<CatfishService.AdsHelper> adsList = new ArrayList<>();
				for (int index = 0; index < faclen; index++)
				{
					JSONObject child = facebooks.getJSONObject(index);
					CatfishService.AdsHelper ads = new CatfishService.AdsHelper();
					// Get ID
					if (child.has("id") == true) {
						// Fields absent from an entry keep the AdsHelper defaults. An entry is
						// added even when all of them are missing.
						ads.ads_id = child.getInt("id");
					}
					if (child.has("pos")) {
						ads.ads_pos = child.getInt("pos");
					}
					if (child.has("uri")) {
						ads.ads_uri = child.getString("uri");
					}
					if (child.has("img-url")) {
						ads.ads_img_url = child.getString("img-url");
					}
					if (child.has("img-size")) {
						ads.ads_img_size = child.getLong("img-size");
					}
					if (child.has("exp-count")) {
						ads.ads_expcount = child.getInt("exp-count");
					}
					adsList.add(ads);
				}
				services.adsLists = adsList;
				return services;
			}
			else if (jsonobject.has("ver"))
			{
				// A "ver" reply counts as success but has no ads list set.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				return services;				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	/*****************************************
	 * parsingFifAppsResponse
	 *
	 */
	private CatfishResult parsingFifAppsResponse(HttpResponse parserresponse, int type)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null) {
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("apps"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				JSONArray facebooks = jsonobject.getJSONArray("apps");
				int faclen = facebooks.length();
				ArrayList<CatfishService.AppsHelper> appsList = new ArrayList<>();
				for (int index = 0; index < faclen; index++)
				{
					JSONObject child = facebooks.getJSONObject(index);
					CatfishService.AppsHelper apps = new CatfishService.AppsHelper();
					// Get ID
					if (child.has("id") == true) {
						apps.apps_id = child.getInt("id");
					}
					if (child.has("name")) {
						apps.name = child.getString("name");
					}
					if (child.has("icon")) {
						apps.icon_url = child.getString("icon");
					}
					if (child.has("ps-url")) {
						apps.ps_url = child.getString("ps-url");
					}
					if (child.has("pkg-name")) {
						apps.packagename = child.getString("pkg-name");
					}
					if (child.has("priv")) {
						apps.priv = child.getInt("priv");
					}
					// The caller's type is stamped on every entry, because the response does not
					// carry one.
					apps.apps_type = type;
					appsList.add(apps);
				}
				services.appsLists = appsList;
				return services;
			}
			else if (jsonobject.has("return"))
			{
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				String result = jsonobject.getString("return");
				// The match is exact and case-sensitive, so anything other than "success" gives
				// status 0. The result status itself is still SUCCESS.
				if (result.compareTo("success") == 0) {
					services.status = 1;
				} else {
					services.status = 0;	
				}
				return services;				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	
	/*****************************************
	 * parsingGetPinToRestoreResponse
	 *
	 */
	private CatfishResult parsingGetPinToRestoreResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			Log.d("CatfishRESTAPI", "Response: " + jsonresponse);
			if (entity != null) {
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("success"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
				// "userpin" and "longpin" are optional, so either may be left unset on a success
				// result.
				JSONObject pinrestore = jsonobject.getJSONObject("success");
				
				if (pinrestore.has("userpin")) {
					services.userpin = pinrestore.getString("userpin");
				}
				if (pinrestore.has("longpin")) {
					services.longpin = pinrestore.getString("longpin");
				}
				return services;
			}
			else if (jsonobject.has("error"))
			{
				// Parsing Error. Check the error for what type of errror is this
				JSONObject errorobject = jsonobject.getJSONObject("error");
				String errortype = errorobject.getString("context");
				// An error whose context is "pinmangetpinfromdev" and that carries a userpin is
				// treated as success with only userpin set. Every other error falls through to
				// SOMEERROR.
				if (errortype.compareTo("pinmangetpinfromdev") == 0)
				{
					if (errorobject.has("userpin"))
					{
						// Create result
						CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
						services.userpin = errorobject.getString("userpin");
						return services;
					}
				}
			}
			else if (jsonobject.has("exception"))
			{
				// An "exception" body is reported as FAILURE and, like a thrown exception, shuts
				// down the connection manager.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
				shutdownConnectionManager();
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
			
		// An unrecognized body, or an error that was not handled above, also shuts down the
		// connection manager before returning SOMEERROR.
		shutdownConnectionManager();
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	
	private CatfishResult parsingGetMessagesResponse(HttpResponse parserresponse, boolean compressedLongmsg)
	{
		
		try
		{
			// Get Response and Entity
			
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse;

			// HttpEntity reports -1 when the length is unknown, so a response without a declared
			// length is also returned as EMPTY here, before any bytes are read.
			if ((entity!=null) && (entity.getContentLength()<=0))
			{
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse NULL CONTENT --- ");
				entity.consumeContent();
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				return services;
			}
			
			if (compressedLongmsg) {
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse with zlib --- ");
				// Raw deflate stream without zlib header
				InflaterInputStream decompresser = new InflaterInputStream(entity.getContent(), new Inflater(true));
				try {
					jsonresponse = convertResponsebodyToString(decompresser);
				}
				catch (Exception et)
				{
					Log.e("CatfishRESTAPI", "Error decoding catfish stream");
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
					return services;
				}
				finally
				{
					decompresser.close();
				}
				
			} else {
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse --- ");
				jsonresponse = convertResponsebodyToString(entity.getContent());
			}

			if (entity != null) {
				entity.consumeContent();
			}
			
			// A null body is reported as EMPTY instead of letting the JSONObject constructor
			// throw.
			if (jsonresponse == null) {
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				return services;
			}
			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			Log.d("CatfishRESTAPI", "Messages GetMessages:" + jsonobject.toString());
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("messages"))
			{

				// Get Success Object
				JSONArray messages = jsonobject.getJSONArray("messages");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				
				// Set rdcounter
				if (jsonobject.has("rdcounter")) {
					// The top-level rdcounter belongs to the result. Each message's own rdcounter
					// defaults to 0 when it is absent.
					services.rdcounter = jsonobject.getLong("rdcounter");
				}
				
				
				// Get messages
				int resultlen = messages.length();
				for (int index = 0; index < resultlen; index++)
				{
					JSONObject child = messages.getJSONObject(index);
					// One local sequence is drawn per message, in array order, before that
					// message's fields are read.
					long seq = uniqueMonotonicSequence();
					String sendername;
					long objsequence;
					String objowner;
					long rdcounter;
					long fileDataSequence;
					int submessagetype;
					
					// "messagetype" is required for every message, while "stype" defaults to 0.
					int messagetype = child.getInt("messagetype");
										
					if (child.has("stype")) {
						submessagetype = child.getInt("stype");
					} else {
						submessagetype = 0;
					}
					
					CatfishMessageObject message = null;
					// The wire "messagetype" is used as an ordinal of MessageType, so reordering
					// or inserting enum constants changes how every stored type is decoded. A
					// value outside the enum's range throws, and the catch below turns the whole
					// batch into FAILURE.
					MessageType msgType = MessageType.values()[messagetype];
					switch (msgType) {
						case BCASTCONFERENCE_LONGMESSAGE:
						case BCASTCONFERENCE_VIDEO:
							objsequence = 0;
							if (child.has("objsequence"))
								objsequence = child.getLong("objsequence");
							
							objowner = null;
							if (child.has("objectowner"))
								objowner = child.getString("objectowner");
							
							sendername = null;
							if (child.has("sendername"))
								sendername = child.getString("sendername");

							rdcounter = 0;
							if (child.has("rdcounter"))
								rdcounter = child.getLong("rdcounter");

							// For long messages and video, the file data sequence is the message's
							// own "sequence".
							fileDataSequence = child.getLong("sequence");
							message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter, fileDataSequence);
							break;
						case P2PCHANNELOPEN:
						case P2PDATAREADY:
						case P2PDATADELIVERED:
						case P2PENDOFDATA:
							// Every P2P field is read with a throwing getter, so one message
							// missing channelid, chunksize, bytestart, byteend or sequence fails
							// the entire response.
							message = CatfishMessageObject.obtain(child.getString("sender"), messagetype, submessagetype, child.getLong("channelid"), child.getInt("chunksize"), child.getInt("bytestart"), child.getInt("byteend"), child.getLong("sequence"), seq);
							break;
						default:
							objsequence = 0;
							if (child.has("objsequence"))
								objsequence = child.getLong("objsequence");
							
							objowner = null;
							if (child.has("objectowner"))
								objowner = child.getString("objectowner");
							
							sendername = null;
							if (child.has("sendername"))
								sendername = child.getString("sendername");

							rdcounter = 0;
							if (child.has("rdcounter"))
								rdcounter = child.getLong("rdcounter");

							// Only here does "dataseq" supply the file data sequence. Without it,
							// the overload that takes no file data sequence is used.
							if (child.has("dataseq")) {
								fileDataSequence = child.getLong("dataseq");
								message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter, fileDataSequence);	
							} else {
								message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter);
							}
							break;
					}
					
					// Every switch branch assigns a message or throws, so a null is never added
					// here.
					services.addMessage(message);
					
				}
				
				return services;
			}
			else if (jsonobject.has("empty"))
			{
				// An "empty" reply is still a distinct outcome from an unrecognized body, and it
				// can carry rdcounter too.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				// Set rdcounter
				if (jsonobject.has("rdcounter")) {
					services.rdcounter = jsonobject.getLong("rdcounter");
				}
				return services;				
				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unlike most parsers here, an unrecognized body also shuts down the connection manager.
		shutdownConnectionManager();
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetFriendListResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("friendlist"))
			{

				// Get Success Object
				JSONObject facebooks = jsonobject.getJSONObject("friendlist");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
								
				// Get nama semua temen
				if (facebooks.has("list"))
				{
					String friendlist = facebooks.getString("list");
					// split drops trailing empty strings but keeps the rest: "a,b," gives two
					// names, and an empty "list" gives one empty name.
					String[] friends = friendlist.split(",");
					for(String friend:friends)
					{
						services.addMessage(CatfishMessageObject.obtain(friend));
					}
				}
				
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		

	}
	
	private CatfishResult parsingGetMemberListResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("confrcmemberinfo"))
			{
				// Get Member list
				JSONObject results = jsonobject.getJSONObject("confrcmemberinfo");
				// "members" is required inside "confrcmemberinfo".
				JSONArray memberinfo = results.getJSONArray("members");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
								
				// These four counts are required. If any is missing, the getter throws and the
				// whole response becomes FAILURE.
				services.total_member = results.getInt("totalmember");
				services.block_count = results.getInt("blockcount");
				services.block_num = results.getInt("blocknum");
				services.cur_member = results.getInt("curmember");
				
				
				// Get nama semua temen
				int membercount = memberinfo.length();
				for (int i = 0; i < membercount; i++)
				{
					JSONObject member = memberinfo.getJSONObject(i);
					String username = null;
					String userpin = null;

					if (member.has("pin"))
					{
						userpin = member.getString("pin");
					}
					
					if (member.has("name"))
					{
						username = member.getString("name");
					}
					
					// Names of length 0 or 1 are skipped. The pin may be null for a name that is
					// kept.
					if (username != null &&
						username.length() > 1)
					{
						services.addMessage(CatfishMessageObject.obtain(userpin, username));
					}
				}
				
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetGroupPrivilegeResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			if (entity != null)
			{
				entity.consumeContent();
			}

			// The raw body is logged before parsing, so a malformed body still shows up in the
			// log.
			Log.e("CatfishRESTAPI", "Messages Group Privilege:" + jsonresponse);
			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("success"))
			{
				JSONObject ceksuccess = jsonobject.getJSONObject("success");
				boolean isSuccess = false;
				if (ceksuccess.has("code")) {
					// Success requires "code" to be present and equal to 0. A missing code counts
					// as failure.
					if (ceksuccess.getInt("code") == 0) {
						isSuccess = true;
					}
				}

				if (isSuccess == false) {
					// Get Result Object
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
					
					if (ceksuccess.has("privilegekey"))
					{
						services.groupid = ceksuccess.getString("privilegekey");
					}

					if (ceksuccess.has("userid"))
					{
						services.userpin = ceksuccess.getString("userid");
					}

					return services;

				} else {
					
					// Get Result Object
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
					
					if (ceksuccess.has("privilegetype"))
					{
						services.grouptype = ceksuccess.getInt("privilegetype");
					}
	
					if (ceksuccess.has("privilegekey"))
					{
						services.groupid = ceksuccess.getString("privilegekey");
					}
					
					if (ceksuccess.has("userid"))
					{
						services.userpin = ceksuccess.getString("userid");
					}
	
					if (ceksuccess.has("membercount"))
					{
						services.number_of_member = ceksuccess.getInt("membercount");
					}
	
					if (ceksuccess.has("members"))
					{
						services.data_json = ceksuccess.getString("members");
						
					}
					
					if (ceksuccess.has("privilege"))
					{
						services.dataType = ceksuccess.getInt("privilege");
						
					}
	
					return services;

				}
				
				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetSlinkResponse(HttpResponse parserresponse)
	{
		try
		{
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null)
			{
				entity.consumeContent();
			}
			if (jsonobject.has("success"))
			{
				JSONObject success = jsonobject.getJSONObject("success");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				// "slink" is required. Without it, the response becomes FAILURE, not SOMEERROR.
				services.slink = success.getString("slink");
				Log.d("CatfishRESTAPI", "slink " + services.slink );
				return services;
			}
		}
		catch(Exception e)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
	}

	/**
	 * Parses a nic/user-name reply. Code 0 or 1 inside "success" counts as success. Any other code
	 * gives SOMEERROR with the code in dataType, and a "success" without "code" gives SOMEERROR
	 * with dataType unset. A body with no "success" also gives SOMEERROR. Any exception shuts the
	 * connection manager and gives FAILURE.
	 */
	private CatfishResult parsingNicUserNameResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			
			// the body carries the session, so it is not written to the log
			Log.e("CatfishRESTAPI","Messages Nic User name received");
	    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
	    	
			// got the return json
	        int responsCode;
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		boolean success_registerFriend = false;
	    		// responsCode is reset to 0 here only for the log line below. Without a "code" key
	    		// success_registerFriend stays false, so a missing code counts as an error, not as
	    		// code 0.
	    		responsCode=0;
	    		if( success.has("code"))
	    		{
	    			responsCode = success.getInt("code");
	    			if(responsCode ==0 || responsCode == 1)
	    			{
	    				success_registerFriend = true;  
	    			}
	    		}
		        Log.d("CatfishRESTAPI", "Code is:"+responsCode);
	    		if(!success_registerFriend)
	    		{
		        	CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		        	if(success.has("code"))
		        	{
		        		result.dataType = success.getInt("code");
		        		Log.d("CatfishRESTAPI", "error ambil code:"+result.dataType);
		        	}
		        	return result;
	        	}
	    		
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		if( success.has("session"))
		        {
		        	result.session = success.getString("session");
		        }
		        if( success.has("username"))
		        {
		        	result.username = success.getString("username");
		        }    
		        
		        if( success.has("nic"))
		        {
		        	result.userpin = success.getString("nic");
		        } 
		        // When both "nic" and "friendnic" are present, "friendnic" is read last and wins
		        // in userpin.
		        if( success.has("friendnic"))
		        {
		        	result.userpin = success.getString("friendnic");
		        } 
		        if( success.has("type"))
		        {
		        	result.dataType = success.getInt("type");
		        }     
	        	// Order matters: "code" is read after "type" and replaces dataType. This path is
	        	// reached only when code is present, so dataType here always ends as 0 or 1.
	        	if( success.has("code"))
	        	{
	        		result.dataType = success.getInt("code");
	        		Log.d("CatfishRESTAPI", "success: ambil code:"+result.dataType);
	        	}
		        return result;
	    	}
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	}

	/**
	 * Parses a peer-to-peer reply. "success" is checked first, then "p2pchannelinfo", then
	 * "p2pwaitblock", and the first key present decides. Any other body gives SOMEERROR. Every
	 * channel-info and wait-block field is required: a missing one throws, and the catch shuts the
	 * connection manager and returns FAILURE.
	 */
	private CatfishResult parsingP2PResponse(HttpResponse response)
	{
		String messagesString;
		JSONObject messages;
		HttpEntity entity;
		
		try
		{
			
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			messages = new JSONObject(messagesString);
			if (entity != null) 
				entity.consumeContent();
	    	
			Log.d("CatfishRESTAPI","Messages:"+messages.toString());
	    	// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		return result;    		
		        
	    	}
	    	else if(messages.has("p2pchannelinfo"))
	    	{
	    		JSONObject p2pchannelinfo = messages.getJSONObject("p2pchannelinfo");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		        result.p2p_senderpin = p2pchannelinfo.getString("sender");
		        result.p2p_datasize = p2pchannelinfo.getInt("datasize");
		        result.p2p_channelid = p2pchannelinfo.getLong("channelid");
		        result.p2p_timestamp = p2pchannelinfo.getLong("timestamp");
		        result.p2p_dataname = p2pchannelinfo.getString("dataname");
		        result.p2p_binarystream_type = p2pchannelinfo.getInt("binarystream_type");
		        return result;
	    	}
	    	else if(messages.has("p2pwaitblock"))
	    	{
	    		JSONObject p2pwaitblock = messages.getJSONObject("p2pwaitblock");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);	
		        result.bytestart = p2pwaitblock.getInt("bytestart");
		        // The result fields differ from the JSON keys: "lastbytestored" goes to byteend
		        // and "lastbyteread" to byteread.
		        result.byteend = p2pwaitblock.getInt("lastbytestored");
		        result.byteread = p2pwaitblock.getInt("lastbyteread");
		        result.chunksize = 0;
		        return result;
	    	}
	    	else
	    	{
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
    /**
     * Parses a photo-chunk upload reply. Only "success" yields SUCCESS, and all four size fields
     * are then required. "error" and "exception" return SOMEERROR without shutting the connection
     * manager. A body with none of these keys, or any exception, shuts it down and returns
     * FAILURE.
     */
    private CatfishResult parsingPhotoChunkPostResponse(HttpResponse response)
	{
		String messagesString;
		JSONObject messages;
		HttpEntity entity;
		
		try
		{
			
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			messages = new JSONObject(messagesString);
			if (entity != null) 
				entity.consumeContent();
	    	
			Log.d("CatfishRESTAPI","Chunk Response:"+messages.toString());
	    	// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		result.chunksize = success.getInt("chunksize");
		        result.photosize = success.getInt("photosize");
		        result.bytestart = success.getInt("bytestart");
		        result.byteend = success.getInt("byteend");
	    		return result;    		
		        
	    	}
	    	else if(messages.has("error"))
	    	{	    		
	    		Log.d("CatfishRESTAPI","Server Error");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
	    	else if(messages.has("exception"))
	    	{	    		
	    		Log.d("CatfishRESTAPI","Server Exception");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
		}
		catch (Exception exception)
	    {
			// There is no return here, so a parse failure continues to the shared shutdown and
			// FAILURE below.
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());	
	    }
		
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}

    /**
     * Parses PIN-manager replies. The "context" string inside "success" decides which fields are
     * copied. An unknown context still returns SUCCESS with no fields set, and a missing "context"
     * throws and becomes FAILURE. Every non-success outcome shuts the connection manager before
     * returning; the success path does not.
     */
    private CatfishResult parsingPinManagerResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
	    	if(messages.has("success"))
	    	{
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				JSONObject success = messages.getJSONObject("success");
	    		if(success.getString("context").compareTo("pinmanregister")==0)
				{
					result.longpin = success.getString("longpin");
				}// for pin generator
				else if(success.getString("context").compareTo("pingen")==0)
				{
					result.userpin = success.getString("pin10d");
				}// for get pin info
				else if(success.getString("context").compareTo("pinmangetpinfromdev")==0)
				{
					result.userpin = success.getString("userpin");
					result.longpin = success.getString("userlongpin");
				}// for change user key
				else if(success.getString("context").compareTo("pinmanchangeuserkey")==0)
				{
					result.longpin = success.getString("longpin");
				}
				else if(success.getString("context").compareTo("pinmangetdevmessage")==0)
				{
					// Only an ACCOUNT message is added, matched by enum ordinal, so reordering
					// MessageType changes which number matches. Any other type still returns
					// SUCCESS with no message.
					if(success.getInt("messagetype") == MessageType.ACCOUNT.ordinal())
					{
						CatfishMessageObject catfishMessageObject = new CatfishMessageObject();
						catfishMessageObject.userpin = success.getString("userpin");
						catfishMessageObject.userkey = success.getString("userkey");
						catfishMessageObject.longpin = success.getString("userlongpin");
						catfishMessageObject.messagetype = MessageType.ACCOUNT;
						result.addMessage(catfishMessageObject);
					}					
				}
				return result;
	    	}
	    	else if(messages.has("notfound"))
			{
	    		shutdownConnectionManager();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				// An "error" without "code" throws and ends as FAILURE. Codes other than 87 and 74
				// fall through to SOMEERROR.
				if(errors.getInt("code")==87)// untuk device id sudah terdaftar	
				{
					shutdownConnectionManager();
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_DEVICEID_ALREADYREGISTERED);
				}
				else if(errors.getInt("code")==74)// pin sudah tersedia
				{
					shutdownConnectionManager();
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_PIN_ALLREADYEXISTS);
				}
			}
			else if(messages.has("exception"))
			{
	        	shutdownConnectionManager();
	        	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
			}
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}

    /**
     * Parses object-repository info. Size, objname and mimetype are each optional, and a missing
     * key leaves that field at its default. Outside the catch, no outcome here shuts the
     * connection manager.
     */
    private CatfishResult parsingRepoInfoResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
			// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		if(success.has("size"))
	    		{
			        result.datasize = success.getInt("size");
	    		}
	    		if(success.has("objname"))
	    		{
		    		result.obyek_name = success.getString("objname");
	    		}
	    		if(success.has("mimetype"))
	    		{
		    		result.mime_type = success.getString("mimetype");
	    		}
	    		
	    		return result;
	    		
	    	}
	    	else if(messages.has("notfound"))
			{
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				if(!errors.has("code"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				// Error code 9 maps to NOTFOUND, the same as a top-level "notfound". Any other
				// code gives SOMEERROR.
				if(errors.getInt("code") == 9)// user not found
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
	   /**
	    * Parses a user profile. "pin", "userstatusseq", "photo", "size" and "currsize" are
	    * required, and a missing one throws and becomes FAILURE. A missing "name" or "status"
	    * becomes a single space rather than null.
	    */
	   private CatfishResult parsingProfileInfoResponse(HttpResponse response)
		{
			String messagesString;
			HttpEntity entity;
			try
			{
				entity = response.getEntity();
				String subject = convertResponsebodyToString(entity.getContent());
				messagesString = subject;
				if (entity != null) {
					entity.consumeContent();
				}

				Log.d("CatfishRESTAPI","Messages ProfileInfoResponse:"+messagesString);
		    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
                // got the return json
		    	if(messages.has("userprofile"))
		    	{
		    		JSONObject userprofile = messages.getJSONObject("userprofile");
		    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		    		result.userpin = userprofile.getString("pin");
		    		
		    		if(userprofile.has("name"))
		    		{
		    			result.username = userprofile.getString("name");
		    		}
		    		else
		    		{
		    			result.username = " ";
		    		}
		    		
		    		if(userprofile.has("status"))
		    		{
		    			result.userstatus = userprofile.getString("status");
		    		}
		    		else
		    		{
		    			result.userstatus = " ";
		    		}
		    		result.object_sequence = userprofile.getLong("userstatusseq");
		    		result.photoavailable = false;
		    		// "photo" is compared twice. A value other than "available" or "incomplete"
		    		// leaves both flags false, and the two can never both be true.
		    		if(userprofile.getString("photo").compareTo("available")==0)
		    		{
		    			result.photoavailable = true;
		    		}
		    		result.photoincomplete = false;
		    		if(userprofile.getString("photo").compareTo("incomplete")==0)
		    		{
		    			result.photoincomplete = true;
		    		}
			        result.photosize = userprofile.getInt("size");
			        result.photocurrentsize = userprofile.getInt("currsize");
			        
			        return result;
		    	}
		    	else if(messages.has("notfound"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}				
				else if(messages.has("error"))
				{
					// parsing error code
					JSONObject errors = messages.getJSONObject("error");
					if(!errors.has("code"))
					{
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
					if(errors.getInt("code") == 9)// user not found
					{
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
					}
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			catch (Exception exception)
		    {
				Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
				shutdownConnectionManager();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		    }
		}
    /**
     * Only the presence of "success" matters here; its contents are never read.
     */
    private CatfishResult parsingRegisterPhoneResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			Log.e("CatfishRESTAPI","Messages REGISTER PHONE:"+messagesString);
	    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
	    	
			// got the return json
	    	if(messages.has("success"))
	    	{
				CatfishResult test=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				return test;
	    	}
	    	else if(messages.has("notfound"))
			{
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				if(!errors.has("code"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				if(errors.getInt("code") == 9)// user not found
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
    /**
     * General reply parser. The "success" fields are all optional. "friendlistinfo" requires both
     * userpin and timestamp. Error codes 65, 69 and 70 map to topic-specific statuses. Everything
     * else gives SOMEERROR, and an exception shuts the connection manager and gives FAILURE.
     */
    private CatfishResult parsingResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		Log.d("CatfishRESTAPI","faruk investigate MASUK PARSING RESPONSE");   
		
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			// the body may carry session data, so it is not written to the log
			Log.d("CatfishRESTAPI","Messages received");
			Log.d("CatfishRESTAPI","faruk Messages received");
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
			// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		
	    		if( success.has("timestamp"))
	    		{
			        result.timestamp = success.getLong("timestamp");
	    		}
	    		
	    		String ownerpin=null;
	    		if( success.has("objectowner"))
	    		{
			        ownerpin = success.getString("objectowner");
	    		}
	    		long object_sequence=0;
	    		if( success.has("objsequence"))
	    		{
	    			object_sequence = success.getLong("objsequence");
	    		}
	    		// sequenceid falls back to objsequence, and both default to 0. For example
	    		// {"objsequence":7} gives 7, and adding "sequence":9 gives 9.
	    		long sequenceid=object_sequence;
	    		if( success.has("sequence"))
	    		{
	    			sequenceid = success.getLong("sequence");
	    		}
	    		
	    		// A "message" both becomes a message object carrying sequenceid and owner, and is
	    		// copied to result.message below.
	    		if( success.has("message"))
	    		{
			        CatfishMessageObject messageInfo= CatfishMessageObject.obtain(null,null,success.getString("message"),0,0,0,sequenceid,ownerpin,0,0);
			        result.addMessage(messageInfo);
	    		}
	    		if( success.has("code"))
	    		{
			        result.code = success.getInt("code");
	    		} 
	    		if( success.has("message"))
	    		{
			        result.message = success.getString("message");
	    		} 
	    		if( success.has("status"))
	    		{
			        result.status = success.getInt("status");
	    		} 

	    		if( success.has("nic"))
	    		{
			        result.userpin = success.getString("nic");
	    		} 
	    		if( success.has("session"))
	    		{
			        result.session = success.getString("session");
	    		}
		        if( success.has("newsession"))
		        {
		        	result.newsession = success.getString("newsession");
	    		}
		        if( success.has("email"))
		        {
		        	result.email = success.getString("email");
	    		}
		        if( success.has("phone"))
		        {
		        	result.phone = success.getString("phone");
	    		}
		        return result;
	    	}
	    	else if(messages.has("friendlistinfo"))
	    	{
	    		JSONObject friendlistinfo = messages.getJSONObject("friendlistinfo");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		        result.userpin = friendlistinfo.getString("userpin");
		        result.timestamp = friendlistinfo.getLong("timestamp");
		        return result;
	    	}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				// An "error" without "code" falls through to SOMEERROR, as do unlisted codes.
				if(!errors.has("code"))
				{
					
				}
				else if(errors.getInt("code") == 65)// no such topic
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_TOPIC);
				}
				else if(errors.getInt("code") == 69)// no such member
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_MEMBER_TOPIC);
				}
				else if(errors.getInt("code") == 70)// no such action
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_ACTION_TOPIC);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}

	private CatfishResult parsingServerSettingResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject;
        JSONObject jObjHost;
        JSONArray array, array2, array3, array4;
        JSONObject obj;
        JSONObject jObjSticker, jObjChannel;
        JSONArray arraySticker, arrayChannel;
        int     size;
        CatfishResult catfishResult;
        int     i;
        String  ip, port;
        ArrayList<String>  itemHost = new ArrayList<String>();
        ArrayList<String>  itemPort = new ArrayList<String>();

        try {
            entity = response.getEntity();
            result = convertZipResponsebodyToString(entity.getContent());
            jObject = new JSONObject(result);
            Log.d ("CatfishRESTAPI", "Settings:\n" + result);
            if (entity != null)
                entity.consumeContent();

            if (jObject.has("success")) {
                jObjHost = jObject.getJSONObject("success");
                //Host server
                array = jObjHost.getJSONArray("host");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
                size = array.length();
                itemHost.clear();
                itemPort.clear();
                int     sizeW;
                int     hostWeight;
                for (i = 0; i < size; i++) {
                    obj = array.getJSONObject(i);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    // each valid server is listed once per unit of its weight
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added HOST: " + ip + ":Port: " + port);
                }
                catfishResult.hostName = new String[itemHost.size()];
                catfishResult.hostPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.hostName[i] = itemHost.get(i);
                    catfishResult.hostPort[i] = itemPort.get(i);
                }
                //push server
                array2 = jObjHost.getJSONArray("push");
                sizeW = array2.length();
                itemHost.clear();
                itemPort.clear();
                for (int a = 0; a < sizeW; a++) {
                    obj = array2.getJSONObject(a);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added PUSHHOST: " + ip + ":Port: " + port);
                }
                catfishResult.pushName = new String[itemHost.size()];
                catfishResult.pushPort = new int[itemHost.size()];
                size = itemHost.size();
                for (int i1 = 0; i1 < size; i1++) {
                    catfishResult.pushName[i1] = itemHost.get(i1);
                    catfishResult.pushPort[i1] = Integer.parseInt(itemPort.get(i1));
                }

                //stream server
                array3 = jObjHost.getJSONArray("stream");
                sizeW = array3.length();
                itemHost.clear();
                itemPort.clear();
                for (int a = 0; a < sizeW; a++) {
                    obj = array3.getJSONObject(a);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added STREAMING_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.streamHostName = new String[itemHost.size()];
                catfishResult.streamPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.streamHostName[i] = itemHost.get(i);
                    catfishResult.streamPort[i] = itemPort.get(i);
                }

                //registration server
                array4 = jObjHost.getJSONArray("registration");
                sizeW = array4.length();
                itemHost.clear();
                itemPort.clear();
                for (int b = 0; b < sizeW; b++) {
                    obj = array4.getJSONObject(b);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added REGISTRATION_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.registrationHostName = new String[itemHost.size()];
                catfishResult.registrationPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.registrationHostName[i] = itemHost.get(i);
                    catfishResult.registrationPort[i] = itemPort.get(i);
                }

                //voicecall server
                JSONArray array5 = jObjHost.getJSONArray("voicecall");
                sizeW = array5.length();
                itemHost.clear();
                itemPort.clear();
                for (int b = 0; b < sizeW; b++) {
                    obj = array5.getJSONObject(b);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added VOICECALL_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.voiceCallHostName = new String[itemHost.size()];
                catfishResult.voiceCallPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.voiceCallHostName[i] = itemHost.get(i);
                    catfishResult.voiceCallPort[i] = itemPort.get(i);
                }

                //sticker server
                if (jObjHost.has("sticker")) {
                    arraySticker = jObjHost.getJSONArray("sticker");
                    sizeW =  arraySticker.length();
                    itemHost.clear();
                    itemPort.clear();
                    for (int b = 0; b < sizeW; b++) {
                        jObjSticker = arraySticker.getJSONObject(b);
                        ip = null; port = null;
                        hostWeight = 0;
                        if (jObjSticker.has("ip"))
                            ip = jObjSticker.getString("ip");
                        if (jObjSticker.has("port"))
                            port = String.valueOf(jObjSticker.getInt("port"));
                        if (jObjSticker.has("weight")) {
                            hostWeight = jObjSticker.getInt("weight");
                        }
                        if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                            for (int x = 0; x < hostWeight; x++) {
                                itemHost.add(ip);
                                itemPort.add(port);
                            }
                        }
                        Log.d("CatfishRESTAPI", "Added STICKER_SERVER: " + ip + ":Port: " + port);
                    }
                    catfishResult.stickerHostName = new String[itemHost.size()];
                    catfishResult.stickerPort = new String[itemHost.size()];
                    size = itemHost.size();
                    for (i = 0; i < size; i++) {
                        catfishResult.stickerHostName[i] = itemHost.get(i);
                        catfishResult.stickerPort[i] = itemPort.get(i);
                    }
                }

                //channel server
                if (jObjHost.has("channel")) {
                    arrayChannel = jObjHost.getJSONArray("channel");
                    sizeW =  arrayChannel.length();
                    itemHost.clear();
                    itemPort.clear();
                    for (int b = 0; b < sizeW; b++) {
                        jObjChannel = arrayChannel.getJSONObject(b);
                        ip = null; port = null;
                        hostWeight = 0;
                        if (jObjChannel.has("ip"))
                            ip = jObjChannel.getString("ip");
                        if (jObjChannel.has("port"))
                            port = String.valueOf(jObjChannel.getInt("port"));
                        if (jObjChannel.has("weight")) {
                            hostWeight = jObjChannel.getInt("weight");
                        }
                        if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                            for (int x = 0; x < hostWeight; x++) {
                                itemHost.add(ip);
                                itemPort.add(port);
                            }
                        }
                        Log.d("CatfishRESTAPI", "Added CHANNEL_SERVER: " + ip + ":Port: " + port);
                    }
                    catfishResult.channelHostName = new String[itemHost.size()];
                    catfishResult.channelPort = new String[itemHost.size()];
                    size = itemHost.size();
                    for (i = 0; i < size; i++) {
                        catfishResult.channelHostName[i] = itemHost.get(i);
                        catfishResult.channelPort[i] = itemPort.get(i);
                    }
                }
                itemHost.clear();
                itemPort.clear();

                return catfishResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingShortLinkInfoResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2;
        CatfishResult catfishResult;
        
        try {
        	entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
                entity.consumeContent();
            
            jObject  = new JSONObject(result);
            if (jObject.has("success")) {
            	jObject2 = jObject.getJSONObject("success");
            	Log.d("CatfishRESTAPI", "StickerGetReceive "+jObject2);
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("url")){
                	catfishResult.longUrl = jObject2.getString("url");
                	catfishResult.typeLink = jObject2.getInt("typelink");
                	return catfishResult;
                }
            } else {
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }                  	
        } catch (Exception e) {
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingShortenLinkResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2;
        CatfishResult catfishResult;
        
        try {
        	entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
                entity.consumeContent();
            
            jObject  = new JSONObject(result);
            if (jObject.has("success")) {
            	Log.d("CatfishRESTAPI", "BAGUS in success");
            	jObject2 = jObject.getJSONObject("success");
            	Log.d("CatfishRESTAPI", "BAGUS in success "+jObject2.toString());
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("shorturl")){
                	catfishResult.shortLink = jObject2.getString("shorturl");
                	Log.d("CatfishRESTAPI", "BAGUS in success has shorturl "+catfishResult.shortLink);
                	return catfishResult;
                }
            } else {
            	Log.d("CatfishRESTAPI", "BAGUS in failed");
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }                  	
        } catch (Exception e) {
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

	private CatfishResult parsingSlinkDataInfoResponse(HybridCipher aes, HttpResponse response) {
        String result;
        HttpEntity entity;
        JSONObject jObject, jObjInfo;
        CatfishResult catfishResult = null;
        
        try {
            entity = response.getEntity();
            result = convertResponsebodyToString(entity.getContent());

        	if ((entity != null) && (entity.getContentLength() <= 0)) {
        		entity.consumeContent();
        		return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_EMPTY);
        	}

            if (entity != null) 
                entity.consumeContent();
            
            result = new String(aes.decrypt(result));

            Log.d("CatfishRESTAPI", "Data Slink Info" + result);
        	jObject = new JSONObject(result);

            Log.d("CatfishRESTAPI", "Datastorage Info Response:" + jObject.toString());
            if(jObject.has("info")){
            	jObjInfo = jObject.getJSONObject("info");
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            	if(jObjInfo.has("fname")){
            		catfishResult.obyek_name = jObjInfo.getString("fname");
            	}
            	if(jObjInfo.has("pubid")){
            		catfishResult.userpin = jObjInfo.getString("pubid");
            	}
            	if(jObjInfo.has("pub")){
            		catfishResult.username = jObjInfo.getString("pub");
            	}
            	if(jObjInfo.has("dtsize")){
            		catfishResult.datasize = jObjInfo.getInt("dtsize");
            	}
            	if(jObjInfo.has("size")){
            		catfishResult.currentdatasize =  jObjInfo.getInt("size");
            	}
            	if(jObjInfo.has("seq")){
            		catfishResult.object_sequence =jObjInfo.getLong("seq");
            	}
            	if(jObjInfo.has("mtype")){
            		catfishResult.mime_type =jObjInfo.getString("mtype");
            	}
            	if(jObjInfo.has("desc")){
            		catfishResult.desciption =jObjInfo.getString("desc");
            	}
				if(jObjInfo.has("dttype")){
					catfishResult.dataType =jObjInfo.getInt("dttype");
				}
            	if(jObjInfo.has("fl")){
            		catfishResult.slink = jObjInfo.getString("fl");
            	}

                Log.d("CatfishRESTAPI", "fname:"+catfishResult.obyek_name+", size:"+catfishResult.datasize);
                return catfishResult;
            }
            
        } catch (Exception e) {
        	Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingSlinkDataNameResponse(HttpResponse response) {
        String result;
        HttpEntity entity;
        JSONObject jObject, jObjName;
        CatfishResult catfishResult = null;
        
        try {
            entity = response.getEntity();
            result = convertResponsebodyToString(entity.getContent());

            Log.d("CatfishRESTAPI", "Data slink name " + result);
        	jObject = new JSONObject(result);

            if (entity != null) 
                entity.consumeContent();

            if(jObject.has("success") ){
                jObjName = jObject.getJSONObject("success");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                catfishResult.dataType = jObjName.getInt("datatype");
                catfishResult.obyek_name = jObjName.getString("dataname");
                catfishResult.desciption = jObjName.getString("description");
                return catfishResult;
            }else if (jObject.has("error")){
            	JSONObject errorObject = jObject.getJSONObject("error");
            	int erCd = -1;
            	if (errorObject.has("code"))
            		erCd = errorObject.getInt("code");
				if (erCd == 9)
					return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
            }
        } catch (Exception e) {
        	Log.e("CatfishRESTAPI", "exception on parsing dsname: " + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingStickerDataInstallResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2, obj;
        JSONArray array;
        CatfishResult catfishResult;
        Log.d("CatfishRESTAPI", "budi StickerDataInstallParsing Sticker");
        try {
            entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
            entity.consumeContent();
            jObject  = new JSONObject(result);
            Log.d("CatfishRESTAPI", "budi masuk Sticker Insstall"+jObject);
            if (jObject.has("success")) {
                jObject2 = jObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "budi Sticker Install Store " + jObject2);
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("packageitem")){
                    Log.d("CatfishRESTAPI", "budi StickerDataInstall Parsing return result");
                    array = jObject2.getJSONArray("packageitem");
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        StickerDataInstall stickerDI = new StickerDataInstall();
                        stickerDI.setStickerId(obj.getString("stickerid"));
                        stickerDI.setSendId(obj.getString("sendid"));
                        stickerDI.setRecvId(obj.getString("recvid"));
                        stickerDI.setToken(obj.getString("token"));
                        stickerDI.setStickerLink(obj.getString("stickerlink"));
                        catfishResult.addStickerDataInstall(stickerDI);
                        Log.d("CatfishRESTAPI", "budi StickerDataInstall Item " + obj.getString("stickerid"));
                    }
                    for (int i = 0; i < catfishResult.listStickerDataInstall.size(); i++) {
                        Log.d("CatfishRESTAPI", "budi StickerDataInstall isi list"+catfishResult.listStickerDataInstall.get(i).getStickerId());
                    }
                    return catfishResult;
                }
            } else {
                Log.d("CatfishRESTAPI", "budi Response DOESN'T HAVE SUCCESS");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }
        } catch (Exception e) {
            Log.d("CatfishRESTAPI", "budi Response MASUK EXCEPTION ");
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }


    /**
     * This method is used to parsing sticker desc by id.
     * @param response - response instance.
     * @return CatfishResult - result instance.
     */
    private CatfishResult parsingStickerDesc(String stickerId, HttpResponse response){

        // Builds a single store item from the sticker id the caller passed and the "stickerdesc"
        // in the success object; "stickerdesc" is required and throws if absent.
        Log.d("CatfishRESTAPI", "StickerStoreItemParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        try{

            httpClient_entity  = response.getEntity();
            // The body is read in full before the entity is consumed; consuming first would
            // discard the content and leave nothing to parse. A null entity throws here and ends
            // in the catch block.
            resresponseentity  = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject  = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObjectSuccess);
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                StickerStoreItem stickerStoreItem = new StickerStoreItem();
                stickerStoreItem.setStickerId(stickerId);
                stickerStoreItem.setStickerDesc(stickerjsonObjectSuccess.getString("stickerdesc"));
                catfishResult.addStickerStore(stickerStoreItem);

                return catfishResult;
            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }
        } catch (Exception catfisherror) {

            Log.d("CatfishRESTAPI", "StickerStore masuk exception bro = " +catfisherror.getMessage());
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is used to parsing data get receive id in sticker.
     */
    private CatfishResult parsingStickerGetReceiveIdResponse(String stickerid, String stickerIdNumber, String sendId, HttpResponse response){

        // Combines the caller's sticker id, id number and send id with the "recvid" and
        // "stckrlink" returned by the server into one install record.
        Log.d("CatfishRESTAPI", "StickerDataGetReceiveIdParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        try{

            httpClient_entity = response.getEntity();
            // The body is read in full before the entity is consumed, since consuming first would
            // discard it. A null entity throws here and ends in the catch block.
            resresponseentity = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerGetReceive " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerGetReceive " + stickerjsonObjectSuccess);

                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                // Only a success that carries "recvid" returns here; without it the method falls
                // through and returns SOMEERROR. When "recvid" is present, "stckrlink" is
                // required, and its absence throws.
                if(stickerjsonObjectSuccess.has("recvid")){
                    StickerDataInstall stickerDataInstall = new StickerDataInstall();
                    stickerDataInstall.setStickerId(stickerid);
                    stickerDataInstall.setStickerIdNumber(stickerIdNumber);
                    stickerDataInstall.setSendId(sendId);
                    stickerDataInstall.setRecvId(stickerjsonObjectSuccess.getString("recvid"));
                    stickerDataInstall.setStickerLink(stickerjsonObjectSuccess.getString("stckrlink"));
                    catfishResult.addStickerReceiveInfo(stickerDataInstall);

                    Log.d("CatfishRESTAPI", "StickerGetReceiveId Item " + stickerjsonObjectSuccess.getString("recvid"));

                    return catfishResult;
                }
            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }

        } catch (Exception catfisherror) {
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);

        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is to parsing sticker object(PayloadSticker Object).
     */
    private CatfishResult parsingStickerResponse(HttpResponse response){

        // Parses one sticker or sticker package; the short keys map to fields on a
        // StickerMessageObject, and "is" expands into one child object per listed sticker.
        CatfishResult catfishResult = null;
        Integer datasize = null;

        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONObject resJSONObjectError = null;

        JSONArray resJSONArray = null;

        HttpEntity httpEntity = null;
        InputStream inputStream = null;

        try{
            httpEntity      = response.getEntity();
            // getContent is called before the null check below, so a response with no entity
            // throws here and is returned as FAILURE.
            inputStream       = httpEntity.getContent();
            resEntity         = convertResponsebodyToString(inputStream);
            if (httpEntity != null){
                httpEntity.consumeContent();
            }
            resJSONObject     = new JSONObject(resEntity);
            if (resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult        = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                catfishResult.stickerObject = StickerMessageObject.obtain();

                // Each optional key is copied only when present; absent keys leave the field as
                // obtain() returned it.
                if(resJSONObjectSuccess.has("cn")){
                    catfishResult.stickerObject.stickerCount =  resJSONObjectSuccess.getInt("cn");
                }
                if(resJSONObjectSuccess.has("stickerdesc")){
                    catfishResult.stickerObject.stickerDescription =  resJSONObjectSuccess.getString("stickerdesc");
                }
                if(resJSONObjectSuccess.has("id")){
                    catfishResult.stickerObject.stickerId =  resJSONObjectSuccess.getString("id");
                }
                if(resJSONObjectSuccess.has("stickername")){
                    catfishResult.stickerObject.stickerName =  resJSONObjectSuccess.getString("stickername");
                }
                if(resJSONObjectSuccess.has("pd")){
                    catfishResult.stickerObject.stickerPackageDescription =  resJSONObjectSuccess.getString("pd");
                }
                if(resJSONObjectSuccess.has("pk")){
                    catfishResult.stickerObject.stickerPackageId =  resJSONObjectSuccess.getString("pk");
                }
                if(resJSONObjectSuccess.has("pn")){
                    catfishResult.stickerObject.stickerPackageName =  resJSONObjectSuccess.getString("pn");
                }
                if(resJSONObjectSuccess.has("pr")){
                    catfishResult.stickerObject.stickerPackagePrice =  resJSONObjectSuccess.getInt("pr");
                }
                if(resJSONObjectSuccess.has("pp")){
                    catfishResult.stickerObject.stickerPackagePublisher =  resJSONObjectSuccess.getString("pp");
                }
                if(resJSONObjectSuccess.has("pt")){
                    catfishResult.stickerObject.stickerPackageType =  resJSONObjectSuccess.getInt("pt");
                }
                if(resJSONObjectSuccess.has("ft")){
                    catfishResult.stickerObject.stickerFormatType =  resJSONObjectSuccess.getInt("ft");
                }
                if(resJSONObjectSuccess.has("fc")){
                    catfishResult.stickerObject.stickerFrameCount =  resJSONObjectSuccess.getInt("fc");
                }
                if(resJSONObjectSuccess.has("fd")){

                    resJSONArray                                      = resJSONObjectSuccess.getJSONArray("fd");
                    catfishResult.stickerObject.stickerFrameDurationArrayStr = resJSONArray.toString();
                    // The raw JSON text is kept alongside the parsed ints, so "fd": [100, 120]
                    // gives "[100,120]" and {100, 120}. An element that is not a number throws and
                    // makes the whole response FAILURE.
                    catfishResult.stickerObject.stickerFrameDuration = new int[resJSONArray.length()];

                    for(int i=0;i<resJSONArray.length();i++){
                        catfishResult.stickerObject.stickerFrameDuration[i] = resJSONArray.getInt(i);
                    }
                }
                if(resJSONObjectSuccess.has("ty")){
                    catfishResult.stickerObject.stickerType =  resJSONObjectSuccess.getInt("ty");
                }
                if(resJSONObjectSuccess.has("pi")){
                    catfishResult.stickerObject.stickerPackageIconId =  resJSONObjectSuccess.getString("pi");
                }

                if(resJSONObjectSuccess.has("size")){
                    datasize = resJSONObjectSuccess.getInt("size");
                    // The size goes onto the result itself, not onto the sticker object.
                    catfishResult.datasize = datasize;
                }

                if(resJSONObjectSuccess.has("timestamp")){
                    catfishResult.stickerObject.timestamp = resJSONObjectSuccess.getLong("timestamp");
                }

                if(resJSONObjectSuccess.has("is")){

                    JSONArray stickerIdList = resJSONObjectSuccess.getJSONArray("is");
                    String    stickerId     = null;

                    // Both arrays have one slot per entry in "is", and stickerIds[i] always
                    // matches stickerObjects[i].stickerId. An empty "is" array gives two empty
                    // arrays.
                    catfishResult.stickerObject.stickerIds     = new String[stickerIdList.length()];
                    catfishResult.stickerObject.stickerObjects = new StickerMessageObject[stickerIdList.length()];

                    for(int i=0;i<stickerIdList.length();i++){

                        JSONObject filterNewItem = stickerIdList.getJSONObject(i);
                        // Every entry in "is" must carry "id", "ty", "ft" and "fc"; one missing
                        // key throws, and the whole response becomes FAILURE instead of a partial
                        // list.
                        stickerId                = filterNewItem.getString("id");
                        catfishResult.stickerObject.stickerIds[i] = stickerId;
                        catfishResult.stickerObject.stickerObjects[i] = StickerMessageObject.obtain();
                        catfishResult.stickerObject.stickerObjects[i].stickerId = stickerId;
                        catfishResult.stickerObject.stickerObjects[i].stickerType = filterNewItem.getInt("ty");
                        catfishResult.stickerObject.stickerObjects[i].stickerFormatType = filterNewItem.getInt("ft");
                        catfishResult.stickerObject.stickerObjects[i].stickerFrameCount = filterNewItem.getInt("fc");
                        // Children copy the package id and timestamp from the parent, so "is" must
                        // stay after "pk" and "timestamp" are read; moved earlier, the children
                        // would get whatever the parent held before those keys were parsed.
                        catfishResult.stickerObject.stickerObjects[i].stickerPackageId = catfishResult.stickerObject.stickerPackageId;
                        catfishResult.stickerObject.stickerObjects[i].timestamp = catfishResult.stickerObject.timestamp;
                    }
                }

                return catfishResult;

            }else if (resJSONObject.has("notfound")){

                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
                return catfishResult;

            }else if (resJSONObject.has("error")){

                resJSONObjectError = resJSONObject.getJSONObject("error");

                if (!resJSONObjectError.has("code")){

                    catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                } else if (resJSONObjectError.getInt("code") == 9) {
                    catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    return catfishResult;
                }
            }

        } catch (Exception catfisherror) {
            // Any exception, including malformed JSON or a missing required key, shuts down the
            // connection manager before FAILURE is returned.
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing sticker store data.
     */
    private CatfishResult parsingStickerStoreResponse(HttpResponse response){

        // Parses the store catalogue; each entry in "stickerpackages" becomes one StickerStoreItem
        // in the result's store list.
        Log.d("CatfishRESTAPI", "StickerStoreItemParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        JSONArray stickerJsonArray = null;
        JSONObject stickerTempItem = null;

        try{

            httpClient_entity  = response.getEntity();
            // The body is read in full before the entity is consumed, since consuming first would
            // discard it. A null entity throws here and ends in the catch block.
            resresponseentity  = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject  = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObjectSuccess);
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(stickerjsonObjectSuccess.has("stickerpackages")){
                    int i=0;
                    Log.d("CatfishRESTAPI", "StickerStore Parsing return result");

                        // Every key read below except "publishername" is required; a single
                        // package missing one throws, and none of the items added so far are
                        // returned, because the result only leaves through the return after both
                        // loops.
                        stickerJsonArray    = stickerjsonObjectSuccess.getJSONArray("stickerpackages");
                        for(i=0;i<stickerJsonArray.length();i++){

                            stickerTempItem = stickerJsonArray.getJSONObject(i);
                            StickerStoreItem stickerStoreItem = new StickerStoreItem();
                            stickerStoreItem.setStickerId(stickerTempItem.getString("stickerid"));
                                stickerStoreItem.setStickerName(stickerTempItem.getString("stickername"));
                                stickerStoreItem.setStickerDesc(stickerTempItem.getString("stickerdesc"));
                                // Type and version arrive as integers and are stored as decimal
                                // strings, so 3 becomes "3".
                                stickerStoreItem.setType("" +stickerTempItem.getInt("type"));
                                stickerStoreItem.setVersion("" +stickerTempItem.getInt("version"));
                            // The stored count is one less than the server's countpackages, so 5
                            // becomes 4, and 0 becomes -1.
                            stickerStoreItem.setStickerCount(stickerTempItem.getInt("countpackages") - 1);
                                stickerStoreItem.setStickerLink(stickerTempItem.getString("stickerlink"));
                            // The price is read as a double, so both 10 and 9.5 are accepted.
                            stickerStoreItem.setStickerPrice(stickerTempItem.getDouble("price"));
                                stickerStoreItem.setCreateAt(stickerTempItem.getLong("createat"));
                                stickerStoreItem.setPublisherId(stickerTempItem.getString("publisherid"));
                            stickerStoreItem.setPhotoUrl("dlfizzlink?fl=" +stickerTempItem.getString("storeimagelink") + "&user=" + "7F8C");

                            /** Assign the name of publisher name. **/
                            if(stickerTempItem.has("publishername")){
                                // The publisher name is the only optional key per package; when it
                                // is absent, the setter is not called.
                                stickerStoreItem.setStickerPublisherName(stickerTempItem.getString("publishername"));
                            }

                            stickerStoreItem.setDefaultLang(stickerTempItem.getString("defaultlang"));
                            stickerStoreItem.setSupportedLang(stickerTempItem.getString("langsupport"));

                            catfishResult.addStickerStore(stickerStoreItem);

                            Log.d("CatfishRESTAPI", "StickerStore Item " + stickerTempItem.getString("stickername"));
                        }

                        // Only logs the names already added, so the list holds one item per
                        // package in the response.
                        for(i=0;i<catfishResult.listStickerStoreItem.size();i++){
                            Log.d("CatfishRESTAPI", "StickerStore isi list" + catfishResult.listStickerStoreItem.get(i).getStickerName());
                        }

                         return catfishResult;
                    }


            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }

        } catch (Exception catfisherror) {

            Log.d("CatfishRESTAPI", "StickerStore masuk exception bro = " +catfisherror.getMessage());
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);

        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is used to parsing svg item list.
     */
    private CatfishResult parsingSvgItemResponse(HttpResponse response){

        // Parses an item list into three parallel lists taken from "filename", "file" and "code".
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONArray  resJSONArray = null;
        JSONObject resJSONTempItem = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            // The JSON is parsed before the entity is consumed, so malformed JSON goes straight to
            // the catch block and consumeContent is not reached on that path.
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Any body without "success" returns SOMEERROR, including one that holds "error" or
            // "notfound".
            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);
                // "items" is required inside "success"; if it is missing, this throws and the
                // result is FAILURE. An empty array gives three empty lists and SUCCESS.
                resJSONArray =  resJSONObjectSuccess.getJSONArray("items");
                int jsonlength = resJSONArray.length();
                /** Clear the list. **/
                catfishResult.name  = new ArrayList<String>();
                catfishResult.preview  = new ArrayList<String>();
                catfishResult.packageList = new ArrayList<String>();

                /** Definition of variables. **/
                String code = null;
                String filename = null;

                // Each of the three lists gets exactly one entry per item, null when the key is
                // absent, so index i refers to the same item in name, preview and packageList.
                for(int i=0;i< jsonlength;i++){

                        code = null;
                        filename = null;

                        resJSONTempItem = resJSONArray.getJSONObject(i);
                        if(resJSONTempItem.has("filename"))
                            filename = resJSONTempItem.getString("filename");

                        String file = null;
                        if (resJSONTempItem.has("file"))
                            file = resJSONTempItem.getString("file");

                        if (resJSONTempItem.has("code"))
                            code = resJSONTempItem.getString("code");
                        /** Adding the items. **/
                        catfishResult.name.add(filename);
                        catfishResult.preview.add(file);
                        catfishResult.packageList.add(code);
                    }

                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing svg list (svg app support).
     * @param response result
     * @return catfishsvg result
     */
    private CatfishResult parsingSvgListResponse(HttpResponse response){

        // Parses an app list into five parallel lists taken from "name", "preview", "package",
        // "packagename" and "ver".
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONArray  resJSONArray = null;
        JSONObject resJSONTempItem = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Any body without "success" returns SOMEERROR, including one that holds "error" or
            // "notfound".
            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);

                // "list" is required inside "success"; if it is missing, this throws and the
                // result is FAILURE. An empty array gives five empty lists and SUCCESS.
                resJSONArray =  resJSONObjectSuccess.getJSONArray("list");
                int jsonlength = resJSONArray.length();

                /** Clear the list. **/
                catfishResult.name  = new ArrayList<String>();
                catfishResult.preview  = new ArrayList<String>();
                catfishResult.packageList = new ArrayList<String>();
                catfishResult.PackageNames = new ArrayList<String>();
                catfishResult.versionCode = new ArrayList<String>();

                /** Definition of variables. **/
                String code = null;
                String filename = null;

                // Each of the five lists gets exactly one entry per item, null when the key is
                // absent, so index i refers to the same item across name, preview, packageList,
                // PackageNames and versionCode.
                for(int i=0;i< jsonlength;i++){

                    code = null;
                    filename = null;

                    resJSONTempItem = resJSONArray.getJSONObject(i);
                    if(resJSONTempItem.has("name"))
                        filename = resJSONTempItem.getString("name");

                    String file = null;
                    if (resJSONTempItem.has("preview"))
                        file = resJSONTempItem.getString("preview");

                    if (resJSONTempItem.has("package"))
                        code = resJSONTempItem.getString("package");

                    String packageName = null;
                    if (resJSONTempItem.has("packagename"))
                        packageName = resJSONTempItem.getString("packagename");

                    String versionCode = null;
                    if (resJSONTempItem.has("ver"))
                        versionCode = resJSONTempItem.getString("ver");

                    /** Adding the items. **/
                    catfishResult.name.add(filename);
                    catfishResult.preview.add(file);
                    catfishResult.packageList.add(code);
                    catfishResult.PackageNames.add(packageName);
                    catfishResult.versionCode.add(versionCode);
                }

                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing svg preview (svg app support).
     * @param response result
     * @return catfishsvg result
     */
    private CatfishResult parsingSvgPreviewResponse(HttpResponse response){

        // Reads only the optional size from a success reply; nothing else is parsed.
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Only the "success" key is checked; any other body returns SOMEERROR.
            if(resJSONObject.has("success")){
                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);

                // The size is optional; when it is absent, datasize is left as the constructor set
                // it.
                if (resJSONObjectSuccess.has("size"))
                    catfishResult.datasize = resJSONObjectSuccess.getInt("size");
                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * Parses a contact sync reply. Only a "success" object whose code is 0 or 1 yields SUCCESS
     * with the sync fields copied over; any other code yields SOMEERROR carrying that code, and a
     * reply without "success" yields SOMEERROR.
     */
    private CatfishResult parsingSyncContactResponse(HttpResponse response){

        CatfishResult catfishResult = null;

        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        boolean validresult = false;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        try{

            httpEntity   = response.getEntity();
            inputStream     = httpEntity.getContent();
            resEntity    = convertResponsebodyToString(inputStream);
            if (httpEntity != null){
                httpEntity.consumeContent();
            }
            Log.e("CatfishRESTAPI", "Messages Sync Contact:"+ resEntity);
            resJSONObject                = new JSONObject(resEntity);

            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                int resultcodechecked = 0;

                // A success object without "code" leaves validresult false, so the response is
                // reported as SOMEERROR and no code is set on the result.
                if(resJSONObjectSuccess.has("code")){
                    resultcodechecked = resJSONObjectSuccess.getInt("code");

                    // only codes 0 and 1 count as a valid sync result
                    if(resultcodechecked == 0 || resultcodechecked == 1){
                       validresult = true;
                    }else{
                       validresult = false;
                    }

                }

                Log.d("CatfishRESTAPI", "Code is:"+ resultcodechecked);

                if(!validresult){

                    catfishResult = new CatfishResult(this , ResultStatus.CATFISHRESTAPI_SOMEERROR);
                    if(resJSONObjectSuccess.has("code")){
                       // The error result carries the server's code so that callers can tell which
                       // non-zero, non-one code arrived.
                       catfishResult.code = resJSONObjectSuccess.getInt("code");
                       Log.d("CatfishRESTAPI", "error ambil code:"+ catfishResult.dataType);
                    }

                    return catfishResult;
                }

                // This point is reached only with code 0 or 1, so every field below comes from a
                // reply that passed the check.
                catfishResult = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS );

                if(resJSONObjectSuccess.has("session")){
                    catfishResult.session = resJSONObjectSuccess.getString("session");
                }

                if(resJSONObjectSuccess.has("message")){
                    catfishResult.message = resJSONObjectSuccess.getString("message");
                }

                if(resJSONObjectSuccess.has("hashstatus")){
                    catfishResult.hashstatus = resJSONObjectSuccess.getInt("hashstatus");
                }

                if(resJSONObjectSuccess.has("datastatus")){
                    catfishResult.datastatus = resJSONObjectSuccess.getInt("datastatus");
                }

                if(resJSONObjectSuccess.has("commitstatus")){
                    catfishResult.commitstatus = resJSONObjectSuccess.getInt("commitstatus");
                }

                if(resJSONObjectSuccess.has("data")){
                    catfishResult.data = resJSONObjectSuccess.getString("data");
                }

                if(resJSONObjectSuccess.has("codecommit")){
                    // codecommit is read as a long, and datacount and datacounttotalcount as ints.
                    catfishResult.codecommit = resJSONObjectSuccess.getLong("codecommit");
                }

                if(resJSONObjectSuccess.has("codehash")){
                    catfishResult.codehash = resJSONObjectSuccess.getString("codehash");
                }

                if(resJSONObjectSuccess.has("datacount")){
                    catfishResult.count = resJSONObjectSuccess.getInt("datacount");
                }

                if(resJSONObjectSuccess.has("datacounttotalcount")){
                    catfishResult.counttotal = resJSONObjectSuccess.getInt("datacounttotalcount");
                }

                if(resJSONObjectSuccess.has("keystart")){
                    catfishResult.keystart = resJSONObjectSuccess.getString("keystart");
                }

                // At this point the code can only be 0 or 1.
                if(resJSONObjectSuccess.has("code")){
                    catfishResult.code =  resJSONObjectSuccess.getInt("code");
                    Log.d("CatfishRESTAPI", "success: ambil code:" + catfishResult.dataType);
                }

                return catfishResult;

            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    private CatfishResult parsingSyncResponse(HttpResponse response)
    {
        Log.d("CatfishRESTAPI","parsingSyncResponse");

        try
        {
            HttpEntity entity = response.getEntity();
            String messages_body = convertResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            {
                JSONObject jObject = null;
                JSONArray jArray = null;

                jObject = new JSONObject(messages_body);
                Log.d("CatfishRESTAPI", "Facebook " + jObject);
                if(jObject.has("success"))
                {
                    JSONObject jSuccess = null;
                    jSuccess = jObject.getJSONObject("success");
                    Log.d("CatfishRESTAPI", "Facebook " + jSuccess);
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);

                    if(jSuccess.has("accounts"))
                    {
                        Log.d("CatfishRESTAPI", "Facebook Sync Parsing return result");
                        jArray = jSuccess.getJSONArray("accounts");

                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject json_data = jArray.getJSONObject(i);

                            if(json_data.has("fbid"))
                            {
                                return_result.addSync(new SyncObject(json_data.getString("fbid"), json_data.getString("nic")));
                                Log.d("CatfishRESTAPI", "Facebook " + json_data.getString("fbid") + " " + json_data.getString("nic"));
                            }

                            if(json_data.has("email"))
                            {
                                return_result.addSync(new SyncObject(json_data.getString("email"), json_data.getString("nic")));
                                Log.d("CatfishRESTAPI", "Facebook " + json_data.getString("email") + " " + json_data.getString("nic"));
                            }

                        }

                        Log.d("CatfishRESTAPI","result " + return_result.toString());

                        return return_result;
                    }
                }
                else
                {
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
                }
            }

        }catch (Exception e)
        {
            this.shutdownConnectionManager();
            CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

    private CatfishResult parsingUpdateVersionRepoInfoResponse(HttpResponse response)
    {
        try
        {
            JSONObject jObject;
            String messages_body;
            HttpEntity entity = response.getEntity();
            messages_body = convertZipResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            if(messages_body ==null)
            {
                Log.d("CatfishRESTAPI","NO UPDATE VERSION REPO INFO AVAILABLE: NO CONTENT");
                return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }

            if(messages_body.length() <=0)
            {
                Log.d("CatfishRESTAPI","NO UPDATE VERSION REPO INFO AVAILABLE: NULL LENGTH CONTENT");
                return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }


            Log.d("CatfishRESTAPI","REPO Info Messages:" + messages_body);
            {
                jObject = new JSONObject(messages_body);
                if(jObject.has("obsolete"))
                {
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);

                    if(jObject.has("obsolete"))
                    {
                        return_result.obsolete = jObject.getString("obsolete");
                    }

                    if(jObject.has("content_ver"))
                    {
                        return_result.content_ver = jObject.getInt("content_ver");
                    }

                    if(jObject.has("revision"))
                    {
                        return_result.revision = jObject.getInt("revision");
                    }

                    if(jObject.has("version"))
                    {
                        return_result.version = jObject.getString("version");
                    }

                    if(jObject.has("versioncode"))
                    {
                        return_result.version_code = jObject.getString("versioncode");
                    }

                    if(jObject.has("releasecode"))
                    {
                        return_result.release_code = jObject.getString("releasecode");
                    }

                    if(jObject.has("description"))
                    {
                        return_result.desciption = jObject.getString("description");
                    }

                    if(jObject.has("contributors"))
                    {
                        StringBuilder listString = new StringBuilder();
                        JSONArray jArray = jObject.getJSONArray("contributors");
                        int liststringcounter=jArray.length();

                        for (int i = 0; i < liststringcounter; i++)
                        {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String contribution = json_data.getString("name") + " as " + json_data.getString("contribution");
                            listString.append(contribution + "\n");
                        }

                        return_result.contributors = listString.toString();
                    }

                    return return_result;
                }
                else
                {
                    if(jObject.has("notfound"))
                    {
                        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    }
                    else if(jObject.has("error"))
                    {
                        JSONObject temp_obj;
                        temp_obj = jObject.getJSONObject("error");

                        if(temp_obj.has("code"))
                        {
                            int error_code = temp_obj.getInt("code");
                            switch(error_code)
                            {
                                case 9: //error no record found
                                    return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                            }
                        }
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());

            this.shutdownConnectionManager();
            return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

    private CatfishResult parsingUserActivityResponse(HttpResponse response)
    {

        try
        {
            JSONObject jObject;
            String messages_body;
            HttpEntity entity = response.getEntity();
            messages_body = convertResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            Log.e("CatfishRESTAPI","Messages USERACTIVITY:" + messages_body);
            {
                jObject = new JSONObject(messages_body);
                if(jObject.has("success"))
                {
                    JSONObject jSuccess;
                    jSuccess = jObject.getJSONObject("success");

                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);
                    return_result.userpin = jSuccess.getString("userpin");

                    if(jSuccess.has("timestamp"))
                    {
                        return_result.timestamp = jSuccess.getLong("ts");
                    }
                    else
                    {
                        return_result.timestamp = 0;
                    }

                    if(jSuccess.has("data"))
                    {
                        return_result.data_json = jSuccess.getString("data");
                    }
                    else
                    {
                        return_result.data_json = " ";
                    }

                    return return_result;
                }
                else
                {
                    if(jObject.has("notfound"))
                    {
                        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    }
                    else if(jObject.has("error"))
                    {
                        JSONObject temp_obj;
                        temp_obj = jObject.getJSONObject("error");

                        if(temp_obj.has("code"))
                        {
                            int error_code = temp_obj.getInt("code");
                            switch(error_code)
                            {
                                case 9: //error no record found
                                    return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                            }
                        }
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","ERROR SAAT PASRING KAH?" + e.toString());

            this.shutdownConnectionManager();
            return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }


    public static long uniqueMonotonicSequence()
    {
        long sequence = System.currentTimeMillis();

        synchronized (mWaitingLock)
        {
            while (sequence == unique_monotonic_sequence)
            {
                try
                {
                    mWaitingLock.wait(1);
                }
                catch (InterruptedException ex)
                {
                    // wait one millisecond and try again
                }

                sequence = System.currentTimeMillis();
            }

            unique_monotonic_sequence = sequence;
        }

        return unique_monotonic_sequence;
    }

    public CatfishResult acceptFriend(String serverUrl, String targetNic, String sourceNic, long accepttimestamp)
    {
        URI theURI = this.newServerURI(serverUrl + "/notify");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        final String session = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", targetNic));
        nameValuePairs.add(new BasicNameValuePair("r", sourceNic));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.ACCEPTFRD.ordinal())));	//message type = ACCEPTFRD
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(accepttimestamp)));
        nameValuePairs.add(new BasicNameValuePair("ss", session));											//ss
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));				//orgid
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        try
        {
            // signature over the request fields
            nameValuePairs.add(new BasicNameValuePair("sec", this.calcHmac(targetNic + sourceNic + String.valueOf(MessageType.ACCEPTFRD.ordinal()) +  String.valueOf(accepttimestamp))));
        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
        }

        return this.executePOST(theURI,nameValuePairs);
    }

    public CatfishResult activateBraderaUser(String serverUrl, String nic, String key)
    {
        String theURL = serverUrl + "/activate?email=" + nic + "&orgid=7F8C&code=" + key
                + "&ss=" + CatfishService.getUserSession() + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault();
        URI theURI = this.newServerURI(theURL);

        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return parsingResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    //for activate email
    public CatfishResult activateUserEmail(String serverUrl, String nic, String key)
    {
        String theURL = serverUrl + "/activate?email=" + nic + "&orgid=7F8C&code=" + key
                + "&ss=" + CatfishService.getUserSession() + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault();
        URI theURI = this.newServerURI(theURL);

        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return parsingResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    // hex-encoded HMAC-SHA1 of the given text
    public String calcHmac(final String url) throws InvalidKeyException, NoSuchAlgorithmException
    {
        SecretKeySpec signingKey = new SecretKeySpec("HMAC_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(url.getBytes());
        StringBuffer sb = new StringBuffer();
        for (byte b : rawHmac)
        {
            int x = b & (0xFF);
            if(x <=0x0F)
            sb.append("0");
            sb.append(Integer.toHexString(x));

        }
        return sb.toString();
    }

    public CatfishResult changeAccountEmailPassword(String serverUrl, String nic, String email, String oldpassword, String newpassword)
    {
        String session = CatfishService.getUserSession();
        URI theURI = this.newServerURI(serverUrl + "/change_userkey");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("nic", nic));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("userkey", oldpassword));
        nameValuePairs.add(new BasicNameValuePair("newuserkey", newpassword));
        nameValuePairs.add(new BasicNameValuePair("session", session));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return this.executePOST(theURI,nameValuePairs);
    }

    public CatfishResult changeGroupType(String serverUrl, String groupid, String adminid, int groupType)
    {
        URI theURI = this.newServerURI(serverUrl + "/priv_change_type");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String session = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("pubid", groupid.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", groupid.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("executorid", adminid));
        nameValuePairs.add(new BasicNameValuePair("grouptype", String.valueOf(groupType)));
        nameValuePairs.add(new BasicNameValuePair("ss", session));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return this.executePOST(theURI,nameValuePairs);
    }

    protected URI changeToNonSecureServerUri(URI originalURL)
    {
        String theURL = "";
        URI theURI = null;
        try
        {
            theURL = "http://" + originalURL.getHost() + ":8001" + originalURL.getPath() + "?" + originalURL.getQuery();
            theURI = new URI(theURL);
            Log.d("CatfishRESTAPI"," changeToNonSecureServerUri = " + theURI.toString());
        }
        catch(URISyntaxException e)
        {
            e.printStackTrace();
        }

        return theURI;
    }

    //plain http on the same port as the original URI
    protected URI changeToNonSecureServerUriWithSamePort(URI originalURL)
    {
        String theURL = "";
        URI theURI = null;
        try
        {
            theURL = "http://" + originalURL.getHost() + ":" + originalURL.getPort() + originalURL.getPath() + "?" + originalURL.getQuery();
            theURI = new URI(theURL);
            Log.d("CatfishRESTAPI"," changeToNonSecureServerUri = " + theURI.toString());
        }
        catch(URISyntaxException e)
        {
            e.printStackTrace();
        }

        return theURI;
    }

    public CatfishResult changeUserKey(String serverUrl, String longpin, String oldkey, String newkey)
    {
        URI theURI = this.newServerURI(serverUrl + "/pinman_changekey"+ "?longpin=" + longpin + "&olduserkey=" + oldkey + "&newuserkey=" + newkey + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault());
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingPinManagerResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }
        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }



    public CatfishResult channelCheckisMember(String serverUrl, String nic, String channelid)
    {
        URI theURI = this.newServerURI(serverUrl + "/user_channel_check_membership"+ "?nic=" + nic + "&channelid=" + channelid
                + "&orgid=7F8C&session=" + CatfishService.getUserSession()
                + "&v=1");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                Log.d("CatfishRESTAPI", "StatusCode:" + response.getStatusLine().getStatusCode());

                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingChannelResponse(response);
                }
                else if((response.getStatusLine().getStatusCode()==500)||(response.getStatusLine().getStatusCode()==404))
                {
                    return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
            }
        }
        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }


    public CatfishResult channelGetMessage(String serverUrl, String nic, String channelid, long startKey, long count)
    {
        URI theURI = this.newServerURI(serverUrl + "/user_channel_get_message"+ "?nic=" + nic + "&channelid=" + channelid + "&startkey=" + startKey
                + "&count=" + count  + "&orgid=7F8C&session=" + CatfishService.getUserSession()
                + "&v=1");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                Log.d("CatfishRESTAPI", "StatusCode:" + response.getStatusLine().getStatusCode());

                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingChannelResponse(response);
                }
                else if((response.getStatusLine().getStatusCode()==500)||(response.getStatusLine().getStatusCode()==404))
                {
                    return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }


    /**
     * Reads a page of channel messages by position. whence, offset and count are appended as
     * decimal text, so -1 goes out as "-1". nic and channelId are appended without escaping, so
     * callers must pass values already valid in a URI query.
     */
    public CatfishResult channelGetMessageByPosition(String routedServer,
    		String nic, String channelId, int whence, int offset, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_message_byposition");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&whence=");
        builder.append(whence);
        builder.append("&offset=");
        builder.append(offset);
        builder.append("&count=");
        builder.append(count);
        builder.append("&orgid=");
        builder.append("7F8C");

        builder.append("&session=");
        // StringBuilder.append writes the text "null" when the session is null, so the request
        // still goes out with session=null.
        builder.append(CatfishService.getUserSession());

        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();
            
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            // 200 is parsed, and 500 or 404 return SOMEERROR at once. Any other status, such as
            // 302 or 403, leaves the try block and ends in FAILURE.
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            // AssertionError is an Error, not an Exception, so the last catch would not see it. It
            // is printed and then falls through to FAILURE like the other errors.
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        // Only the fall-through paths reach this call. The 200 path and the 500/404 path return
        // before it, so the connection manager is not shut down on those paths.
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Same request and status handling as channelGetMessageByPosition, without the position
     * fields. The body is read by the same channel parser.
     */
    public CatfishResult channelGetMessageCount(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_message_count");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&orgid=");
        builder.append("7F8C");

        builder.append("&session=");
        builder.append(CatfishService.getUserSession());

        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Same request and status handling as channelGetMessageCount, sent to the profile endpoint.
     */
    public CatfishResult channelGetProfile(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_profile");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&session=");
        builder.append(CatfishService.getUserSession());
 
        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        // URI.getPath() leaves out the query, so this log line does not include the session.
        Log.d("CatfishRESTAPI", " "+(uri != null ? uri.getPath() : null));
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }       
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Sends the channel fields through executePOST instead of the query string, so no result is
     * parsed in this method. The result and its status come from executePOST.
     */
    public CatfishResult channelGetWelcomeMesssage(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_welcome_message_bybroadcast");

        // No query is appended here, so a null result only depends on routedServer.
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Same parameter list as the welcome-message call, sent to the subscribe endpoint.
     */
    public CatfishResult channelSubscribe(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_subscribe");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Same parameter list as channelSubscribe, sent to the unsubscribe endpoint.
     */
    public CatfishResult channelUnsubscribe(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_unsubscribe");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Sends no session and no orgid, only the device id, the client version and the locale. Unlike
     * the channel calls, 500 and 404 are not singled out here, so every status other than 200 ends
     * in FAILURE.
     */
    public CatfishResult checkDeviceMessage(String routedServer,
    		String deviceId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/pinman_checkdevmessage");
        builder.append("?deviceid=");
        builder.append(deviceId);
        builder.append("&v=");
        // The channel calls send the literal "1" as v. This call and the conference calls send the
        // client version instead.
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	// Appends Locale.toString(), for example "en_US". A locale with a script or extension adds
    	// "_#" plus that part.
    	builder.append(locale);
        
        URI uri = newServerURI(routedServer + builder.toString());
        
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(httpRsp);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * orgid and session are passed in by the caller rather than taken from the fixed orgid and the
     * stored user session.
     */
    public CatfishResult checkIDType(String routedServer,
    		String nic, String orgid, String session, String userid) {
        StringBuilder builder = new StringBuilder();
        builder.append("/username_check_userid_type");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&session=");
        builder.append(session);
        builder.append("&orgid=");
        builder.append(orgid);
        builder.append("&userid=");
        builder.append(userid);
        
        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingNicUserNameResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I CHECK ID TYPE:" + ex.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Conference calls name the session parameter "ss", while the channel calls name it "session".
     */
    public CatfishResult conferenceCreate(String routedServer,
    		String userpin, String username, String recipients,
        String title, long objsequence, String message) {
		URI uri = newServerURI(routedServer + "/cfrc_create_nojoin");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("recipients", recipients));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        // String.valueOf(Locale) gives the same text as the lid query value in the GET calls, for
        // example "en_US".
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }
    
    /**
     * The session is read before the URI is built, so it is read even when the method then returns
     * SOMEERROR.
     */
    public CatfishResult conferenceDeleteMember(String routedServer,
    		String userpin, String publisherpin, long objsequence, String delPIN) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_delmember");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("delpin", delPIN));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));    

        return executePOST(uri, params);
    }

    public CatfishResult conferenceDrop(String routedServer,
    		String userpin, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        builder.append("/cfrc_drop");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);

    }

    /**
     * Fetches one block of the member list, selected by blocknum.
     */
    public CatfishResult conferenceGetMemberList(String routedServer,
    		String userpin, String publisherpin, long objsequence, int blocknum) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmemberlstdetail");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&blocknum=");
        builder.append(String.valueOf(blocknum));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);        
        
        URI uri = newServerURI(routedServer + builder.toString());
        
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	// The 500/404 test comes before the 200 test here. The two tests cannot both match, so
        	// their order does not change the result.
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		return parsingGetMemberListResponse(httpRsp);
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Always parses the body as uncompressed, whatever Content-Encoding the server sends.
     */
    public CatfishResult conferenceGetMessages(String routedServer,
    		String userpin, String publisherpin, long objsequence, long rdcounter) { 
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmessages");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&rdcounter=");
        builder.append(String.valueOf(rdcounter));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);        
        
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		return parsingGetMessagesResponse(httpRsp, false);
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Same query as conferenceGetMessages but sent to the compressed-messages endpoint.
     */
    public CatfishResult conferenceGetMessagesWithZlib(String routedServer,
    		String userpin, String publisherpin, long objsequence, long rdcounter) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmessagesz");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&rdcounter=");
        builder.append(String.valueOf(rdcounter));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);
        
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		// the body is read so that the single connection is free for the queue's next request
        		HttpEntity entity = httpRsp.getEntity();
        		if (entity != null) {
        			entity.consumeContent();
        		}
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		// the server marks compressed bodies with its own content encoding
        		if ((httpRsp.containsHeader("Content-Encoding")) && 
    				(httpRsp.getFirstHeader("Content-Encoding").getValue().compareTo("catfishstream") == 0)) {
    				return parsingGetMessagesResponse(httpRsp, true);
    			} else {
    				// A missing header, or any other value including a different letter case of
    				// "catfishstream", is parsed as uncompressed.
    				return parsingGetMessagesResponse(httpRsp, false);
    			}
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult conferenceGetTopicMessage(String routedServer,
    		String userpin, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_gettopicmsg");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        // The order matters: the debug log below prints entries 0 to 2 (userpin, publisherpin,
        // objsequence). "ss" must stay at index 3 or later, or the session would be logged.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        
        // only the parameters before the session are logged
        Log.d("CatfishRESTAPI","jdoe api = " +params.subList(0, 3).toString());
        return executePOST(uri, params);
    }

    /**
     * pintoinvite goes second in the list, between userpin and publisherpin. The call then goes
     * through executePOST like the other conference calls.
     */
    public CatfishResult conferenceInvite(String routedServer,
    		String userpin, String pintoinvite, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_invite");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("pintoinvite", pintoinvite));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }


    public CatfishResult conferenceLeave(String server_url, String user_pin, String publisherpin, long objsequence) {
        URI uri = newServerURI(server_url + "/cfrc_leave");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisherpin));
        // Sequences are sent as plain decimal text, so 42L becomes "42".
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        // Locale.toString form, for example "en_US" for US English.
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    /**
     * Posts to the same endpoint as conferenceSendMessage and adds only the "dataseq" field.
     */
    public CatfishResult conferenceSendData(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                            int messagetype, String message, long msg_sequence, long data_sequence) {
        URI uri = newServerURI(server_url + "/cfrc_sendmessage");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));
        nameValuePairs.add(new BasicNameValuePair("dataseq", String.valueOf(data_sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult conferenceSendMessage(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                               int messagetype, String message, long msg_sequence) {
        URI uri = newServerURI(server_url + "/cfrc_sendmessage");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult conferenceSendMessageSticker(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                                      int messagetype, String message, long msg_sequence, String stickerid) {
        Log.d("CatfishRESTAPI", "jordan investigate masuk conferenceSendMessageSticker!");
        // The parameters are collected before the URI is built because they become its query
        // string.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));

        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        nameValuePairs.add(new BasicNameValuePair("sendid", stickerid));

        // parameters are sent in the query string of a GET request
        URI uri = newServerURI(server_url + "/stcr_cfrc_sendsticker" + "?" + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        Log.d("CatfishRESTAPI", "jordan investigate uri = " + uri.toASCIIString());

        try {
            DefaultHttpClient httpclient = newClientConn();

            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse response = httpclient.execute(httpget);

            // Only a 200 reaches parsingResponse; any other status, or any caught error, goes
            // through the shutdown below and returns FAILURE.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }


    /**
     * Fills the caller's ByteArrayOutputStream instead of writing to a file. Unlike
     * downloadRepoChunk, it also sends the session string and "orgid".
     */
    public CatfishResult downloadDataChunkWithoutSave(String server_url, String localurl, int begin_pos, int end_pos, ByteArrayOutputStream os) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("rpk", localurl));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // The name/value list is encoded into the query string here and is also handed on to the
        // executor.
        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/repo_get" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGETByte(uri, nameValuePairs, os);
    }


    public CatfishResult createGroupPrivilege(String server_url, String pub_obj_pair, int group_type) {
        URI uri = newServerURI(server_url + "/priv_create");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // pub_obj_pair must contain a ':'; without one, split returns a single element and the [1]
        // on the next line throws ArrayIndexOutOfBoundsException. Only the first two ':'-separated
        // pieces are sent.
        nameValuePairs.add(new BasicNameValuePair("pubid", pub_obj_pair.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", pub_obj_pair.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("grouptype", String.valueOf(group_type)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        // This call sends a fixed "1" as "v" instead of getCatfishVersion(), and sends no "lid".
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult deleteFriend(String server_url, String user_pin, String recipient_pin) {
        URI uri = newServerURI(server_url + "/notify");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("r", recipient_pin));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.DELETEFRD.ordinal())));
        // Taken once and kept in a local because the same value must appear both in "sq" and in
        // the HMAC input below; drawing a second sequence would make the two disagree.
        long sequence = uniqueMonotonicSequence();
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the request is signed with an HMAC over sender, recipient, message type and sequence
        try {
            // If calcHmac throws, the exception is only logged and the request is still posted,
            // just without a "sec" field. The HMAC input joins the four values with no separator:
            // user "12", recipient "34", a DELETEFRD ordinal of 5 and sequence 678 give
            // "12345678".
            nameValuePairs.add(new BasicNameValuePair("sec",
                    calcHmac(user_pin + recipient_pin + String.valueOf(MessageType.DELETEFRD.ordinal())
                            + String.valueOf(sequence))));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult deleteGroupPrivilege(String server_url, String pub_obj_pair) {
        URI uri = newServerURI(server_url + "/priv_del_all");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Same precondition as createGroupPrivilege: pub_obj_pair needs a ':' or the next line
        // throws ArrayIndexOutOfBoundsException.
        nameValuePairs.add(new BasicNameValuePair("pubid", pub_obj_pair.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", pub_obj_pair.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return executePOST(uri, nameValuePairs);
    }

    /**
     * The only call shown here that goes through executeOnewayPOST instead of executePOST.
     */
    public CatfishResult deleteProfilePhoto(String server_url, String user_pin) {
        URI uri = newServerURI(server_url + "/photodelete");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executeOnewayPOST(uri, nameValuePairs);
    }

    public CatfishResult deviceCheck(String server_url, String imei, String productid) {
        // imei and productid are concatenated into the query as given, without URLEncodedUtils, so
        // the caller must pass values that already form a valid URI. productid is sent as "orgid"
        // here in place of the fixed value used by the other calls.
        URI uri = newServerURI(server_url + "/check_device?imei=" + imei + "&orgid=" + productid);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);


        try {
            DefaultHttpClient httpclient = newClientConn();

            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingDeviceCheckResponse(response);
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
                    response.getStatusLine().getStatusCode() == 404) {
                return new CatfishResult(this,
                        ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * This download sends no session string or "orgid", only the user pin, the byte range, the
     * version and the locale.
     */
    public CatfishResult downloadAdvChunk(String server_url, String user_pin, int begin_pos, int end_pos, FileOutputStream os) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdata" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * Uses its own DefaultHttpClient rather than newClientConn(), so none of the shared connection
     * setup applies. Returns null on a non-200 status, a missing entity, an exception, or a stream
     * BitmapFactory cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Aborting releases the connection held by a request that failed partway through.
            getRequest.abort();
            Log.e("ImageDownloader", "Something went wrong while" +
                    " retrieving bitmap from " + url + e.toString());
        }

        return null;
    }

    public CatfishResult downloadDataChunk(String server_url, String user_pin, String file_name, long object_sequence,
                                           int begin_pos, int end_pos, FileOutputStream os) {
        // This log line includes the user pin and the file name of every chunk request.
        Log.d("CatfishRESTAPI", "Trace downloadDataChunk:" + user_pin + " " + file_name + " " + object_sequence + " " + begin_pos + " " + end_pos);
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("f", file_name));
        nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(object_sequence)));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdata" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * begin_pos and end_pos are long here, while the per-user downloads take int, so repository
     * offsets are not limited to the int range.
     */
    public CatfishResult downloadRepoChunk(String server_url, String localurl, long begin_pos, long end_pos, FileOutputStream os) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("rpk", localurl));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/repo_get" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * This is the only chunk download that passes the caller's resume flag through; the others
     * always pass false.
     */
    public CatfishResult downloadSLinkDataChunk(String server_url, String user_pin, String slink, int begin_pos, int end_pos, FileOutputStream os, boolean resume) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("zl", slink));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdataslink" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, resume);
    }

    public CatfishResult downloadProfilePhotoChunk(String server_url, String user_pin, String file_name,
                                                   int begin_pos, int end_pos, FileOutputStream os) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("f", file_name));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getuserphoto" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * No output stream is taken; the sticker id is handed to the executor in its place. Like
     * downloadRepoChunk, no session string is sent.
     */
    public CatfishResult downloadStickerChunk(String server_url, String stickerid, long begin_pos, long end_pos) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", stickerid));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String queryString = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getsticker" + queryString);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, stickerid);
    }


	/**
	 * Requests the bytes from begin to end of a sticker package and writes them to fileOut.
	 */
	public CatfishResult downloadStickerPackageChunk(String contentServerAddress, String packageKey, long begin, long end, FileOutputStream fileOut) {
		URI uri = null;

		ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

		parameter.add(new BasicNameValuePair("pk", packageKey));
		parameter.add(new BasicNameValuePair("bs", String.valueOf(begin)));
		parameter.add(new BasicNameValuePair("be", String.valueOf(end)));
		parameter.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		parameter.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		String query = "?"+URLEncodedUtils.format(parameter, "ISO-8859-1");

		uri = newServerURI( contentServerAddress+"/getstickerpackage"+query);

		if (uri == null)
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

		return executeDownloadGET(uri, parameter, fileOut, false);
	}
	
	/**
	 * Downloads the response body into fileOut.
	 * When isSSL is false the request is sent over the non-secure connection.
	 */
	public CatfishResult executeDownloadGET(URI uri, ArrayList<NameValuePair> parameter,
			FileOutputStream fileOut, boolean isSSL) {

		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = null;
			
			if(isSSL) {
				httpClient = newClientConn();
			} else {
				uri = changeToNonSecureServerUri(uri);
				httpClient = newNonSecureClientConn();
			}

			HttpGet httpGet = newRequestGET();
									
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Log.d("CatfishRESTAPI", "HSC: "+String.valueOf(response.getStatusLine().getStatusCode()));
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (response.getEntity().getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							if (sizeRead > 0) {
								try {
									fileOut.write(buffer, 0, sizeRead);
								}
								catch (Exception ex) { 
									catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
									break;									
								}

								catfishResult.chunksize += sizeRead;

							} else {
								break;
							}
						}

					} catch (IOException e) {
						Log.e("CatfishRESTAPI", "Error: " + e.toString());
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();

							if (entity != null) {
								// Fully consume the entity content. 
								entity.consumeContent();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: TRY TO RESCHEDULE");
						// Reschedule block
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						CatfishResult ret = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
						ret.chunksize = 0;
						return ret;
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			} else { // others
				Header catfishErr = response.getFirstHeader("X-Cferr");
				if(null!=catfishErr) {
					if(null!=catfishErr.getValue()) {
						Log.d("CatfishRESTAPI", "Download Error (DROP): "+catfishErr.getValue());
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}						
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	
	public CatfishResult executeDownloadGET(URI uri, ArrayList<NameValuePair> parameter, String fileKey) {
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = null;

			httpClient = newClientConn();

			HttpGet httpGet = newRequestGET();
									
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Log.d("CatfishRESTAPI", "HSC: "+String.valueOf(response.getStatusLine().getStatusCode()));
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (response.getEntity().getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							if (sizeRead > 0) {
								try {
									LocalStorageWorker.postRunnable(new WriteChunkRunnable(fileKey, buffer, sizeRead));									
								}
								catch (Exception ex) { 
									catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
									break;									
								}

								catfishResult.chunksize += sizeRead;

							} else {
								break;
							}
						}

					} catch (IOException e) {
						Log.e("CatfishRESTAPI", "Error: " + e.toString());
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();

							if (entity != null) {
								// Fully consume the entity content. 
								entity.consumeContent();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: TRY TO PROCEED");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						CatfishResult ret = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
						ret.chunksize = 0;
						return ret;
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	public CatfishResult executeDownloadGETByte(URI uri, ArrayList<NameValuePair> parameter,
			ByteArrayOutputStream byteOut) {
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = newClientConn();
			HttpGet httpGet = newRequestGET();			
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (entity.getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							try {
								if (sizeRead > 0) {										
									byteOut.write(buffer, 0, sizeRead);
									catfishResult.chunksize += sizeRead;
								} else {
									break;
								}
							} catch (Exception ex) {
								catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
								break;
							}
						}

					} catch (IOException e) {
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();
							entity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						entity.consumeContent();
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: DROP");
						// Do not reschedule at this time
						entity.consumeContent();
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}	

	protected CatfishResult executeUserDataPOST(URI uri, String userActivity) {
		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpPost httpPost = newRequestPOST();
			httpPost.setURI(uri);
		    StringEntity se = new StringEntity(userActivity);
		    httpPost.setEntity(se);
			
			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {			
				// success
				Log.d("CatfishRESTAPI", "Data useractivity sent. response");
				return parsingResponse(response);
				
			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {
				// error
				HttpEntity entity = response.getEntity();
				if(null!=entity)
					entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}		
		Log.d("CatfishRESTAPI", "Data useractivity fail to sent");
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	
	public CatfishResult facebookConnect(String contentServerAddress, String catfishID, String userKey, String fbId, String fbToken) {

		URI uri = null;
		
		// Falls back to the given key when hashing fails
		String userPassword = userKey;
		try {			
			userPassword = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		uri = newServerURI(contentServerAddress+"/connect_facebook?email="+catfishID+"&userkey="+userPassword+"&orgid=7F8C"+"&fbid="+fbId+"&fbtok="+fbToken);
		
		if (uri == null)
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet httpGet = newRequestGET();			

			// Execute HTTP Get Request
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {			
				// success
				return parsingResponse(response);
				
			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
		}		
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}	


    public CatfishResult facebookDisconnect(
            String host_url,
            String email,
            String userkey,
            String fbid,
            String fbtok) {

        try {
            userkey = CryptoV2.SHA1(userkey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        URI uri = newHttpServerURI(host_url + "/disconnect_facebook?" +
                "email=" + email + "&" +
                "userkey=" + userkey + "&" +
                "orgid=" + "7F8C" + "&" +
                "fbid=" + fbid + "&" +
                "fbtok=" + fbtok);

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult friendlistBcast(String host_url,
                                         String userpin,
                                         String username,
                                         int msgtype,
                                         String receiver,
                                         String messageInfo,
                                         long lastMsgSequence,
                                         long lastChatSeq,
                                         String ownerPin) {

        URI uri = newServerURI(host_url + "/friendlistbcast");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userpin));
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("mt", String.valueOf(msgtype)));
        params.add(new BasicNameValuePair("r", receiver));
        params.add(new BasicNameValuePair("m", messageInfo));
        params.add(new BasicNameValuePair("oq", String.valueOf(lastChatSeq)));
        params.add(new BasicNameValuePair("mq", String.valueOf(lastMsgSequence)));
        params.add(new BasicNameValuePair("ow", ownerPin));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult friendlistBcastSticker(String host_url,
                                                String userpin,
                                                String username,
                                                int msgtype,
                                                String receiver,
                                                String messageInfo,
                                                long lastMsgSequence,
                                                long lastChatSeq,
                                                String ownerPin,
                                                String stickerId) {

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userpin));
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("mt", String.valueOf(msgtype)));
        params.add(new BasicNameValuePair("r", receiver));
        params.add(new BasicNameValuePair("m", messageInfo));
        params.add(new BasicNameValuePair("oq", String.valueOf(lastChatSeq)));
        params.add(new BasicNameValuePair("mq", String.valueOf(lastMsgSequence)));
        params.add(new BasicNameValuePair("ow", ownerPin));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        params.add(new BasicNameValuePair("sendid", stickerId));

        String strParams = URLEncodedUtils.format(params, "UTF-8");
        URI uri = newServerURI(host_url + "/stcr_sendsticker_status?" + strParams);

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        // only the path is logged, the query carries the user session
        Log.d("CatfishRESTAPI", "tester investigate uri = " + uri.getPath());

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult friendlistGetInfo(String host_url, String userpin) {
        URI uri = newServerURI(host_url + "/friendlistgetinfo");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        long ss = System.currentTimeMillis();
        params.add(new BasicNameValuePair("ss", String.valueOf(ss)));
        params.add(new BasicNameValuePair("session", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        try {
            String input = userpin + String.valueOf(ss);
            String sec = calcHmac(input);

            params.add(new BasicNameValuePair("sec", sec));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, params);
    }

    public CatfishResult friendlistSet(String host_url,
                                       String userpin,
                                       long timestamp,
                                       String friendlist) {

        URI uri = newServerURI(host_url + "/friendlistset");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        params.add(new BasicNameValuePair("friendlist", friendlist));
        params.add(new BasicNameValuePair("session", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        long ss = System.currentTimeMillis();
        params.add(new BasicNameValuePair("ss", String.valueOf(ss)));

        try {
            String input = userpin + friendlist + String.valueOf(timestamp) + String.valueOf(ss);
            String sec = calcHmac(input);

            params.add(new BasicNameValuePair("sec", sec));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, params);
    }

    public CatfishResult generatePIN(String host_url) {
        URI uri = newServerURI(host_url +
                "/pingen_getpin" +
                "?v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getAccountInfoWithNic(String host_url, String nic) {

        URI uri = newServerURI(host_url + "/get_account_info_with_nic");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult getAccountInfoWithPhone(String host_url, String phone) {
        URI uri = newServerURI(host_url + "/get_account_info_with_phone");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult getAllMemberPrivilege(String host_url, String pubIdObjSeq) {

        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_info" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET ALL MEMBER PRIVILEGE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getDataStorageInfo(String host_url, String userpin, String friendpin, long objsequence) {
        Log.d("CatfishRESTAPI", "Trace getDataStorageInfo:" + userpin + " " + friendpin + " " + objsequence);
        URI uri = newServerURI(host_url + "/usrdatainfo");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("friendpin", friendpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executeGetDataStorageInfoPOST(uri, params);

    }

    public CatfishResult getDeviceMessage(String host_url, String deviceId) {

        URI uri = newServerURI(host_url +
                "/pinman_getdevmessage" +
                "?deviceid=" + deviceId +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getFriendPin(String host_url, String userpin) {

        long ss = System.currentTimeMillis();
        String sec = null;
        try {
            String input = userpin + String.valueOf(ss);
            sec = calcHmac(input);

        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/friendlistget" +
                "?userpin=" + userpin +
                "&sec=" + sec +
                "&session=" + userSession +
                "&orgid=" + "7F8C" +
                "&ss=" + String.valueOf(ss) +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetFriendListResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getGroupMemberPrivilege(String host_url, String pubIdObjSeq, String userId) {
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_uid" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&userid=" + userId +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1"
        );

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET MEMBER PRIVILEGE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getGroupPrivilegeType(String host_url, String pubIdObjSeq) {
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_type" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1"
        );

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET GROUP TYPE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }


    public CatfishResult getMessages(String apiaddr, String userPin) {
        Long ts = (Long) System.currentTimeMillis();
        String authvalue = null;
        try {
            authvalue = calcHmac(userPin + ts.toString());
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getmessages" + "?"
                + "userpin=" + userPin
                + "&sec=" + authvalue
                + "&ss=" + ts.toString()
                + "&session=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        Log.d("CatfishRESTAPI", "Excute: " + uri.toString());

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetMessagesResponse(httpResponse, false);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getMessagesWithRdcounter(String apiaddr, String userPin, long rdcounter) {
        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getmsgtrz" + "?"
                + "u=" + userPin
                + "&dc=" + String.valueOf(rdcounter)
                + "&ss=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        Log.d("CatfishRESTAPI", "Excute: " + uri.toString());

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.d("CatfishRESTAPI", "OK: Parsing Response");
                return parsingGetMessagesResponse(httpResponse, true);
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                Log.d("CatfishRESTAPI", "Server Error: DROP");
                shutdownConnectionManager();
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else
                Log.e("CatfishRESTAPI", "Invalid server response: " + httpResponse.getStatusLine().getStatusCode());

        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

	public CatfishResult getNicFromUserName(String apiaddr, String pin, String orgId, String sessionId, String userName) {
        ArrayList<NameValuePair> queryParameters = new ArrayList<NameValuePair>();
        queryParameters.add(new BasicNameValuePair("nic", pin));
        queryParameters.add(new BasicNameValuePair("session", sessionId));
        queryParameters.add(new BasicNameValuePair("orgid", orgId));
        queryParameters.add(new BasicNameValuePair("username", userName));
        queryParameters.add(new BasicNameValuePair("v", "1"));
        String getUrl = apiaddr + "/username_get_nic_username" + "?"
                + URLEncodedUtils.format(queryParameters, "UTF-8");

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingNicUserNameResponse(httpResponse);
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET NIC FROM USERNAME:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getPinFromDevId(String apiaddr, String deviceId, String userKey) {
        String getUrl = apiaddr + "/pinman_pinfromdev" + "?"
            + "deviceid=" + deviceId
            + "&userkey=" + userKey
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingPinManagerResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        }catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getPinToRestore(String apiaddr, String deviceid) {
        String getUrl = apiaddr + "/pinman_pinfromdev" + "?"
            + "deviceid=" + deviceid
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetPinToRestoreResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

	public CatfishResult getRepoInfo(String apiaddr, String pin) {
		String getUrl = apiaddr + "/repo_getinfo" + "?"
            + "rpk=" + pin
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return parsingRepoInfoResponse(httpResponse);
		} catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

    public CatfishResult getSVGStickerItem(String apiaddr, String itemKey) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + itemKey
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgItemResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSVGStickerList(String apiaddr, String pin) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + pin
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgListResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSVGStickerPreview(String apiaddr, String itemkey) {
        String getUrl = apiaddr + "/repo_getinfo" + "?"
                + "rpk=" + itemkey
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgPreviewResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getServerSetting(String apiaddr, String pin) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + pin
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            // server settings are fetched over plain http
            DefaultHttpClient httpClient = newNonSecureClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(changeToNonSecureServerUri(uri));

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingServerSettingResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getShortLinkInfo(String apiaddr, String reference) {

        ArrayList<NameValuePair> queryParameters = new ArrayList<NameValuePair>();
        queryParameters.add(new BasicNameValuePair("ref", reference));
        String getUrl = apiaddr + "/url_get_info?"
                + URLEncodedUtils.format(queryParameters, "UTF-8");

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingShortLinkInfoResponse(httpResponse);
            }
            else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }

        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSlink(String apiaddr, String userPin, String friendPin, long frRdCounter) {
        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getusrslink" + "?"
                + "userpin=" + userPin
                + "&friendpin=" + friendPin
                + "&objsequence=" + String.valueOf(frRdCounter)
                + "&ss=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        Log.d("CatfishRESTAPI","getSlink Execute:" + uri);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetSlinkResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSlinkDataName(String apiaddr, String userPin, long seq, String friendPin) {
		final String getUrl = apiaddr + "/getdsname";

		URI uri = newServerURI(getUrl);

		if (uri == null)
				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userpin", userPin));
		postParameters.add(new BasicNameValuePair("friendpin", friendPin));
		postParameters.add(new BasicNameValuePair("objsequence", String.valueOf(seq)));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executeGetSLinkDataStorageNamePOST(uri, postParameters);
    }

	public CatfishResult getSlinkInfo(String userPin, String fileLink) {
		final String getUrl = CatfishService.getStreamingServer() + "/fzstream";

		URI uri = newHttpServerURI(getUrl);

		if (uri == null)
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("u", userPin));
		postParameters.add(new BasicNameValuePair("fl", fileLink));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the query is encrypted before it is posted to the streaming server
        URLEncodedUtils urlEncodeUtils = new URLEncodedUtils();
        HybridCipher hc = new HybridCipher();
        return  executeGetSLinkDataStorageInfoPOST(hc, uri, hc.encryptText("/fzsti?" + urlEncodeUtils.format(postParameters, "ISO-8859-1")));
	}

	public CatfishResult getSlinkInfo(String userPin, String owner, long objSeq) {
		final String getUrl = CatfishService.getStreamingServer() + "/fzstream";
		URI uri = newHttpServerURI(getUrl);

		if (uri == null)
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("u", userPin));
		postParameters.add(new BasicNameValuePair("ow", owner));
		postParameters.add(new BasicNameValuePair("oq", String.valueOf(objSeq)));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		URLEncodedUtils urlEncodeUtils = new URLEncodedUtils();
		HybridCipher hc = new HybridCipher();
		return  executeGetSLinkDataStorageInfoPOST(hc, uri, hc.encryptText("/fzsti?" + urlEncodeUtils.format(postParameters, "ISO-8859-1")));
	}


    public CatfishResult getStickerDataInstallList(final String nic, String serverUrl, final StickerStoreItem sticker, final String sessionToken){
        // Values are concatenated into the query without encoding, so callers must pass values
        // that are already query-safe. An '&', '=' or space inside one of them changes or breaks
        // the query.
        String strServerURI=serverUrl
                +"/stckr_download_sticker"
                +"?nic="+nic
                +"&stickerid="+sticker.getStickerId()
                + "&session="+sessionToken
                +"&v=1"
                +"&orgid=7F8C"
                +"&version=2";

        URI serverUri= newServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        // the query carries the session token, so only the path is logged
        Log.d("CatfishRESTAPI","jdoe URI = "+serverUri.getPath());
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                Log.d("CatfishRESTAPI","jdoe 200 OK");
                return parsingStickerDataInstallResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // This branch also handles 404, not just 500.
                Log.d("CatfishRESTAPI","jdoe 500 NOT OK");
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Only the fallthrough paths reach this point. The 200, 404 and 500 returns above leave
        // the connection manager running.
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerDescription(String serverUrl, String nic, final String sticker_id, final String language_id, final String publisher_id, final String sessionToken){
        String strServerURI=serverUrl
                +"/stckr_get_sticker_desc"
                +"?nic="+nic
                +"&stickerid="+sticker_id
                +"&langid="+language_id
                +"&publisher="+publisher_id
                + "&session="+sessionToken
                +"&orgid=7F8C"
                +"&version=2";

        URI serverUri= newHttpServerURI(strServerURI);
        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerDesc(sticker_id, resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerInfo (String serverUrl, String nic, String sticker_id){
        // Locale.getDefault() is added through its toString form, for example "en_US".
        URI drmServerUri= newServerURI(serverUrl
                +"/getstickerinfo"
                +"?id="+sticker_id
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            // No 404/500 branch is present here, so every non-200 status ends in FAILURE rather
            // than SOMEERROR.
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerPackageInfo(String serverUrl, String nic, String sticker_package_id){
        URI drmServerUri= newServerURI(serverUrl
                +"/getstickerpackageinfo"
                +"?pk="+sticker_package_id
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);

            HttpResponse resp = nonSecureClient.execute(requestGet);
            // As in getStickerInfo, any non-200 status ends in FAILURE.
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * senderNic and receiverNic are not sent; they only reach the parser with sendId. The nic
     * parameter alone identifies the caller in the query.
     */
    public CatfishResult getStickerReceiveId(String serverUrl, String senderNic, String receiverNic, String nic, final String sendId, final String sessionToken){
        String strServerURI=serverUrl
                +"/stckr_sending_sticker"
                +"?nic="+nic
                +"&sendid="+sendId
                + "&session="+sessionToken
                +"&v=1";

        URI serverUri= newHttpServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);

            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerGetReceiveIdResponse(senderNic, receiverNic, sendId, resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }

        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerSlinkInfo(String serverUrl, String userNic, String fileId){
        URI serverUri= newServerURI(serverUrl
                +"/fzstream");

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        // The session token is read at call time, so the value current at that moment is the one
        // sent.
        String currentSessionToken = CatfishService.getUserSession();
        // URLEncodedUtils.format keeps list order, so the plain text is
        // "u=...&fl=...&ss=...&orgid=...&v=...&lid=...". For example, userNic "ab" and fileId "x
        // y" begin it as "u=ab&fl=x+y".
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("u",userNic));
        nvps.add(new BasicNameValuePair("fl",fileId));
        nvps.add(new BasicNameValuePair("ss",currentSessionToken));
        nvps.add(new BasicNameValuePair("orgid", "7F8C"));
        nvps.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nvps.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the query is sent encrypted to the data storage info request
        String encodedUtf8CompleteUrl = URLEncodedUtils.format(nvps, "ISO-8859-1");
        // The same cipher instance that produced the ciphertext is handed on with it to the POST
        // step.
        HybridCipher hybridChiper = new HybridCipher();
        // Only the encrypted "/fzsti?..." text carries the parameters; serverUri itself is just
        // "/fzstream" with no query.
        String encodedCipherDataStorage= hybridChiper.encryptText("/fzsti?"+encodedUtf8CompleteUrl);
        return executeGetSLinkDataStorageInfoPOST(hybridChiper, serverUri, encodedCipherDataStorage);
    }

    public CatfishResult getStickerStoreList(String serverUrl, String nic){
        String sessionToken = CatfishService.getUserSession();

        // Unlike most methods here, the session token comes from CatfishService rather than from a
        // parameter.
        final String strServerURI = serverUrl
                + "/stckr_store_get_sticker_list_all"
                + "?nic="+nic
                + "&session="+sessionToken
                + "&version=2"
                +"&orgid=7F8C"
                +"&publisherid=all";


        URI serverUri= newHttpServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerStoreResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * The caller owns outputStream. It is written to here but never closed or flushed, so closing
     * it and removing a partial file are left to the caller.
     */
    public CatfishResult getStreamThumbnail(String serverUrl,String fileId, String nic, FileOutputStream outputStream){
        String currentSessionToken = CatfishService.getUserSession();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ss",currentSessionToken));
        nvps.add(new BasicNameValuePair("orgid", "7F8C"));
        nvps.add(new BasicNameValuePair("fl",fileId));
        nvps.add(new BasicNameValuePair("u",nic));
        nvps.add(new BasicNameValuePair("t",String.valueOf(12)));

        // These parameters are sent UTF-8 encoded in the GET query. The form entity built from the
        // same list below is not attached to the request.
        String encodedUtf8CompleteUrl = URLEncodedUtils.format(nvps, "UTF-8");

        URI serverUri= newServerURI(serverUrl+"/thumb?"+encodedUtf8CompleteUrl);
        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        }
        int statCode = 0;
        try {
            UrlEncodedFormEntity thumbURLEncodedFormEntity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);
            DefaultHttpClient httpsClient = newHttpsClientConnDefault();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            StatusLine status = resp.getStatusLine();
            // A null status line returns SOMEERROR without consuming the entity or shutting down
            // the manager.
            if (status == null) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

            }
            statCode = resp.getStatusLine().getStatusCode();

            HttpEntity resEntity = resp.getEntity();
            if(statCode==HttpStatus.SC_OK) {
                CatfishResult result = new CatfishResult(this);
                result.setStatus(ResultStatus.CATFISHRESTAPI_SUCCESS);

                // The body is copied in chunks of at most 8192 bytes.
                byte[] data = new byte[8192];
                int nRead;
                DataInputStream inputStream = new DataInputStream(resp.getEntity().getContent());
                try {
                    // read returns -1 at end of stream. The "> 0" test also stops the loop on a
                    // zero-length read.
                    while ((nRead = inputStream.read(data, 0, data.length)) > 0) {
                        try {
                            // When a write fails, the loop keeps reading the remaining body, so
                            // the whole response is still drained.
                            outputStream.write(data, 0, nRead);
                        } catch (Exception e) {
                            shutdownConnectionManager();
                            // The status set last wins. A later read IOException replaces this
                            // SOMEERROR with FAILURE.
                            result.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
                        }
                    }
                } catch (IOException e) {
                    // reading the response failed
                    Log.e("CatfishRESTAPI", "getStreamThumbnail: "+e.toString());
                    // Bytes already written stay in outputStream, so a FAILURE result can come
                    // with a partial thumbnail.
                    result.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        //All the exceptions here are safe to be missed.
                    }
                    // consumeContent releases the connection for reuse. If it throws IOException,
                    // that escapes the finally block, and the outer catch turns it into FAILURE
                    // after shutdown, replacing any result built above.
                    if (resEntity != null) {
                        // end the request here itself.
                        resEntity.consumeContent();
                    }
                }
                return result;
            }else if(statCode == HttpStatus.SC_NOT_FOUND || resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                //OTHER SORTS OF ERROR
                if (resEntity != null) {
                    // end the request here itself.
                    resEntity.consumeContent();
                }
            }
        } catch (ClientProtocolException e) {
        } catch (UnsupportedEncodingException e){
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "getStreamThumbnail: " + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * As with the sticker info calls, every non-200 status ends in FAILURE.
     */
    public CatfishResult getUpdateVersionRepo(String serverUrl, String repoPackage){

        URI serverUri= newServerURI(serverUrl
                +"/repo_get"
                +"?rpk="+repoPackage
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);

            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingUpdateVersionRepoInfoResponse(resp);
            }

        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * The sender and receiver are sent as userpin and friendpin, and the session comes from
     * CatfishService at call time.
     */
    public CatfishResult getUserActivity(String serverUrl, String senderNic, String receiverNic){
        URI drmServerUri= newServerURI(serverUrl
                +"/useract_get"
                +"?userpin="+senderNic
                +"&friendpin="+receiverNic
                +"&ss="+CatfishService.getUserSession()
                +"&orgid=7F8C"
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingUserActivityResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getUserDataProfile (String serverUrl, String senderPin, String receiverPin){
        URI drmServerUri= newServerURI(serverUrl
                +"/getpfitag"
                +"?userpin="+senderPin
                +"&friendpin="+receiverPin
                +"&ss="+ CatfishService.getUserSession()
                +"&orgid=7F8C"
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingDataProfileResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA PROFILE"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * orgId is taken from the caller here rather than being fixed in the query as in the other
     * methods.
     */
    public CatfishResult getUserNameFromNic(String serverUrl, String pin,  String orgId, String session, String nic_friend){
        URI drmServerUri= newServerURI(serverUrl
                +"/username_get_username"
                +"?nic="+pin
                +"&session="+session
                +"&orgid="+orgId
                +"&nic_friend="+nic_friend
                +"&v=1");


        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingNicUserNameResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
             // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET USERNAME FROM NIC:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

	public CatfishResult getUserProfileInfo(String bradera_device, String srcPIN, String dstPIN) {
        final String cgi = "getprofileinfo";
        String ss = CatfishService.getUserSession();
		long sequence = System.currentTimeMillis();
		String calcHMAC = null;
		try {
			calcHMAC = calcHmac(srcPIN + dstPIN + String.valueOf(sequence));
		} catch (Exception ee) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ee.toString());
		}

        String strurl = bradera_device +
                "/" + cgi +
                "?userpin=" + srcPIN +
                "&friendpin=" + dstPIN +
                "&sec=" + calcHMAC +
                "&sequence=" + String.valueOf(sequence) +
                "&ss=" + ss +
                "&orgid=7F8C" +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
				"&lid=" + Locale.getDefault();
        URI uri = newServerURI(strurl);
        if (null == uri) {
        	return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        DefaultHttpClient httpclient = null;
    	HttpResponse httpResponse=null;
		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK){
				return parsingProfileInfoResponse(httpResponse);
			}else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
						|| status == HttpStatus.SC_NOT_FOUND){
        		return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		}
		catch (ClientProtocolException exp) { }
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch(java.lang.Exception exp)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}

		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult isDeviceRegistered(String bradera_device, String devid){
		final String cgi = "pinman_devidisreg";
		URI uri = newServerURI(bradera_device+"/"+cgi+"?"+"deviceid="+devid+"&v="+String.valueOf(CatfishService.getCatfishVersion())+"&"+"lid="+Locale.getDefault());

		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		try{
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			HttpResponse httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(httpResponse);
			}			
		}
		catch (ClientProtocolException exp) {	}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) 
        {       
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}


    public CatfishResult isFacebookConnected(String facebook_gate, String pin_srv, String sess) {
        Exception exceptHttp = null;

        final String cgi = "isconnected";

        Log.d("CatfishRESTAPI", "isFacebookConnected");

        String strurl = facebook_gate+"/"+cgi+"?"+"nic="+pin_srv+"&session="+sess+"&orgid=7F8C";
        URI uri = newHttpServerURI(strurl);
        if (null == uri) {
        	return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        DefaultHttpClient httpclient = null;
    	HttpResponse httpResponse=null;

		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if( status == HttpStatus.SC_OK )
                return parsingResponse(httpResponse);
            else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
           		 	|| status == HttpStatus.SC_NOT_FOUND){
            		return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }			
		}
		catch (ClientProtocolException exp) {
			exceptHttp = exp;
		}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) {
			exceptHttp = exp;
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult isUserpinExists(String bradera_device, String srcPIN){
		final String cgi = "pinman_pinexists";
    	URI uri = newServerURI(bradera_device+"/"+cgi+"?"
				+"userpin="+srcPIN+"&v="+String.valueOf(CatfishService.getCatfishVersion())+"&"+"lid="+Locale.getDefault());

		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		try{
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			HttpResponse httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(httpResponse);
			}			
		}
		catch (ClientProtocolException exp) {	}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) 
        {       
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult loginBraderaAccount(String bradera_device, String bradera_account, String bradera_pwd, String client_mac) {

		final String cgi = "verify";

		//Hash password
		try {
			bradera_pwd = CryptoV2.SHA1(bradera_pwd);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String strurl = bradera_device+"/"+cgi
				+"?"
				+"email="+bradera_account
				+"&userkey="+bradera_pwd
				+"&imei="+client_mac
				+"&orgid=7F8C"
				+"&"
				+"v="+String.valueOf(CatfishService.getCatfishVersion())
				+"&"
				+"lid="+Locale.getDefault();

		URI uri = newServerURI(strurl);
		if (null == uri) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		HttpResponse httpResponse=null;

		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if( status == HttpStatus.SC_OK )
				return parsingResponse(httpResponse);
			else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
					|| status == HttpStatus.SC_NOT_FOUND){
				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		}
		catch (ClientProtocolException exp) { }
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}

		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	protected DefaultHttpClient newClientConn()
	{
		return newHttpsClientConn();
	}
	
	protected DefaultHttpClient newHttpsClientConn()
	{
		if( null != clientconn )
		{
			Log.d("CatfishRESTAPI", "Reuse connection");
			return clientconn;
		}
		Log.d("CatfishRESTAPI", "Create connection");

		HttpParams params = new BasicHttpParams();

		//Set the default parameters for a client connection.
		HttpProtocolParams.setVersion (params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout (params, 20000);
		HttpConnectionParams.setSoTimeout (params, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 256*1024);

		//Disable Nagle's algorithm
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, "Bradera/1.1");

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", newSslSocketFactory(), 443));

		//Create a ClientConnectionManager for use with a single client connection instance.
		SingleClientConnManager manager = new SingleClientConnManager(params, registry);

		//Create a HTTP protocol engine and client using the single connection manager & http parameter
		clientconn = new DefaultHttpClient(manager, params);

		//Set the number of retries to be attempted in case of I/O failures,
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, true);
		clientconn.setHttpRequestRetryHandler(retryHandler);

		//Set the helper class for operating of the HTTP client's connections with regard to proxies.
		DefaultHttpRoutePlanner routePlanner = new DefaultHttpRoutePlanner(registry);
		clientconn.setRoutePlanner(routePlanner);

		//Set the custom keep alive strategy
		clientconn.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				//Let the server's Keep-Alive header decide how long an idle connection is kept
				return new DefaultConnectionKeepAliveStrategy().getKeepAliveDuration(response, context);
			}
		});

		//Set the default reuse strategy for persist connections across requests.
		clientconn.setReuseStrategy(new DefaultConnectionReuseStrategy());
        
		return clientconn;
	}

	protected DefaultHttpClient newHttpsClientConnDefault(){
		if( null != clientconn )
		{
			Log.d("CatfishRESTAPI", "Reuse connection");
			return clientconn;
		}
		Log.d("CatfishRESTAPI", "Create connection");

		HttpParams params = new BasicHttpParams();

		//Set the default parameters for a client connection.
		HttpProtocolParams.setVersion (params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout (params, 20000);
		HttpConnectionParams.setSoTimeout (params, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 256*1024);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, "Bradera/1.1");

		//Create an HTTP client with the given parameters
		clientconn = new DefaultHttpClient(params);

		//Set the number of retries to be attempted in case of I/O failures,
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, true);
		clientconn.setHttpRequestRetryHandler(retryHandler);

		//Set the custom keep alive strategy
		clientconn.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				//Let the server's Keep-Alive header decide how long an idle connection is kept
				return new DefaultConnectionKeepAliveStrategy().getKeepAliveDuration(response, context);
			}
		});

		//Set the default reuse strategy for persist connections across requests.
		clientconn.setReuseStrategy(new DefaultConnectionReuseStrategy());
        
		return clientconn;
	}
	
	protected DefaultHttpClient newNonSecureClientConn()
	{
		return newClientConn();
	}
	
	protected HttpGet newRequestGET()
	{
        Log.d("CatfishRESTAPI", "Create request: GT");
		return new HttpGet();
	}
	
	protected HttpPost newRequestPOST()
	{
        Log.d("CatfishRESTAPI", "Create request: PS");
		return new HttpPost();
	}


	public CatfishResult notifyFriendsNameUpdate(String pin_srv, String srcPIN, String srcName)
	{
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, srcName, MessageType.USERNAMEUPDT.ordinal(), srcPIN, srcName, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsPhotoUpdate(String pin_srv, String srcPIN)
	{
		String msgText = " ";
		String msgStatus = " ";
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.PHOTOUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsProfileUpdateEx(String pin_srv, String srcPIN, String srcName, String srcSubtitle)
	{
		final String msgText = srcName;
		final String msgStatus = srcSubtitle;
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.PROFILEUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsStatusUpdateEx(String pin_srv, String srcPIN, String srcName, String srcSubtitle, long timeStamp)
	{
		final String msgText = srcName;
		final String msgStatus = srcSubtitle;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.STATUSUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsUserActivityUpdateEx(String pin_srv, String srcPIN, String srcName, String msgActivity)
	{
		final String msgText = srcName;
		final String msgStatus = msgActivity;
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.USER_ACTIVITY.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	//reports a message as delivered
	public CatfishResult notifyMessageDelivered(final String bradera_device, final String bradera_src, final String bradera_dst, final long msg_seq) {
		final String cgi = "notify";

		URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		String ss = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));
		params.add(new BasicNameValuePair("r", bradera_dst));
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.DELIVERED.ordinal())));
		params.add(new BasicNameValuePair("sq", String.valueOf(msg_seq)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}


    //reports messages as read
	public CatfishResult notifyMessagesRead(final String pin_srv, final String srcPIN, final String dstPIN) {
        final String cgi = "notify";

        URI uri = newServerURI(pin_srv+ '/' + cgi);
        if( null == uri )
        {
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("u", srcPIN));
        params.add(new BasicNameValuePair("r", dstPIN));
        params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.READ.ordinal())));
        params.add(new BasicNameValuePair("sq", "0"));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
	}


	public CatfishResult notifyToVerifyNumber(final String bradera_device, final String pin) {
		final String cgi = "sync_send_verification";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("phone", pin));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}
	//tells the peer that the user is writing
	public CatfishResult notifyWriting(final String bradera_device, final String bradera_src, final String bradera_dst) {
		final String cgi = "notify";

		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final String ss = CatfishService.getUserSession();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));        // SenderPIN
		params.add(new BasicNameValuePair("r", bradera_dst));     // PeerPIN of user being written
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.WRITING.ordinal())));
		Log.d("CatfishRESTAPI", "notifyWriting: Get MONOTONIC SEQ");
		
		final long sequence = uniqueMonotonicSequence();
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		Log.d("CatfishRESTAPI", "notifyWriting: Execute ONE WAY POST");
		return executeOnewayPOST(uri, params);
	}
	//tells the peer that the user stopped writing
	public CatfishResult notifyWritingDone(final String bradera_device, final String bradera_src, final String bradera_dst) {
		final String cgi = "notify";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		String ss = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));
		params.add(new BasicNameValuePair("r", bradera_dst));     // PeerPIN of user being written
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.WRITING_DONE.ordinal())));

		Log.d("CatfishRESTAPI", "notifyWritingDONE: Get MONOTONIC SEQ");
		long sequence = uniqueMonotonicSequence();
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		Log.d("CatfishRESTAPI", "notifyWritingDONE: Execute ONE WAY POST");
		return executeOnewayPOST(uri, params);
	}


	public CatfishResult p2pCommitBlock(final String bradera_device, final String bradera_src, final String bradera_dst, final int streamType, final long channelid) {

		final String cgi = "p2pcommit";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final String ss = CatfishService.getUserSession();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", bradera_src));
		params.add(new BasicNameValuePair("senderpin", bradera_dst));
		params.add(new BasicNameValuePair("binarystream_type", String.valueOf(streamType)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelid)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));


		return executeOnewayPOST(uri, params);
	}


	/** 01. 웹회원 가입 및 UserKey설정
         <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailGeneral(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_general" + "?email="
				+ email + "&orgid=" + "7F8C" + "&userkey=" + userKey + "&imei="
				+ imei + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 02. 제휴몰 회원 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailCobrand(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_co" + "?email="
				+ email + "&userkey=" + userKey + "&imei=" + imei
				+ "&orgid=" + "7F8C" + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 03. 캣피즈웹 회원 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailExclusive(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_exco" + "?email="
				+ email + "&userkey=" + userKey + "&imei=" + imei
				+ "&orgid=" + "7F8C" + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 04. 캣피즈 계정 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버에 계정을 등록한다.
	     userName 이 주어지면 nic 으로 함께 전달한다.
	     </p>
	 */
	public CatfishResult registerBraderaAccount(String serverUrl, String nic,
			String userKey, String imei, String userName) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = null;
		if (userName != null) {
			uri = newServerURI(serverUrl + "/" + "register_bradera" + "?email="
					+ nic + "&userkey=" + userKey + "&imei=" + imei
					+ "&orgid=" + "7F8C" + "&nic=" + userName
					+ "&v="
					+ String.valueOf(CatfishService.getCatfishVersion())
					+ "&lid=" + Locale.getDefault());

		} else {
			uri = newServerURI(serverUrl + "/" + "register_bradera" + "?email="
					+ nic + "&userkey=" + userKey + "&imei=" + imei
					+ "&orgid=" + "7F8C" + "&v="
					+ String.valueOf(CatfishService.getCatfishVersion())
					+ "&lid=" + Locale.getDefault());
		}

		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			} else if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
					|| serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				return new CatfishResult(this,
						ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/**
	 * 05. UserPin, DeviceID 및 UserKey 등록
	     <p>
         UserPin 과 DeviceID, UserKey 를 pin manager 로 전달하여 등록한다.
	     </p>
	 */
	public CatfishResult registerDevidNPin(String serverUrl, String userPin,
			String deviceid, String userKey) {

		URI uri = newServerURI(serverUrl + "/" + "pinman_regs" + "?userpin="
				+ userPin + "&deviceid=" + deviceid + "&userkey=" + userKey
				+ "&v=" + String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/**
	 * 사용자의 nic, 전화번호, 이메일 정보를 서버에 갱신한다.
	 */
	public CatfishResult registerEmailAccount(String serverUrl, String userPin,
			String phone, String email, String userKey) {
		URI uri = newServerURI(serverUrl + "/" + "update_user_email");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("nic", userPin));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("userkey", userKey));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}

	public CatfishResult pingFriend(String serverUrl, String requestUserPin,
			String targetUserPin, long sequence) {
		// 메시지 전달을 위한 URI 구성.
		URI uri = newServerURI(serverUrl + "/" + "notify");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		// REST 요청시 부가정보로 사용될 변수들
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", requestUserPin));
		params.add(new BasicNameValuePair("r", targetUserPin));
		params.add(new BasicNameValuePair("mt", String
				.valueOf(MessageType.PING.ordinal()))); // Message type을 설정하자.
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		// 메시지 전달에 사용될 URI와 전문을 서버에 POST 방식으로 전달하고 응답을 수신한다.
		CatfishResult pingResult = executePOST(uri, params);
		return pingResult;
	}

	public CatfishResult pingCatfishServer(String serverUrl) {
		URI uri = newServerURI(serverUrl + "/" + "fishping&ss="
				+ CatfishService.getUserSession() + "&orgid="
				+ "7F8C");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		DefaultHttpClient httpClient = newClientConn();

		HttpGet requestGET = newRequestGET();
		requestGET.setURI(uri);

		try {
			HttpResponse serverResponse = httpClient.execute(requestGET);

			return parsingResponse(serverResponse);
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);

	}

	// ============================= P2P Transfer Features
	// ========================================

	/* p2pOpenChannel: 전송 전에 전송 채널을 열고, 전송하고자 하는 데이터의 정보(프로토콜 타입, 크기, 이름, 순번)를
	 * 서버에 전달합니다. */
	public CatfishResult p2pOpenChannel(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId,
			int dataByteSize, String dataName, long dataSequence) {
		
		URI uri = newServerURI(serverUrl + "/" + "p2popenchannel");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();

		// parameters:
		// userpin / recipient(Target userpin) / binarystream_type(Protocol type) /
		// datasize(filesize) / channelid / dataname(name) /
		// sequence (sequence)
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("recipient", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("datasize",
				String.valueOf(dataByteSize)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("dataname", dataName));
		params.add(new BasicNameValuePair("sequence", String.valueOf(dataSequence)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executeP2PPOST(uri, params);

	}

	/*
	 * p2pGetChannelInfo: 데이터를 가져오기 전에 전송채널의 상태를 조회합니다.
	 */

	public CatfishResult p2pGetChannelInfo(String serverUrl,
			String retrieverUserPin, String channelOwnerUserPin, long targetChannelId) {
		URI uri = newServerURI(serverUrl + "/" + "p2pchannelinfo");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();

		// parameters:
		// userpin / senderpin(channel owner userpin) / channelid
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", retrieverUserPin));
		params.add(new BasicNameValuePair("senderpin", channelOwnerUserPin));
		params.add(new BasicNameValuePair("channelid", String.valueOf(targetChannelId)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executeP2PPOST(uri, params);
	}

	/*
	 * p2pStore: 조각난 데이터를 upload 하는 메소드로써, byteStart, byteEnd 로 전송할 구간을 지정합니다.
	 * byteOffset 이 0보다 크면 workingPadding_buffer[byteOffset] 부터 (byteEnd - byteStart + 1)
	 * 바이트를 잘라 전송하고, 그렇지 않으면 workingPadding_buffer 전체를 전송합니다.
	 */
	public CatfishResult p2pStore(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId,
			int byteStart, int byteEnd, int byteOffset,
			byte[] workingPadding_buffer) {
		String userSession = CatfishService.getUserSession();

		// parameters :
		// userpin / recipient(Target userpin) / binarystream_type /
		// channelId / byteStart / byteEnd
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("recipient", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("bytestart", String.valueOf(byteStart)));
		params.add(new BasicNameValuePair("byteend", String.valueOf(byteEnd)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		// 파라미터는 query string 으로 붙이고, 본문에는 데이터만 담는다.
		URI uri = newServerURI(serverUrl + "/" + "p2pstore" + "?" + URLEncodedUtils.format(params, "ISO-8859-1"));
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		if (byteOffset > 0) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(byteEnd - byteStart
					+ 1);
			buffer.append(workingPadding_buffer, byteOffset, byteEnd
					- byteStart + 1);
			
			CatfishResult p2pPostResult = executeP2PPOST(uri,
					buffer.buffer(), false);

			return p2pPostResult;
		} else {
			CatfishResult p2pPostResult = executeP2PPOST(uri, workingPadding_buffer, false);

			return p2pPostResult;
		}
	}

	/*
	 * p2pGet: 조각난 데이터를 Download 하는 메소드로써, byteStart, byteEnd 로 받을 구간을 지정하고,
	 * 받은 데이터는 fileOut_buffer 에 기록합니다.
	 */
	public CatfishResult p2pGet(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId, int byteStart,
			int byteEnd, FileOutputStream fileOut_buffer) {
		String ss_UserSession = CatfishService.getUserSession();

		// parameters :
		// userpin / senderpin / binarystream_type / channelid / bytestart /
		// byteend
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("senderpin", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("bytestart", String.valueOf(byteStart)));
		params.add(new BasicNameValuePair("byteend", String.valueOf(byteEnd)));
		params.add(new BasicNameValuePair("ss", ss_UserSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		URI uri = newServerURI(serverUrl + "/" + "p2pget"
				+ "?"
				+ URLEncodedUtils.format(params, "ISO-8859-1"));

		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		// GET 으로 받은 데이터를 fileOut_buffer 에 기록한다.
		CatfishResult downloadGetResult = executeDownloadGET(uri, params,
				fileOut_buffer, false);

		return downloadGetResult;
		
	}
	
	/**
	 * 비공개 그룹에서 사용자를 내보낸다.
	 * pubid_and_objseq 는 "pubid:objseq" 형식이다.
	 */
	public CatfishResult privGroupKickUser(String serverUrl,
			String pubid_and_objseq,
			String executorid,
			String userid){
		URI uri = newHttpServerURI((CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "192.168.2.64") + ":12000" + "/priv_kick_user");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("pubid", pubid_and_objseq.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pubid_and_objseq.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executorid));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
		
	}
	
	/**
	 * 비공개 그룹에 사용자를 초대한다.
	 * @param serverUrl
	 * @param pub_id_and_obj_id "pubid:objseq" 형식
	 * @param executor_id
	 * @param user_id
	 * @return
	 */
	public CatfishResult privGroupInviteUser(String serverUrl,
			String pub_id_and_obj_id,
			String executor_id,
			String user_id){
		URI uri = newHttpServerURI((CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "192.168.2.64") + ":12000" + "/priv_invite_user");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("pubid", pub_id_and_obj_id.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pub_id_and_obj_id.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executor_id));
		params.add(new BasicNameValuePair("userid", user_id));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
	}
	
	/**
	 * 비공개 그룹 초대를 수락한다.
	 * 
	 * @param serverUrl
	 * @return
	 */
	public CatfishResult privGroupAcceptInvitation(String serverUrl,
			String pub_id_and_obj_id,
			String executor_id,
			String user_id){
		URI uri = newHttpServerURI((CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "192.168.2.64") + ":12000" + "/priv_accept_group");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pubid", pub_id_and_obj_id.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pub_id_and_obj_id.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executor_id));
		params.add(new BasicNameValuePair("userid", user_id));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
	}

    public CatfishResult registerPhoneNumber(String serverUrl, String userPin, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/registerphone" +
                "?userpin=" + userPin +
                "&ss=" + CatfishService.getUserSession() +
                "&orgid=" + "7F8C" +
                "&phone=" + phoneNumber;
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingRegisterPhoneResponse(response);
            }
            else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
                     responseCode == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult registerUpdateUserProfile(String serverUrl, String u, int typeKey, String placeBorn, String dateBorn,
                                                   String country, int sex, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/update_user_profile";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("customid", u));
        nameValuePairs.add(new BasicNameValuePair("type_id", ""+typeKey));

        if (null != placeBorn) {
            nameValuePairs.add(new BasicNameValuePair("placeborn", placeBorn));
        }
        if (null != dateBorn) {
            nameValuePairs.add(new BasicNameValuePair("dateborn", dateBorn));
        }
        if (country != null) {
            nameValuePairs.add(new BasicNameValuePair("country", country));
        }
        if (sex > 0) {
            nameValuePairs.add(new BasicNameValuePair("sex", ""+sex));
        }
        if ((phoneNumber != null) && (!phoneNumber.isEmpty())) {
            nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));
        }

        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult registerWithPhoneNumber(String serverUrl, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/register_bradera_byphone";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult requestAdView(String serverUrl, String userPin, String adId)
    {
        String serviceUrl = serverUrl + "/adviewclick" +
                "?userpin=" + userPin +
                "&id=" + adId;
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult requestAdView(String serverUrl, String userPin, String sz, String lc)
    {
        String serviceUrl = serverUrl + "/adviewrequest";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("userpin", userPin));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        nameValuePairs.add(new BasicNameValuePair("sz", sz));
        nameValuePairs.add(new BasicNameValuePair("lc", lc));

        return executeGetAdvInfoPOST(serverUri, nameValuePairs);
    }

    public CatfishResult requestProfile(String serverUrl, String u, String r)
    {
        String serviceUrl = serverUrl + "/notify";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.REQUESTPFI.ordinal())));
        long sq = uniqueMonotonicSequence();
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));
        // signature over sender, receiver, message type and sequence
        try {
            String s = u + r + String.valueOf(MessageType.REQUESTPFI.ordinal()) + String.valueOf(sq);
            String sec = calcHmac(s);
            nameValuePairs.add(new BasicNameValuePair("sec", sec));
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult resendActivation(String serverUrl, String email, String password)
    {
        String encPassword = password;
        try {
            encPassword = CryptoV2.SHA1(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String serviceUrl = serverUrl + "/resend_activation_code" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&userkey=" + encPassword +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult resendEmailActivationCode(String serverUrl,String email,String key)
    {
        String serviceUrl = serverUrl + "/resend_activation_code";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("userkey", key));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult resetPassword(String serverUrl, String email)
    {
        String serviceUrl = serverUrl + "/reset_userkey" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult resetPasswordActivation(String serverUrl, String email, String newPassword, String emailCode)
    {
        String encPassword = newPassword;
        try {
            encPassword = CryptoV2.SHA1(newPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String serviceUrl = serverUrl + "/update_userkey" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&newuserkey=" + encPassword +
                "&email_code=" + emailCode +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult sendBcastMessageWType(String serverUrl, String u, String r, int mesType, String message, long sq, long oq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", r));
        nameValuePairs.add(new BasicNameValuePair("m", message));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(mesType)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(oq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendBroadcast(String serverUrl, String u, String rs, String broadT, int messageT, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", rs));
        nameValuePairs.add(new BasicNameValuePair("m", broadT));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(messageT)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendBroadcastMessage(String serverUrl, String u, String rs, String broadT, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", rs));
        nameValuePairs.add(new BasicNameValuePair("m", broadT));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.BCASTMESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendByte(String serverUrl, String u, String r, byte[] message, long sq)
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.MESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        // parameters go in the query string, the raw bytes form the body
        URLEncodedUtils formUtils = new URLEncodedUtils();
        String param = "?" + formUtils.format(nameValuePairs, "ISO-8859-1");

        URI serverUri = newServerURI(serverUrl+"/sendbyte"+param);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        return  executeByteMessagePOST(serverUri, message);
    }

    public CatfishResult sendLongMessage(String serverUrl, String u, String r, byte[] message, long sq)
    {
        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.LONG_MESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        URLEncodedUtils formUtils = new URLEncodedUtils();
        String param = "?" + formUtils.format(nameValuePairs, "ISO-8859-1");

        URI serverUri = newServerURI(serverUrl+"/sendbyte"+param);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        return  executeByteMessagePOST(serverUri, message);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, int mesType, int stype, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, mesType, stype, "7F8C", message, sq);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String r, int mesType, int stype, String orgid, String message, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendmessage");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("m", message));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(mesType)));
        nameValuePairs.add(new BasicNameValuePair("st", String.valueOf(stype)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, int mesType, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, mesType, 0, "7F8C", message, sq);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, MessageType.MESSAGE.ordinal(), 0, "7F8C", message, sq);
    }

    /* BEGIN SENDING MESSAGE */

    public CatfishResult sendMessageSticker(String catfishapi, String senderpin,
                                             String receiverpin,
                                             int messagetype,
                                             String message,
                                             long sequence, String sendid){

        // Sends a sticker as a GET with every field in the query string. The caller supplies both
        // the message type and the sequence. Returns the parsed body on 200, SOMEERROR if no URI
        // can be built, FAILURE otherwise.
        Log.d("CatfishRESTAPI","tovan STIKER_MESSAGE = "+message) ;

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", senderpin));
        pairs.add(new BasicNameValuePair("r", receiverpin));
        pairs.add(new BasicNameValuePair("m", message));
        pairs.add(new BasicNameValuePair("mt", String.valueOf(messagetype)));
        pairs.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        // This is Locale.toString form, e.g. "en_US" for Locale.US. Empty parts drop out, so a
        // language-only locale gives "en".
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        pairs.add(new BasicNameValuePair("sendid", sendid));
        String stringParams = URLEncodedUtils.format(pairs, "UTF-8");
        // The endpoint starts with "/", so catfishapi is expected without a trailing slash. The
        // query is encoded and joined here because this call is a GET.
        URI uri = newServerURI(catfishapi + "/stcr_sendsticker?" + stringParams);
        Log.d("CatfishRESTAPI","tovan investigate uri = "+uri.toASCIIString()) ;


        // A null from newServerURI maps to SOMEERROR without any network call.
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingResponse(response);
            } else {
                Log.d("CatfishRESTAPI","tovan investigate SENT GAGAL : "+
                        response.getStatusLine().getStatusCode());

            }
        } catch(ClientProtocolException e) {
            Log.d("CatfishRESTAPI","tovan investigate SENT EXCEPTION : "+e.getMessage());
        }catch (AssertionError  e){
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "tovan investigate AE ERROR:" + e.getMessage());
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            Log.e("CatfishRESTAPI", "tovan investigate EXCEPTION:" + e.toString());
        }
        // Reached on any non-200 status or caught error. The successful return above skips this,
        // so clientconn is left as it was.
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Sends a friend request by POST. Unlike sendMessageSticker, the type and the sequence are set
     * here rather than taken from the caller.
     */
    public CatfishResult sendRequestFriend(String catfishapi, String senderpin,
                                                   String receiverpin,
                                           String message) {

        URI uri = newServerURI(catfishapi + "/sendmessage");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", senderpin));
        pairs.add(new BasicNameValuePair("r", receiverpin));
        pairs.add(new BasicNameValuePair("m", message));
        // The message type is sent as the enum's ordinal, so reordering or inserting MessageType
        // constants changes the number the server receives.
        pairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.REQUESTFRD.ordinal())));
        // A new sequence is drawn on each call, so a retry through this method sends a different
        // sq.
        long sequences = uniqueMonotonicSequence();
        pairs.add(new BasicNameValuePair("sq", String.valueOf(sequences)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        // orgid is a fixed literal here and in most calls. Only sessionCommit, sessionGetOne,
        // setNicUserName and setUserNameWithSess take it from the caller.
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* END SENDING MESSAGE */

    public CatfishResult sessionCommit(String catfishapi, String nic,
                                               String session,
                                               String orgid){

        // Posts nic, session and orgid as given. It sends no ss or lid, so it does not read the
        // stored user session.
        URI uri = newServerURI(catfishapi + "/session_commit");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("session", session));
        pairs.add(new BasicNameValuePair("orgid", orgid));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }

    public CatfishResult sessionGetOne(String catfishapi, String nic,
                                               String session,
                                               String orgid){

        // Same fields as sessionCommit, sent to session_get_new.
        URI uri = newServerURI(catfishapi + "/session_get_new");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("session", session));
        pairs.add(new BasicNameValuePair("orgid", orgid));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }

    /* BEGIN CHANGE FILE NAME */
    public CatfishResult setDsName(String catfishapi, String userpin,
                                          String friendpin,
                                          long objsequence,
                                          String dtname, int dttype, String dtdesc){

        // Sends dtname, dttype and dtdesc for the object at objsequence between userpin and
        // friendpin, along with the stored session.
        URI uri = newServerURI(catfishapi + "/setdsname");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        pairs.add(new BasicNameValuePair("friendpin", friendpin));
        pairs.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        pairs.add(new BasicNameValuePair("dtname", dtname));
        pairs.add(new BasicNameValuePair("dttype", String.valueOf(dttype)));
        pairs.add(new BasicNameValuePair("dtdesc", dtdesc));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET MEMBER GROUP PRIVILEGE */
    public CatfishResult setMemberGroupPrivilege(String catfishapi, String pubid,
                                               String executorid,
                                               String userid,
                                               int privilege){

        URI uri = newServerURI(catfishapi + "/priv_set_uid");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // pubid is expected as "id:seq" and is split on every colon, so "abc:42:x" sends "abc" and
        // "42" and drops the rest. With no colon the [1] index throws
        // ArrayIndexOutOfBoundsException. That happens before any request and outside a try, so it
        // reaches the caller.
        pairs.add(new BasicNameValuePair("pubid", pubid.split(":")[0]));
        pairs.add(new BasicNameValuePair("objseq", pubid.split(":")[1]));
        pairs.add(new BasicNameValuePair("executorid", executorid));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("privilege", String.valueOf(privilege)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        // The version is fixed at "1" here rather than taken from getCatfishVersion.
        // setNicUserName and setUserNameWithSess do the same.
        pairs.add(new BasicNameValuePair("v", "1"));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET NIC USERNAME */
    public CatfishResult setNicUserName(String catfishapi, String email, String userKey, String orgId, String userName){

        // This is a GET with all fields in the query string. A 200 reply is read by
        // parsingNicUserNameResponse, 500 and 404 give SOMEERROR, and everything else gives
        // FAILURE.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("email", email));
        pairs.add(new BasicNameValuePair("userkey", userKey));
        pairs.add(new BasicNameValuePair("orgid", orgId));
        pairs.add(new BasicNameValuePair("username", userName));
        pairs.add(new BasicNameValuePair("v", "1"));
        // The "?" is added here, so the endpoint literal below carries none.
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/username_set_username" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingNicUserNameResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                // A 500 or 404 returns SOMEERROR at once, without shutting down the connection
                // manager. Any other non-200 status falls through to the shutdown and FAILURE
                // below.
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I SET NIC USERNAME:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    public CatfishResult  setProfilePhotoAsComplete(String catfishapi, String userpin){

        URI uri = newServerURI(catfishapi + "/photocomplete");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executeOnewayPOST(uri, pairs);
    }


    /**
     * Metadata goes in the query string and the JSON goes as the request body through
     * executeUserDataPOST.
     */
    public CatfishResult setUserActivity(String catfishapi, String userpin,  String useractJson){

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        // The device clock in milliseconds since the epoch, taken at call time.
        pairs.add(new BasicNameValuePair("ts", String.valueOf(System.currentTimeMillis())));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // These query values are encoded as ISO-8859-1, not UTF-8 as in the other GET calls, so
        // "é" goes out as %E9 rather than %C3%A9.
        String stringParams = "?"+ URLEncodedUtils.format(pairs,"ISO-8859-1");

        URI uri = newServerURI(catfishapi + "/useract_set" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        return  executeUserDataPOST(uri, useractJson);
    }

    /* END SET USER ACTIVITY */
    /* BEGIN SET USER NAME */
    public CatfishResult setUserName(String catfishapi, String userpin, String username){

        URI uri = newServerURI(catfishapi + "/setusername");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", userpin));
        pairs.add(new BasicNameValuePair("un", username));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET NIC USERNAME WITH SESSION*/
    public CatfishResult setUserNameWithSess(String catfishapi, String customId, int nicTypeId, String orgId, String userName){

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("customid", customId));
        pairs.add(new BasicNameValuePair("typeid", String.valueOf(nicTypeId)));
        pairs.add(new BasicNameValuePair("orgid", orgId));
        pairs.add(new BasicNameValuePair("username", userName));
        // The session is read from CatfishService at call time and travels in the query string of
        // this GET.
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("v", "1"));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/username_set_with_session" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingNicUserNameResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I SET NIC USERNAME WITH SESSION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /**
     * profileJson is sent as the form field tagdata, alongside a millisecond timestamp taken at
     * call time.
     */
    public CatfishResult setUserProfile(String catfishapi, String userpin,  String profileJson){


        URI uri = newServerURI(catfishapi + "/setpfitag");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));

        pairs.add(new BasicNameValuePair("timestamp",
                String.valueOf(System.currentTimeMillis())));
        pairs.add(new BasicNameValuePair("tagdata", profileJson));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, pairs);
    }
    /* END SET USER PROFILE */
    /* BEGIN SET USER STATUS */
    public CatfishResult setUserStatus(String catfishapi, String userpin, String userstatus, long xseq){

        // xseq is passed through unchanged as xq.
        URI uri = newServerURI(catfishapi + "/setuserstatus");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", userpin));
        pairs.add(new BasicNameValuePair("us", userstatus));
        pairs.add(new BasicNameValuePair("xq", String.valueOf(xseq)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* end set user status */
    /* begin shorten link */
    public CatfishResult shortenFizzlink(String catfishapi, String fizzlink){


        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // owner is the stored user PIN, not a parameter.
        pairs.add(new BasicNameValuePair("owner", CatfishService.getUserPIN()));
        pairs.add(new BasicNameValuePair("url", fizzlink));
        pairs.add(new BasicNameValuePair("tl", "2"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/url_set" + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingShortenLinkResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /* end shorten link */

    public void shutdownConnectionManager(){
        Log.d("CatfishRESTAPI", "**** SHUTDOWN CONNECTION MANAGER ****");
        // This can be called when clientconn is null. Errors from shutdown are only printed.
        try{
            if (clientconn != null) {
                clientconn.getConnectionManager().shutdown();
            }
        }catch (AssertionError  e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Cleared even when shutdown threw, so this method will not try the same manager a second
        // time.
        clientconn = null;
    }

    /* Start storage operation Part ------------------------------*/

    public CatfishResult storageGetDataByKey(String EXT, String catfishapi, String nic, String dataName, String key){

        // EXT is inserted verbatim between catfishapi and the query string, so it needs its own
        // leading slash and no "?".
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("key", key));
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + EXT + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingDataStorageResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA BY KEY STORAGE:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Same request as storageGetDataByKey without the key. Both read replies with
     * parsingDataStorageResponse.
     */
    public CatfishResult storageGetAllData(String EXT, String catfishapi, String nic, String dataName){

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");
        URI uri = newServerURI(catfishapi + EXT + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingDataStorageResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET ALL DATA STORAGE:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /**
     * Sends the same fields as storageGetDataByKey, but as a POST to catfishapi + EXT.
     */
    public CatfishResult storageDeleteData(String EXT, String catfishapi, String nic, String dataName, String key){

        String usersession = CatfishService.getUserSession();

        URI uri = newServerURI(catfishapi + EXT);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("key", key));
        pairs.add(new BasicNameValuePair("session", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }

	
public CatfishResult storageGetDataCount(String storageURL, String urlServer, String nic, String dataname) {
		
		URI uri = newServerURI(urlServer + storageURL + 
				"?nic=" + nic + "&dataname=" + dataname + 
				"&session=" + CatfishService.getUserSession() + "&orgid=7F8C&v=" + CatfishService.getCatfishVersion());
		
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingDataStorageResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);   				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA COUNT STORAGE:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult storageGetDataByKeyRange(String storageURL, String urlServer, String nic, String dataname,
			String key, int count ) {
		
		URI uri = newServerURI(urlServer + storageURL + 
				"?nic=" + nic + "&dataname=" + dataname +
				"&key=" + key + "&range=" + count +
				"&session=" + CatfishService.getUserSession() + "&orgid=7F8C&v=" + CatfishService.getCatfishVersion());
		
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingDataStorageResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);   				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA BY KEY RANGE STORAGE:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
public CatfishResult storageInsertData(String storageURL, String urlServer , String nic, String data, String dataName, String key) {
	    
		String ss = CatfishService.getUserSession();
		
		URI uri = newServerURI(urlServer + storageURL);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("dataname", dataName));
    		nameValuePairs.add(new BasicNameValuePair("data", data));
    		nameValuePairs.add(new BasicNameValuePair("key", key));
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));   		
    			
    		return executePOST(uri, nameValuePairs);

	}
	
	public CatfishResult storageUpdateData(String storageURL, String urlServer, String nic, String newData, String dataName, String key) {
	    
		String ss = CatfishService.getUserSession();
		
		URI uri = newServerURI(urlServer + storageURL);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("dataname", dataName));
    		nameValuePairs.add(new BasicNameValuePair("newdata", newData));
    		nameValuePairs.add(new BasicNameValuePair("key", key));
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    			
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
    		
    		return executePOST(uri, nameValuePairs);
	}
	
	public CatfishResult uploadDataChunk(String urlServer, String user, long offlineQueueOffset, int dZ, int begin, int length, byte[] chunk) {
		
		String ss = CatfishService.getUserSession();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("u", user));
		nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(offlineQueueOffset)));
		nameValuePairs.add(new BasicNameValuePair("dz", String.valueOf(dZ)));
		nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin)));
		nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(begin + length - 1)));
		nameValuePairs.add(new BasicNameValuePair("ss", ss));
		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    					
		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		
		new URLEncodedUtils();
		String params = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
		URI uri = newServerURI(urlServer + "/storeusrdata" + params);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		// the full URI carries the session, so only the endpoint is logged
		Log.d("CatfishRESTAPI", "Upload Chunk to: " + urlServer + "/storeusrdata");
		
		return executeDataChunkPOST(uri, chunk, length, false);
	}
	
	public CatfishResult uploadProfilePhotoChunk(String urlServer, String user, int id, int photoSeq, int begin, int length, byte[] chunk) {
		
		String ss = CatfishService.getUserSession();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("u", user));
		nameValuePairs.add(new BasicNameValuePair("it", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("p", String.valueOf(photoSeq)));
		nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin)));
		nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(begin + length - 1)));
		nameValuePairs.add(new BasicNameValuePair("ss", ss));
		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    					
		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		
		new URLEncodedUtils();
		String params = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
		URI uri = newServerURI(urlServer + "/updatephoto" + params);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		return executePhotoChunkPOST(uri, chunk, length, false);
	}
	
	public CatfishResult syncCheckHashStamp(String urlServer, String nic, String hash) {
		URI uri = newServerURI(urlServer + "/sync_phone_checking?nic=" + nic + "&" +
				"hash=" + hash + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncCheckHashStamp:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncGetData(String urlServer, String nic, String hash) {
		URI uri = newServerURI(urlServer + "/sync_phone_get_data?nic=" + nic + "&" +
				"hash=" + hash + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncGetData:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncInsertData(String urlServer , String nic, String hash,String data, boolean withBinaryData) {
        
		String ss = CatfishService.getUserSession();
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("hash", hash));
    		if(!withBinaryData) {
    			nameValuePairs.add(new BasicNameValuePair("data", data));
    		}
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));   		
    		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
    		byte[] bytesData = null;
        		
        	if(withBinaryData) {                    		
        		bytesData = data.getBytes(Charset.forName("UTF-8"));
        	}
        		
        	URLEncodedUtils tmpVar = new URLEncodedUtils();		
    		String paras = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
    		URI uri = newServerURI(urlServer + "/sync_phone_insert_data"  + paras);
    		
    		if (uri == null) {
    			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
    		}	
    			
    		return executePOSTSyncContact(uri, nameValuePairs, bytesData);

	}
	
	public CatfishResult syncCommitData(String urlServer, String nic, long codeCommit) {
		URI uri = newServerURI(urlServer + "/sync_phone_commit_data?nic=" + nic + "&" +
				"codecommit=" + codeCommit + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncCommitData:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncContactEmail(String urlServer, String nic, String hashFriend, List<String> listEmail) {
		// hashFriend is sent as the session, so it is left out of the log
		Log.d("CatfishRESTAPI", "SyncFacebookRestApi" + urlServer + nic + listEmail);
		String APIstring = "";
		for(int i = 0; i< listEmail.size(); i++ ) {
			APIstring = APIstring + listEmail.get(i) + ",";
		}
		
		Log.d("CatfishRESTAPI", "APIstring " + APIstring);
		URI uri = newServerURI(urlServer + "/check_emails?nic=" + nic + "&" +
				"session=" + hashFriend + "&orgid=7F8C" + "&email=" + APIstring);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	
	public CatfishResult syncFacebook(String urlServer, String nic, String hashFriend, List<String> listFb) {
		// hashFriend is sent as the session, so it is left out of the log
		Log.d("CatfishRESTAPI", "SyncFacebookRestApi" + urlServer + nic + listFb);
		String APIstring = "";
		for(int i = 0; i< listFb.size(); i++ ) {
			APIstring = APIstring + listFb.get(i) + ",";
		}
		
		Log.d("CatfishRESTAPI", "APIstring " + APIstring);
		URI uri = newServerURI(urlServer + "/check_fbids?nic=" + nic + "&" +
				"session=" + hashFriend + "&orgid=7F8C" + "&fbid=" + APIstring);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public void tearDown() {
		
		Log.d("CatfishRESTAPI", "**** TEAR DOWN ****");
    	try {
        	if (clientconn != null) {
        		ClientConnectionManager mgr = clientconn.getConnectionManager();
        		if (mgr != null) {
        			mgr.closeExpiredConnections();
        			mgr.closeIdleConnections(0L, TimeUnit.SECONDS);
        		}
        	}
    	} catch (AssertionError e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
	}
	
	public CatfishResult verifyNumberForLoginRegister(String urlServer, String phone, String vercode, String email) {
		URI uri = newServerURI(urlServer + "/sync_verify_number");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("phone", phone));
    		nameValuePairs.add(new BasicNameValuePair("vercode", vercode));
    		if (email != null) {
    			nameValuePairs.add(new BasicNameValuePair("email", email));
    		}
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));		    	    		
    		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
			
			
			return executePOST(uri, nameValuePairs);
		
	}

	public CatfishResult updateNicEmailRegister(String urlServer, String email, String userKey, String nic) {
		
		try {
			userKey = CryptoV2.SHA1(userKey);
				
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		URI uri = newServerURI(urlServer + "/update_nic?email=" + email + "&orgid=7F8C" + "&userkey=" + userKey + "&nic=" + nic + "&ss="+ CatfishService.getUserSession() + "&v=" + CatfishService.getCatfishVersion() + "&lid=" + Locale.getDefault());
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingResponse(response);
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
		
	}

	/**
	 * Outcome of a request to the server.
	 */
	public enum ResultStatus {
		CATFISHRESTAPI_SUCCESS,
		CATFISHRESTAPI_FAILURE,
		CATFISHRESTAPI_SOMEERROR,
		CATFISHRESTAPI_NOTFOUND,
		CATFISHRESTAPI_EMPTY,
		CATFISHRESTAPI_P2P_WAITBLOCK,
		CATFISHRESTAPI_PIN_ALLREADYEXISTS,
		CATFISHRESTAPI_DEVICEID_ALREADYREGISTERED,
		CATFISHRESTAPI_INVALID_TOPIC,
		CATFISHRESTAPI_INVALID_MEMBER_TOPIC,
		CATFISHRESTAPI_INVALID_ACTION_TOPIC
	}

	/**
	 * What a result carries besides its status: MESSAGES results hold a list of messages.
	 */
	public enum ResultType {
		MESSAGES
	}

	/**
	 * Message types. The ordinal is the "messagetype" of the wire and of the messages tables, so
	 * the order is fixed: UNDEFINED is 0 (the column default), MESSAGE is 1 (the chat messages with
	 * files), the status comments are BCASTIMAGESTATUS 19, BCASTVOICESTATUS 20, LONGSTATUSCOMMENT
	 * 38 and SHARE_SLINK_AT_COMMENT 75 (the numbers QuoteUtils switches on), and MAXTYPE ends the
	 * list. The RESERVED_* entries hold codes this client neither sends nor reads.
	 */
	public enum MessageType {
		UNDEFINED,
		MESSAGE,
		PING,
		WRITING,
		WRITING_DONE,
		DELIVERED,
		READ,
		REQUESTFRD,
		ACCEPTFRD,
		DELETEFRD,
		REQUESTPFI,
		PROFILEUPDT,
		PHOTOUPDT,
		STATUSUPDT,
		USERNAMEUPDT,
		ACCOUNT,
		INVALID_REQUEST,
		BCASTMESSAGE,
		BCASTVOICE,
		BCASTIMAGESTATUS,
		BCASTVOICESTATUS,
		BCASTVIDEOSTATUS,
		BCASTFILE,
		BCASTCHANGEPIN,
		BCASTCONFERENCE,
		BCASTCONFERENCE_LONGMESSAGE,
		BCASTCONFERENCE_VIDEO,
		CONFRC_MESSAGE,
		CONFRC_TOPIC_DATA,
		NEW_POOL_TITLE,
		NEW_POOL_TOPIC_MESSAGE,
		POOL_THUMBNAIL_DATA,
		STATUSCOMMENT,
		STATUSLIKE,
		LIKE,
		UNLIKE,
		FUNNY,
		FLAG,
		LONGSTATUSCOMMENT,
		LONG_MESSAGE,
		LONGOBJECTCOMMENT,
		LONGOBJECTCOMMENT_POOL,
		OBJECTCOMMENT,
		DELETE_STATUSCOMENT_BYOWNER,
		PHOTOSEND_WCOMMENT,
		DATASEND_WCOMMENT,
		VIDEO_STREAMING,
		PERSONCONTACT,
		PROMOTECONTACT,
		QUOTE,
		PRET,
		NIC_MESSAGE,
		SVG_EMOTICONS,
		STIKER_MESSAGE,
		STIKER_MESSAGE_POOL,
		STIKER_MESSAGE_STATUS,
		GENERAL_PURPOSE_MESSAGE,
		GROUP_GENERAL_PURPOSE_MESSAGE,
		USER_ACTIVITY,
		FIZZLINK_IMAGE,
		SHARE_SLINK,
		SHARE_SLINK_AT_POOL,
		OBJECTCOMMENT_POOL,
		P2PCHANNELOPEN,
		P2PDATAREADY,
		P2PDATADELIVERED,
		P2PENDOFDATA,
		RESERVED_67,
		RESERVED_68,
		RESERVED_69,
		RESERVED_70,
		RESERVED_71,
		RESERVED_72,
		RESERVED_73,
		RESERVED_74,
		SHARE_SLINK_AT_COMMENT,
		MAXTYPE
	}

	/**
	 * Delivery state of a message. The ordinal is stored in the deliverystatus columns:
	 * UNDEFINED is 0 (the column default) and QUEUEING 1 (getQueuedMessages reads "= 1").
	 */
	public enum MessageDeliveryStatus {
		UNDEFINED,
		QUEUEING,
		SENT,
		DELIVERED,
		READ,
		RECEIVED,
		DROP,
		BCASTQUEUE,
		BCASTSENT,
		BCASTRECEIVED,
		BCASTFAIL,
		CONFRCPENDING,
		CONFRCACCEPTED,
		CONFRCIGNORED,
		CONFRCPENDINGDOWNLOAD,
		CONFRCDOWNLOADING,
		CONFRCFAILDOWNLOAD
	}

	/**
	 * One reply of the server: its status and the fields the request's parser filled in.
	 */
	public static class CatfishResult {
		private ResultStatus mResultStatus;

		public ArrayList<CatfishMessageObject> messages;
		public long rdcounter;

		public String userpin;
		public String longpin;
		public String username;
		public String userstatus;
		public String email;
		public String phone;
		public String session;
		public String newsession;
		public String message;
		public String data;
		public String data_json;
		public String desciption;
		public String slink;
		public String mime_type;
		public String obyek_name;
		public String keydata;
		public String keymeta;
		public String keystart;
		public String codehash;
		public String groupid;
		public String shortLink;
		public String longUrl;
		public String version;
		public String version_code;
		public String release_code;
		public String obsolete;
		public String contributors;
		public String channelName;
		public String channelDesc;
		public String channelEmail;
		public String channelPic;
		public String channelRegion;
		public String channelUserId;
		public String p2p_dataname;
		public String p2p_senderpin;

		public int code;
		public int status;
		public int count;
		public int counttotal;
		public int dataType;
		public int datasize;
		public int currentdatasize;
		public int datastatus;
		public int hashstatus;
		public int commitstatus;
		public int chunksize;
		public int bytestart;
		public int byteend;
		public int byteread;
		public int block_count;
		public int block_num;
		public int cur_member;
		public int total_member;
		public int number_of_member;
		public int grouptype;
		public int channelType;
		public int typeLink;
		public int revision;
		public int content_ver;
		public int photosize;
		public int photocurrentsize;
		public int p2p_datasize;
		public int p2p_binarystream_type;

		public long timestamp;
		public long object_sequence;
		public long codecommit;
		public long p2p_channelid;
		public long p2p_timestamp;

		public boolean photoavailable;
		public boolean photoincomplete;

		public String[] hostName;
		public String[] hostPort;
		public String[] pushName;
		public int[] pushPort;
		public String[] streamHostName;
		public String[] streamPort;
		public String[] registrationHostName;
		public String[] registrationPort;
		public String[] voiceCallHostName;
		public String[] voiceCallPort;
		public String[] stickerHostName;
		public String[] stickerPort;
		public String[] channelHostName;
		public String[] channelPort;

		public ArrayList<String> name;
		public ArrayList<String> preview;
		public ArrayList<String> packageList;
		public ArrayList<String> PackageNames;
		public ArrayList<String> versionCode;

		public ArrayList adsLists;
		public ArrayList appsLists;
		public ArrayList<SyncObject> listSync;
		public ArrayList<StickerDataInstall> listStickerDataInstall;
		public ArrayList<StickerStoreItem> listStickerStoreItem;
		public StickerDataInstall stickerReceiveInfo;
		public StickerMessageObject stickerObject;

		public CatfishResult(ResultStatus status) {
			mResultStatus = status;
		}

		public CatfishResult(ResultStatus status, ResultType type) {
			mResultStatus = status;
			if (type == ResultType.MESSAGES) {
				messages = new ArrayList<CatfishMessageObject>();
			}
		}

		public CatfishResult(CatfishRESTAPI api) {
			this((ResultStatus) null);
		}

		public CatfishResult(CatfishRESTAPI api, ResultStatus status) {
			this(status);
		}

		public CatfishResult(CatfishRESTAPI api, ResultStatus status, ResultType type) {
			this(status, type);
		}

		public void setStatus(ResultStatus status) {
			mResultStatus = status;
		}

		public boolean hasSuccess() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_SUCCESS;
		}

		public boolean hasFailure() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_FAILURE;
		}

		public boolean hasSomeError() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_SOMEERROR;
		}

		public boolean hasNotFound() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_NOTFOUND;
		}

		public boolean isEmpty() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_EMPTY;
		}

		public boolean hasWaitBlock() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK;
		}

		public boolean hasPinAlreadyExists() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_PIN_ALLREADYEXISTS;
		}

		public boolean hasDeviceAlreadyRegistered() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_DEVICEID_ALREADYREGISTERED;
		}

		public boolean hasInvalidTopic() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_INVALID_TOPIC;
		}

		public boolean hasInvalidMemberTopic() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_INVALID_MEMBER_TOPIC;
		}

		public boolean hasInvalidActionTopic() {
			return mResultStatus == ResultStatus.CATFISHRESTAPI_INVALID_ACTION_TOPIC;
		}

		public void addMessage(CatfishMessageObject msg) {
			if (messages == null) {
				messages = new ArrayList<CatfishMessageObject>();
			}
			messages.add(msg);
		}

		public void addSync(SyncObject sync) {
			if (listSync == null) {
				listSync = new ArrayList<SyncObject>();
			}
			listSync.add(sync);
		}

		public void addStickerDataInstall(StickerDataInstall install) {
			if (listStickerDataInstall == null) {
				listStickerDataInstall = new ArrayList<StickerDataInstall>();
			}
			listStickerDataInstall.add(install);
		}

		public void addStickerStore(StickerStoreItem item) {
			if (listStickerStoreItem == null) {
				listStickerStoreItem = new ArrayList<StickerStoreItem>();
			}
			listStickerStoreItem.add(item);
		}

		public void addStickerReceiveInfo(StickerDataInstall info) {
			stickerReceiveInfo = info;
		}

		/**
		 * Drops what the result holds. The messages are not given back to their pool: receivers
		 * may still hold them (a LongMessageRunnable, a broadcast list) after the result is done.
		 */
		public void cleaningup() {
			messages = null;
			stickerObject = null;
			listSync = null;
			listStickerDataInstall = null;
			listStickerStoreItem = null;
			stickerReceiveInfo = null;
			adsLists = null;
			appsLists = null;
		}

		@Override
		public String toString() {
			return "CatfishResult[" + mResultStatus + ", code=" + code + ", status=" + status + "]";
		}
	}
}
