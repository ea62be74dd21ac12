/*
 * Declares only public static fields and no methods, so other classes read each value directly
 * through the class name without creating an instance. The int fields are hand-numbered codes
 * grouped by a shared prefix, and a code is unique only within its own group. The String fields
 * are fixed keys, so any two places that must agree on a key have to use the same constant. A few
 * float and long fields carry limits and ratios. Most fields are final, but several int and String
 * fields are not, so an assignment anywhere changes the value every later reader sees.
 */
package com.dornebex.util;

/**
 * Holds no instance state, so every member is reached statically and a new constant needs nothing
 * more than another field declaration.
 */
public class AlbusModelObject {
  /**
   * The hex literal 0x1 is the plain int 1.
   */
  public static final int ATTACH_FILE_TYPE = 0x1;
  public static final int ALBUS_TAB_SIZE = 3;
  /**
   * Each menu constant is the previous one plus one, so the chain runs PROFILE 0, DEVIDER_1 1,
   * CHATS 2, FRIENDS 3, DROPS 4, DEVIDER_2 5, ABOUT 6, HELP 7, SETTING 8, SAVE_CHAT 9. Inserting a
   * new entry mid-chain shifts the value of every entry after it.
   */
  public static final int MENU_PROFILE = 0, MENU_DEVIDER_1 = MENU_PROFILE + 1,
      MENU_CHATS = MENU_DEVIDER_1 + 1, MENU_FRIENDS = MENU_CHATS + 1, MENU_DROPS = MENU_FRIENDS + 1,
      MENU_DEVIDER_2 = MENU_DROPS + 1, MENU_ABOUT = MENU_DEVIDER_2 + 1, MENU_HELP = MENU_ABOUT + 1, MENU_SETTING =
      MENU_HELP + 1, MENU_SAVE_CHAT = MENU_SETTING + 1;
  /**
   * INCOMING, SUGGESTIONS and FAV all equal 0, so an int alone cannot show which of the three was
   * meant. In Java, two of them cannot appear as case labels in the same switch, because duplicate
   * case values do not compile.
   */
  public static final int F_INCOMING = 0, F_SUGGESTIONS = 0, F_FAV = 0, F_NEW_GROUP = 2, F_ALL = 1;
  public static final String POSITION = "position";
  public static final String SELECTED_FRIEND = "selected_friend";
  public static final String SELECTED_FRIEND_RESULT = "selected_friend_result";
  /**
   * The two friend-id keys differ only by the suffix "_result", so a value stored under one is not
   * found under the other.
   */
  public static final String SELECTED_FRIENDID = "selected_friendid";
  public static final String SELECTED_FRIENDID_RESULT = "selected_friendid_result";
  /**
   * "friend_ids" and FRIEND_ID's "friendid" are different strings, so a value put under one key is
   * not found by reading the other.
   */
  public static final String FRIENDIDS = "friend_ids";
  public static final String FRIEND_ID = "friendid";
  /**
   * Group page codes run from 1 to 6 with no zero, so 0 never matches any of them.
   */
  public static final int PG_NAME = 1, PG_INVITE = 2, PG_MEMBER = 3,
      PG_NOTE = 4, PG_SHARED = 5, PG_MEMBER_LIST = 6;

  public static final String PAGE_HOME = "page_home";
  /**
   * Holds "details", the same string as DETAILS further down, so both constants address one and
   * the same key.
   */
  public static final String VIEWTYPE = "details";
  public static final String GROUP = "group", USER = "user";
  public static final String NEWGROUP = "newgroup", NEWFRIEND = "newfriend";
  public static final String OPEN_GROUP = "open_group";
  public static final String NOTIFICATION_ID = "notification_id";
  public static final String HAS_MESSAGE = "has_message";

  /**
   * These short keys are plain lowercase words, and lookups are case-sensitive string matches, so
   * the exact spelling here is what counts.
   */
  public static final String DIALOG = "dialog";
  public static final String REFRESH_DATA = "refresh";
  public static final String ACTION = "action";
  public static final String ID = "id";
  public static final String PAGE = "page";
  /**
   * -1 lies below every other PAGE_ value and so cannot collide with a real page code.
   */
  public static final int PAGE_UNDEFINED = -1;
  public static final int PAGE_UPDATES = 0;
  public static final int PAGE_CHAT = 1;
  public static final int PAGE_GROUP = 2;
  public static final int PAGE_FRIEND = 3;
  /**
   * No PAGE_ constant takes 4, so the numbering goes straight from 3 to 5.
   */
  public static final int PAGE_PROFILE = 5;
  public static final int PAGE_PROFILE_FRIEND = 6;
  public static final int PAGE_PROFILE_GROUP = 7;
  public static final int PAGE_QR = 8;
  public static final int PAGE_DYNAMIC = 9;
  public static final int PAGE_SETTING = 10;
  public static final int PAGE_FRIENDS = 11;
  public static final int PAGE_CREATE_GROUP = 12;
  public static final int PAGE_GROUP_INVITE = 13;
  public static final int PAGE_GROUP_MEMBER = 14;
  public static final int PAGE_ACCOUNT_SETTING = 15;
  public static final int PAGE_NEW_CHAT = 16;
  public static final int PAGE_SET_ALIAS = 17;
  public static final int PAGE_SET_GROUP_NAME = 18;
  public static final int PAGE_SETTING_NOTIF = 19;
  public static final int PAGE_BROADCAST = 20;
  public static final int PAGE_SHARED = 21;
  /**
   * BLACKLIST is 23 and EDIT_NAME is 22, and EDIT_PHONE and EDIT_EMAIL below are also swapped.
   * Only the value matters, not the order of declaration.
   */
  public static final int PAGE_BLACKLIST = 23;
  public static final int PAGE_EDIT_NAME = 22;
  public static final int PAGE_EDIT_EMAIL = 25;
  public static final int PAGE_EDIT_PHONE = 24;
  public static final int PAGE_PERSONAL_STATUS = 26;
  public static final int PAGE_ABOUT = 27;
  public static final int PAGE_EDIT_ADDRESS = 28;
  public static final int PAGE_EDIT_WEB = 29;
  public static final int PAGE_EDIT_NOTES = 30;
  public static final int PAGE_FAVORITE = 31;
  public static final int PAGE_BROADCAST_SELECT_FRIEND = 32;
  public static final int PAGE_COMMENT = 33;
  public static final int PAGE_WHO_IS_LIKE = 34;
  public static final int PAGE_SELECT_CONTACT = 35;
  public static final int PAGE_MULTI_SELECT_CONTACT = 36;
  public static final int PAGE_NOTIFICATION = 37;
  public static final int PAGE_ADD_CONTACT = 38;
  public static final int PAGE_IMG_VIEWER_CHAT_LEFT = 39;
  public static final int PAGE_IMG_VIEWER_CHAT_RIGHT = 40;
  public static final int PAGE_MULTI_SELECT_CONTACT_SHARE_TO_FRIEND_STATUS = 41;
  public static final int PAGE_MULTI_SELECT_CONTACT_SHARE_TO_FRIEND = 42;
  public static final int PAGE_SELECT_GROUP = 43;
  public static final int PAGE_SELECT_GROUP_QRCODE = 44;
  public static final int PAGE_RECEIVED_CONTACT = 45;
  public static final int PAGE_ECASH = 46;
  public static final int PAGE_CHATGROUP = 47;
  public static final int PAGE_SETTING_ABOUT = 48;
  public static final int PAGE_VIDEO = 49;
  public static final int PAGE_ADD_FRIEND = 50;
  public static final int PAGE_SHARE_FIZZLINK = 51;
  public static final int PAGE_SELECT_TO_CATEGORY = 52;
  public static final int PAGE_CATEGORY = 53;
  public static final int PAGE_CATEGORY_SETTING = 54;
  public static final int PAGE_SELECT_FRIEND_TO_CATEGORY = 55;
  public static final int PAGE_ADD_FRIEND_TO_CATEGORY_FIRST = 56;
  public static final int PAGE_BROADCAST_CATEGORY = 57;
  public static final int PAGE_SHARE_VIA = 58;
  public static final int PAGE_SELECT_FIZZLINK = 59;
  public static final int PAGE_EMAIL_ACCOUNT_SETTING = 61;
  public static final int PAGE_ADD_FRIENDS_V3 = 62;
  public static final int PAGE_SELECT_GROUP_FOR_SHARE_VIA = 63;
  public static final int PAGE_SELECT_FRIEND_FOR_SHARE_VIA = 64;
  public static final int PAGE_SETTING_CALL = 65;
  public static final int PAGE_SHARE_VIA_MULTIPLE_TO_MULTIUSER = 66;
  public static final int PAGE_SHARE_VIA_MULTIUSER = 67;
  public static final int PAGE_SHARE_FROM_ROOM = 68;
  public static final int PAGE_CHAT_WRESULT = 69;
  public static final int PAGE_SHARE_PROFILE_PIC = 70;
  public static final int PAGE_PROFILE_BROADCAST = 71;
  public static final int PAGE_BROADCAST_INVITE = 72;
  public static final int PAGE_SHARE_CHANNEL = 73;
  public static final int PAGE_SETTING_SUPER_BACKUP = 74;
  public static final int PAGE_SETTING_LANGUAGE = 75;
  /**
   * Value 60 sits out of place here and fills the gap between 59 and 61. Together with 100 and
   * 1000, the PAGE_ codes 0 to 75 leave 4 and 76 upward as the free values.
   */
  public static final int PAGE_SHARE_VIA_MULTIPLE = 60;
  /**
   * 100 and 1000 are well outside the 0 to 75 run, so range checks over the ordinary pages will
   * not include them.
   */
  public static final int PAGE_NONE = 100;
  public static final int PAGE_MAIN = 1000;

  /**
   * The stored text is "image_JPEG" with mixed case, unlike the plain lowercase values of the
   * other DATA_TYPE_ entries. A case-sensitive comparison must use exactly that spelling.
   */
  public static final String DATA_TYPE_IMAGE = "image_JPEG";
  public static final String DATA_TYPE_VIDEO = "video";
  public static final String DATA_TYPE_AUDIO = "audio";
  /**
   * "data" equals the DATA key declared later, so both constants name the same string.
   */
  public static final String DATA_TYPE_DATA = "data";
  public static final String DATA_TYPE_PHOTO = "photo";
  public static final String DATA_TYPE_VOICE = "voice";
  /**
   * Message types run from 0 to 9 with no gaps, 0 being UNKNOWN. Any array indexed by these codes
   * needs length 10.
   */
  public static final int MESSAGE_TYPE_UNKNOWN  = 0;
  public static final int MESSAGE_TYPE_PLAIN    = 1;
  public static final int MESSAGE_TYPE_PHOTO    = 2;
  public static final int MESSAGE_TYPE_VIDEO    = 3;
  public static final int MESSAGE_TYPE_FILE     = 4;
  public static final int MESSAGE_TYPE_VOICE    = 5;
  public static final int MESSAGE_TYPE_CONTACT  = 6;
  public static final int MESSAGE_TYPE_QUOTED   = 7;
  public static final int MESSAGE_TYPE_MUSIC    = 8;
  public static final int MESSAGE_TYPE_STICKER  = 9;
  /**
   * OK is 1 and FAILED is 0, so a zero-initialised int field reads as FAILED until it is set.
   */
  public static final int MESSAGE_OK = 1, MESSAGE_FAILED = 0;
  /**
   * These id fields are not final. Any assignment changes the id seen by all later readers, and in
   * Java they cannot serve as switch case labels.
   */
  public static int   POOL_NEWMESSAGE_NOTIFICATION_ID = 2131624815;
  public static int   POOL_INVITATION_NOTIFICATION_ID = 2131624808;

  /**
   * All fourteen notification id fields in these groups hold distinct values, so no two of them
   * share a number unless one is reassigned at run time.
   */
  public static int   NEWMESSAGE_NOTIFICATION_ID = 2131624683;
  public static int   NEWFRIEND_NOTIFICATION_ID  = 2131624678;
  public static int   FRIENDREQUEST_NOTIFICATION_ID  = 2131624679;
  public static int   NEWOFFICIAL_MESSAGE_NOTIFICATION_ID = 2131624687;
  public static int   THEMEUPDATE_NOTIFICATION_ID         = 2131625042;

  public static int   NEW_UPDATE_NOTIFICATION_ID          = 2131624676;
  public static int   NEW_SERVERMESSAGE_NOTIFICATION_ID   = 2131624675;
  public static int   INSTAL_UPDATE_NOTIFICATION_ID       = 2131624579;
  public static int   HAS_NEW_NIC_MESSAGE_ID              = 2131624671;
  public static int   HAS_TOPIC_DELETED_NOTIFICATION_ID   = 2131625059;
  public static int   HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID   = 2131625060;
  /**
   * Also not final, like the ids above it.
   */
  public static int CATFISH_NOTIFICATION_ID = 2131624746;

  public static final int D_BROADCAST = 0;
  /**
   * PROFILE_FRAGMENT and MULTI_DELETE_CHAT both equal 1. A switch over D_ codes can list only one
   * of them, and receiving 1 does not show which was meant.
   */
  public static final int D_PROFILE_FRAGMENT = 1, D_MULTI_DELETE_CHAT = 1;

  public static final int D_MULTI_DELETE_GROUP = 2, D_PROFILE_PHOTO_CHOOSER = 3;
  public static final int D_MULTI_DELETE_CHAT_VIEW = 4,
      D_MULTI_DELETE_GROUP_VIEW = 5;
  public static final int D_UPDATES_CLICK_CHOOSER = 6;
  /**
   * Numbered 7 to 22 in order. The D_ groups that follow carry on, but not always in declaration
   * order.
   */
  public static final int D_UNFRIEND = 7, D_BLOCK = 8, D_ADDFRIEND = 9,
      D_NEWFRIEND_REQUEST = 10, D_PENDINGFRIEND_REQUEST = 11,
      D_DELETE_PENDING_FRIEND = 12, D_CLOSE_CREATE_GROUP = 13,
      D_CREATE_GROUP_PHOTO_CHOOSER = 14, D_MULTI_DELETE_SHARE_GALLERY = 15,
      D_FRIEND_LONGCLICK_CHOOSER = 16, D_PHONENUMBER = 17, D_GENDER = 18,
      D_DELETE_GROUP_CONV_ALERT = 19, D_BLOCK_ONE_NIC = 20,
      D_PROFILE_CUSTOM_TYPE1 = 21, D_PROFILE_CUSTOM_TYPE2 = 22;
  public static final int D_PROFILE_ADD_FIELD = 23,
      D_PROFILE_REGISTER_PHOTO_CHOOSER = 24,
      D_PROFILE_VIEW_PHOTO_CHOOSER = 25, D_BLACKLIST = 26;
  /**
   * BLOCKNIC is 27 and UNFRIEND_ON_PROFILE is 28, so the values are not sorted by line. Check the
   * whole D_ set before picking a number.
   */
  public static final int D_UNFRIEND_ON_PROFILE = 28, D_BLOCKNIC = 27,
      D_BLOCKNIC_ON_PROFILE = 29, D_GROUP_LEAVE_DROP = 31,
      D_NEWGROUP_INVITATION = 30;
  public static final int D_PROFILE_GROUP_PHOTO_CHOOSER = 32,
      D_MENU_GROUP_MEMBER = 33;
  /**
   * CAMERA_CHOOSER is 79, far from its neighbours 34 to 37. Its value follows the end of the D_
   * run rather than this group.
   */
  public static final int D_SHARE_QRCODE = 34,
      D_PROMOTE_CHOOSER = 35, D_ATTACHED_PHOTO_CHOOSER = 36, D_ATTACHED_VIDEO_CHOOSER = 37,
      D_ATTACHED_CAMERA_CHOOSER = 79;
  public static final int D_DELETE_CHAT = 38, D_LONG_CLICK_ITEM_CHAT = 39,
      D_GROUP_DELETE_NOTIF = 40;
  /**
   * The values jump from 42 to 60 through 63 in this group. 43 to 59 are taken by the next two
   * groups.
   */
  public static final int D_VERIVY_REGISTER = 41, D_COMMENT_ITEM = 42,
      D_READD_FRIEND_FROM_WHOISLIKE = 63,
      D_ADD_PROMOTE_FRIEND = 62, D_BLOCK_NIC_ON_WHOISLIKE = 60,
      D_BLOCK_NIC_ON_PROMOTE = 61;
  public static final int D_FRIEND_CATEGORY = 43, D_ADD_NEW_CATEGORY = 44,
      D_ADD_TO_CATEGORY = 45, D_RENAME_CATEGORY = 46, D_SHARE_FIZZLINK = 47,
      D_CHOOSER_FILE_TYPE = 48, D_DELETE_CATEGORY = 49, D_REMOVE_FROM_CATEGORY = 50,
      D_BROADCAST_CHOOSE_CATEGORY = 51, D_VIDEO_RESOLUTION_CHOOSER = 52,
      D_UPLOAD_FIZZLINK = 53, D_UPLOAD_LARGE_WARN = 54, D_LOADING = 55,
      D_CANCEL_UPLOAD_FIZZLINK = 56,
      D_DELETE_FIZZLINK = 57;
  /**
   * 58, 59 and 64 through 69 are declared in mixed order. Together with the other groups, every
   * value from 0 to 81 is used.
   */
  public static final int D_FILE_DOESNT_EXIST = 59, D_CONTRIBUTORS = 58,
      D_ADD_PROMOTE_FRIEND_ON_GROUP = 68, D_ADD_FACEBOOK_FRIEND = 67,
      D_LOGIN_ALERT_DIALOG = 66, D_ADDFRIEND_ON_COMMENT = 65,
      D_DELETE_PENDING_FRIEND_FROM_WHOISLIKE = 64,
      D_ADD_PROMOTE_FRIEND_ON_OWN_COMMENT = 69;
  public static final int D_FIZZLINK_EXCEED_LIMIT_UPLOAD = 70,
      D_ADD_ON_RECEIVED_CONTACT = 71,
      D_READD_ON_RECEIVED_CONTACT = 72, D_DELETE_ON_RECEIVED_CONTACT = 73,
      D_ADMIN_DELETE_MESSAGE = 74, D_LEAVE_DROP_FROM_FRIEND = 75,
      D_FRIEND_LONGCLICK_NOCATEGORY_CHOOSER = 76;
  public static final int D_CALL_HISTORY = 77;
  public static final int D_BLOCK_NIC_ON_CALL_HISTORY = 78;
  /**
   * 81 is the highest D_ dialog code in this run, so the next unused one is 82. D_CHOOSER_FRAGMENT
   * further down takes 100.
   */
  public static final int D_WALLPAPER_CHANGE =          81;
  public static final int D_ABOUT_CHANNEL = 80;

  /**
   * EMOJITOOLS is -2 while the rest run 0 to 5, so -1 belongs to none of them. Code that loops
   * from 0 upward never reaches EMOJITOOLS.
   */
  public static final int H_EMOJITOOLS = -2, H_RECENTS = 0, H_EMOTICON = 1,
      H_EMOJISMILE = 2, H_EMOJINATURE = 3, H_EMOJICITY = 4, H_EMOJISYMBOL = 5;

  public static final String MESSAGE = "message";
  public static final String BROADCASTID = "broadcastid";

  public static final String QUOTE = "quote";
  public static final String QUOTE_TYPE = "quotedType";

  /**
   * Three different keys with different strings: "status_seq", "status_like" and "sequence".
   */
  public static final String STATUS_SEQUENCE = "status_seq";
  public static final String STATUS_LIKE = "status_like";
  public static final String SEQUENCE = "sequence";

  public static final String IS_NO_DATA = "nodata";
  /**
   * "data" is the same string as DATA_TYPE_DATA, so the two constants are interchangeable as keys.
   */
  public static final String DATA = "data";
  public static final String PATH = "path";
  /**
   * TYPE holds the plain "type", which differs from CALL_TYPE, SUB_TYPE and CONV_TYPE declared
   * later.
   */
  public static final String TYPE = "type";
  public static final String ALIAS = "alias";
  /**
   * "phone" and "email" match PHONE_PREF and EMAIL_PREF further down, so each pair names the same
   * key.
   */
  public static final String PHONE = "phone";
  public static final String EMAIL = "email";

  /**
   * These Facebook fields are not final, so they can be reassigned at run time and the new value
   * is then seen everywhere.
   */
  public static String FACEBOOK_CONNECT_STATE ="SwitchState";
  /**
   * Value 1, and FACEBOOK_NO_RESULT_FOUND further down is 0. Both are non-final ints.
   */
  public static int FACEBOOK_NOT_CONNECTED = 1;
  public static String FACEBOOK_ID ="fbid";
  public static String FACEBOOK_TOKEN ="fbtoken";
  public static String IS_FROM_REGISTRATION = "from_registration";
  public static String SYNC_CONTACT_TO_DATABASE = "synccontactwithdatabase";

  /**
   * DROP is 0 and LEAVE is 1, a two-value choice.
   */
  public static final int G_DROP = 0, G_LEAVE = 1;
  /**
   * A fixed count of 5. Changing it affects every comparison made against it.
   */
  public static final int MAX_GROUP_ADMIN = 5;
  public static final String STATUS = "status";
  public static final String NOTES = "notes";

  public static final String VALUE = "value";
  public static final String VALUES = "values";
  /**
   * Profile field codes run 1 to 13 with no 0. MBOTTOM_COMMENT is 13 and VIEW_COMMENT is 12,
   * declared in that reversed order.
   */
  public static final int PF_NAME = 1, PF_CHAT = 2,
      PF_PERSONAL_STATUS = 3, PF_SHARED = 4, PF_PHONE = 5,
          PF_EMAIL = 6, PF_ADDRESS = 7, PF_WEB = 8,
      PF_NOTE = 9, PF_COMMENT = 10, PF_NO_COMMENT = 11,
      PF_MBOTTOM_COMMENT = 13, PF_VIEW_COMMENT = 12;

  /**
   * Three indices, 0 to 2, so any array or container holding all three needs size 3.
   */
  public static final int CONTAINER_PROFILE_NAME_IDX = 0,
      CONTAINER_PROFILE_STATUS_IDX = 1, CONTAINER_PROFILE_COMMENT_IDX = 2;

  public static final String TEXT = "text";
  public static final String LINK = "slink";
  public static final String SLINKURI = "slink_uri";
  public static final String CHILD = "child";

  public static final String TIMESTAMP = "timestamp";
  public static final String DATE = "date";

  public static final String NAME = "name";
  public static final String IMAGE = "image";
  public static final String STICKER_STORE_ITEM = "StickerStoreItem";
  /**
   * The two values bound an opacity scale from 0 to 1: full is 1f and dimmed is 0.3f.
   */
  public static final float ENABLE_OPACITY = 1f;
  public static final float DISABLE_OPACITY = 0.3f;

  public static final String OWNER = "owner";

  public static final String SENDER_ID = "sender_id";
  /**
   * "sender" is also the value of INTENT_SENDER, so the two keys collide if both are used in the
   * same set of values.
   */
  public static final String SENDER_NAME = "sender";

  /**
   * "unread_count" differs from UNREAD_MSG's "unread_msg_count", so these are two separate keys.
   */
  public static final String UNREAD_COUNT = "unread_count";
  public final static String CALL_TYPE = "call_type";
  /**
   * An int among String keys. Its 40 does not clash with any value in this small block.
   */
  public final static int VIDEO_STREAM = 40;

  /**
   * A fraction of a whole, 0.2 being one fifth, not a pixel count.
   */
  public static final float PROBABLY_SOFT_KEYBOARD_HEIGHT_RATIO = 0.2f;

  //number of characters allowed to be showed at contact names
  public static final int MAX_CHARATER_NAMES = 24;
  //number of characters allowed to be showed at status notes
  public static final int MAX_CHARATER_STATUS_NOTES = 500;
  /**
   * MIN 6 is below MAX 40, so any range check that uses both keeps MIN as the lower bound.
   */
  public static final int MAX_NIC_NAME_CHAR 	= 40;
  public static final int MIN_NIC_NAME_CHAR 	= 6;
  // constanta for preview long message
  public static final int MAX_LINES_PREVIEW_LONG_MESSAGE    = 8;

  public static final String INVITOR = "invitor";
  public static final String UNREAD_MSG = "unread_msg_count";
  public static final String INVITATION_COUNT = "inv_count";
  public static final String IS_OUTSIDE = "is_outside";
  public static final String IS_BROADCAST = "isBroadcast";
  public static final String IS_OFFICIAL = "isofficial";
  public static final String DROP_GROUP = "drop_group";

  public static final String TAGS = "tags";
  public static final String TAG = "tag";

  public static final String URIDATA = "uridata";
  public static final String MEMBER = "member";

  /**
   * Layout codes 0 to 5, contiguous, starting at 0 unlike the PF_ and PG_ groups.
   */
  public static final int PL_NAME = 0,
      PL_FIXED = 1, PL_DYNAMIC = 2,
      PL_SHARED = 3, PL_CHAT = 4, PL_MEMBER = 5;

  /**
   * AZ/ZA pairs sit next to each other, but parity is not a rule: NAME_AZ is 1 and TIME_AZ is 3,
   * yet DUR_AZ is 8 because TYPE takes 7 alone.
   */
  public static final int SORT_UNDEFINED = 0, SORT_NAME_AZ = 1, SORT_NAME_ZA = 2,
      SORT_TIME_AZ = 3, SORT_TIME_ZA = 4, SORT_SIZE_AZ = 5, SORT_SIZE_ZA = 6,
      SORT_TYPE = 7, SORT_DUR_AZ = 8, SORT_DUR_ZA = 9;

  /**
   * A compile-time true, so branches that test it always take the true path.
   */
  public static final boolean USE_DIRECT_SHORTCUT_ACTION = true;
  public static final String  FIZZMSG = "fizzlink_msg";

  // satuan kilobyte. 150MB
  public static final long FILE_SIZE_UPLOAD_LIMIT_KB = 150 * 1024L;
  /**
   *  FIZZLINK UPLOAD LIMIT
   *
   */
  public static final long FIZZLINK_SIZE_UPLOAD_LIMIT_KB = 500 * 1024L;
  /**
   * Value 1, set apart from the CANCEL_ chain below, which also starts at 1.
   */
  public static final int FIZZLINK_UPLOAD = 1;

  // 2 hours in milisecond
  public static final long TWO_HOURS = 2 * 60 * 60 * 1000L;


  /**
   * Keys for extras that travel together. "room" here is also the value of CONV_ROOM, and "sender"
   * is also SENDER_NAME.
   */
  public static final String INTENT_FIZZLINK        =  "fizzlink";
  public static final String INTENT_SENDER          = "sender";
  public static final String INTENT_IDSEQUENCE      = "idsequence";
  public static final String INTENT_DESC            = "desc";
  public static final String INTENT_FILENAME        = "flname";
  public static final String INTENT_ROOM            = "room";
  public static final String INTENT_ROOM_ID            = "room_id";
  public static final String INTENT_FLPATH          = "flpath";
  public static final String INTENT_THUMBPATH       = "thumbpath";
  public static final String INTENT_SEND_STATE      = "sendstate";

  // intent for view fizzlive
    public static final String INTENT_FIZZLIVESTREAM_URI = "cflsuri";
    public static final String INTENT_SEEKPOS            = "seekpos";
    public static final String INTENT_ISFULLSCREEN       = "isfullscreen";

  public static final String INTENT_IS_FROM_FILE       = "isfromfile";
    /**
     * Three actions, 0 to 2, with 0 for doing nothing, so a default int of 0 means no action.
     */
    public static final int  VIDEO_ACTION_NOTHING = 0;
    public static final int  VIDEO_ACTION_DOWNLOAD = 1;
    public static final int  VIDEO_ACTION_SHARE    = 2;


  //// SHARE VIA
    public static final int  SHARE_VIA_NOR_DEFINED             = 0;
    /**
     * Codes 1 to 4 each name one reason, and 0 belongs to the constant just above. Add new reasons
     * from 5 upward.
     */
    public static final int  SHARE_VIA_FILE_SIZE_EXCEED        = 1;
    public static final int  SHARE_VIA_DURATION_EXCEED         = 2;
    public static final int  SHARE_VIA_FILE_NOT_FOUND          = 3;
    public static final int  SHARE_VIA_FIZZLINK_SIZE_EXCEED   = 4;

  /**
   * Same string "details" as VIEWTYPE.
   */
  public static final String DETAILS = "details";

  /**
   * 999 is the largest three-digit value.
   */
  public static final int MAX_NOTIF_COUNT_TO_SHOW = 999;
  /**
   * Two-value code: STATUS 0 and COMMENT 1.
   */
  public static final int C_STATUS = 0, C_COMMENT = 1;

  public static final String GROUP_IMAGEPATH = "imagePath";
  public static final String GROUP_IMAGETHUMB = "imageThumbURI";

  /**
   * Fixed file names, so every use of either constant refers to the same name and a second write
   * under it reuses that name.
   */
  public static final String CAPTURED_PROFILE_PIC = "MyProfilePic.jpg";
  public static final String CAPTURED_PROFILE_GROUP_PIC = "MyGroupProfilePic.jpg";
  public static final String COMPRESSION_QUALITY = "compression_quality";

  /**
   * Each code is the previous plus one: POOL 0x1 = 1, CHAT 2, FIZZLINK 3, STREAM 4.
   */
  public static final int CANCEL_POOL = 0x1, CANCEL_CHAT = CANCEL_POOL + 1 , CANCEL_FIZZLINK = CANCEL_CHAT + 1, CANCEL_STREAM = CANCEL_FIZZLINK + 1;

  // BroadCast
  public static final int BCAST_DROP = 0x2;

  /**
   * The string values here, not the constant names, are what get matched. Renaming a constant
   * keeps working, but changing its string means anything saved under the old string is no longer
   * found.
   */
  public static final String SOUNDS = "Sounds";
  public static final String RINGTONE_ENABLED = "enable_ringtone";
  public static final String CHAT_DIM = "enable_dim_chat";
  public static final String CHAT_VIBRATE = "enable_chat_vibrate";
  public static final String CHAT_RINGTONE_ENABLED = "enable_chat_ringtone";
  public static final String CHAT_RINGTONE = "select_chat_ringtone";
  /**
   * The GROUP_ keys hold strings that contain "pool", not "group". Code must go through these
   * constants rather than type the words.
   */
  public static final String GROUP_DIM = "enable_dim_pool";
  public static final String GROUP_VIBRATE = "enable_pool_vibrate";
  public static final String GROUP_RINGTONE_ENABLED = "enable_pool_ringtone";
  public static final String GROUP_RINGTONE = "select_pool_ringtone";
  public static final String MY_STATUS_DIM = "enable_dim_status";
  public static final String MY_STATUS_VIBRATE = "enable_status_vibrate";
  public static final String MY_STATUS_RINGTONE_ENABLED = "enable_status_ringtone";
  public static final String MY_STATUS_RINGTONE = "select_status_ringtone";
  public static final String CALL_RINGTONE_ENABLED = "enable_ringtone_call";
  public static final String CALL_RINGTONE = "select_call_ringtone";
  public static final String CALL_VIBRATE = "enable_call_vibrate";
  public static final String IS_FIRST =  "firstinstall";

  public static final String IS_BLACKLIST = "blacklist";
  public static final String IS_ADDED = "added";
  public static final String IS_NOT_FRIEND = "notfriend";

  /**
   * Preference and state keys. Each must keep its exact string for lookups to match.
   */
  public static final String STICKER_PREF = "sticker_new";
  public static final String GROUP_LIST_HIDE_STATE = "hide_group_list";
  public static final String LAST_READ_POS = "last_read_position";
  public static final String PREV_NOTIF_COMMENT = "prev_sum_comment";
  public static final String CONV_TYPE = "conversation_type";
  /**
   * "room" is also INTENT_ROOM's value, so both names read the same key.
   */
  public static final String CONV_ROOM = "room";
  public static final String FROM_SUBSCRIPTION = "from_subscription";
  /**
   * The CHANNEL_ keys all start with "ch_" except the search flag, whose value is
   * "is_from_search".
   */
  public static final String CHANNEL_TYPE = "ch_tipe";
  public static final String CHANNEL_NIC = "ch_nic";
  public static final String CHANNEL_NAME = "ch_nama";
  public static final String CHANNEL_DESC = "ch_deskripsi";
  public static final String CHANNEL_ID = "ch_id";
  public static final String CHANNEL_ISFROM_SEARCH = "is_from_search";

  public static final String CHANNEL_SUBSCRIBED = "ch_subscribed";
  public static final String CONV_MEDIA_TYPE = "conversation_media_type";

  public static final String CACHE_CROP_GROUP = "cropped_group";
  public static final String CACHE_CROP_USER = "cropped_user";
  public static final String CACHE_EXIST = "cache_exist";
  public static final String CACHED = "cached";

  public static final String FILEPATH = "filepath";
  public static final String ME_LIKE_STATUS = "me_like_status";
  public static final String LIKE_FIRST = "like_first";
  public static final String LIKE_COUNT = "like_count";
  public static final String LIKE_THIS = "like_this";
  public static final String COMMENT_COUNT = "comment_count";
  public static final String COMMENT = "comment";
  public static final String COMMENT_FIRST = "comment_first";
  public static final String CLICKED = "clicked";
  public static final String TOPIC_KEY = "topic_key";
  public static final String SUB_TYPE = "sub_type";
  public static final String USERNAME = "username";
  public static final String FORCE_UPDATE_PHONE_NUMBER = "force_update_number";
  /**
   * Holds a bare host name with no scheme and no trailing slash.
   */
  public static final String FIZZLINK_URL_DEFAULT =       "fl.shortlinks.example";
  public static final String LIST_FIZZLINK_PREF = "fizzlink_new";
  public static final String LAST_FIZZLINK_SORT = "last_fizzlink_sort";
  public static final String IS_FIZZLINK_FILE_EXIST = "is_fizzlink_file_exist";

  public static final String SHORTCUT_STATE = "shortcut_state";

  public  static final String IDENTITY = "identity";

  public static final String TYPE_EMAIL_DEFAULT = "mobile";
  /**
   * Shortlink kinds run 0 to 3, with 0 for unknown.
   */
  public  static final int SHORTLINK_TYPE_UNKNOWN = 0;
  public static final int SHORTLINK_TYPE_EXTERNAL = 1;
  public static final int SHORTLINK_TYPE_FIZZLINK = 2;
  public static final int SHORTLINK_TYPE_CATFIZUSER = 3;


  /**
   * NAME and STICKER_DETAIL both equal 1, and STICKER_LIST is 0. One switch cannot hold case
   * labels for both 1-valued constants, and overall the values run 0 to 14.
   */
  public static final int P_NAME = 1, P_PERSONAL_STATUS = 2, P_STICKER_LIST=0, P_STICKER_DETAIL=1,
  P_DUMMY = 13,
  P_ACCOUNT_SETTING = 3, P_EMAIL = 4, P_PHONE = 5, P_ADDRESS = 6,
  P_WEB = 7, P_NOTE = 8, P_COMMENT = 9, P_NO_COMMENT = 10, P_VIEW_COMMENT = 11, P_MBOTTOM_COMMENT=12
  ,P_PERSONAL_STATUS_WITH_LINK = 14;

  public static final String CONVKEY = "convkey";

  /**
   * Registration steps run 0 to 11 with no gaps. The declaration order matches the numeric order.
   */
  public static final int REG_PAGE = 0, REG_VERIFY = 1, REG_SET_PROFILE = 2, REG_LOGIN = 3, REG_FORGOT = 4, REG_FORGOT_SEND_CODE =5,REG_FORGOT_VERIFY =6, REG_MIGRATION=7, REG_CHECKING_ACCOUNT =8,
  REG_UPDATE_NICNAME = 9, REG_PHONE_NUMBER = 10, REG_CHANGE_PASSWORD = 11;


  /**
   * Same strings as PHONE and EMAIL above.
   */
  public static final String PHONE_PREF = "phone";
  public static final String EMAIL_PREF = "email";

  public static final String USE_ENTER_KEY_AS_SEND = "use_enter_key_as_send";
  public static final String USE_IN_APP_WEB_BROWSER = "use_in_app_web_browser";
  /**
   * 100 lies outside the 0 to 81 run of D_ codes, so it never meets them.
   */
  public static final int D_CHOOSER_FRAGMENT = 100;
  /**
   * Not final, like FACEBOOK_NOT_CONNECTED, and 0 here versus 1 there.
   */
  public static int FACEBOOK_NO_RESULT_FOUND = 0;
  public static final String IS_FROM_BUTTON_COMMENT = "if_fbtn";
  public static final int MAX_MESSAGES_LIST_TO_SCROLL = 100;
  public static final int MAX_PROFILE_COMMENT_LIST_TO_SHOW = 3;
  public static final int VIDEO_DURATION_UPLOAD_LIMIT = 120;
  /**
   * Not final, and the literal ends in a space after "by", so text appended directly follows with
   * one space between.
   */
  public static String LINK_PREVIEW_FOOTER_STRING_FOR_LOKALIN = "lokalin.id | by ";
  /**
   * Not final: 500, and any assignment changes it for every reader.
   */
  public static int LINK_PREVIEW_DELAY_DURATION = 500;
  /**
   * RC_CHATVIEW_PHOTO and RC_SETTING_NOTIF_RINGTONE_CALL are both 4.
   * RC_SETTING_NOTIF_SOUND_MY_STATUS is 3, like RC_BROADCAST_SELECT_FRIENDS below. A switch over
   * RC_ codes can list only one constant of each such pair.
   */
  public static final int RC_PROFILE = 101, RC_ALIAS=10 , RC_GROUPVIEW_PHOTO=7, RC_GROUPVIEW_VIDEO=8,
  RC_GROUPVIEW_CONTACT=9, RC_GROUPVIEW_MUSIC = 28, RC_FIZZLINK = 27, RC_CHATVIEW_PHOTO=4, RC_CHATVIEW_PHOTO_FROM_FILE=5, RC_GROUPVIEW_SEND_PICTURE = 33,
  RC_GROUPVIEW_SEND_VIDEO = 34, RC_FRIENDS = 17, RC_PICK_QR_IMAGE = 18, RC_ADD_FRIENDS = 19, RC_CATEGORY = 20, RC_CHATVIEW_FILE = 102, RC_CHOOSE_PHOTO_BY_FILE19 = 103, RC_CHOOSE_PHOTO_BY_CAMERA = 104,
  RC_PIC_CROP = 105, RC_PROFILE_STATUS = 106, RC_CHANGE_ALIAS = 107, RC_WHO_LIKE_THIS_STATUS = 108, RC_COMMENT = 109, RC_BACKGROUND_CHATROOM = 35,
  RC_SETTING_NOTIF_SOUND_CHAT = 1, RC_SETTING_NOTIF_SOUND_GROUP = 2, RC_SETTING_NOTIF_SOUND_MY_STATUS = 3, RC_SETTING_NOTIF_RINGTONE_CALL = 4;

  // intent request code
  public static final int RC_BROADCAST_SELECT_FRIENDS = 3,  RC_NEW_CHAT = 11, RC_CHATVIEW_VIDEO=6,RC_CHAT_CALLING=30, RC_CHATVIEW_MUSIC=29, RC_CHATVIEW_SEND_PICTURE = 31, RC_CHATVIEW_SEND_VIDEO=32;
  /**
   * 200 to 211 form a contiguous run through RC_STICKER_STORE, so the next free number after it is
   * 212.
   */
  public static final int RC_EDIT_NAME = 200;
  public static final int RC_EDIT_NOTE = 201;
  public static final int RC_GROUP_NAME = 202;
  public static final int RC_IMAGE_VIEWER = 203;
  public static final int RC_VIDEO_FILE = 204;
  public static final int RC_CHATVIEW_CONTACT = 205;

  public static final int RC_CHATS = 206;
  public static final int RC_CHATVIEW_FIZZLINK = 207;
  public static final int RC_PROFILE_QRCODE = 208;
  public static final int RC_GROUP_INVITE = 209;
  public static final int RC_CHAT_MUSIC = 210;
  public static final int RC_STICKER_STORE = 211;

  /**
   * 105 and 106 match RC_PIC_CROP and RC_PROFILE_STATUS, so a bare int cannot tell these apart
   * from those request codes.
   */
  public static final int VIEW_CONTENT = 105;
  public static final int VIEW_CONTENT_IMAGE = 106;


  // USER_STATUS
  public static final int MY_CONTACT = 0;
  /**
   * Both selection groups use -1 for undefined. The chat set runs -1 to 1, and the group set runs
   * -1 to 3.
   */
  public static final int MY_FRIEND = 1, SELECT_CHAT_UNDEFINED = -1, SELECT_CHAT_NORMAL = 0, SELECT_CHAT_ALIGN_POS=1, SELECT_GROUP_UNDEFINED =-1, SELECT_GROUP_ONLY_MINE = 0, SELECT_GROUP_ONLY_OTHER =1, SELECT_GROUP_BOTH_MINE_OTHER = 2, SELECT_GROUP_ALIGN_POS = 3;
  /**
   * Together with MY_CONTACT 0 and MY_FRIEND 1, this completes a 0 to 2 set.
   */
  public static final int SOMEONE_ELSE = 2;

  // non registered user
  public static final int NO_FRIEND_INVITATION = 0;
  /**
   * Codes 1 and 2 join INVITATION at 0, making three states from 0 to 2.
   */
  public static final int NO_FRIEND_SUGGEST_CHAT = 1;
  public static final int NO_FRIEND_ALREADY_AWAITING = 2;

  public static final String SHOW_CHANGED_NAME = "changed_name";

  public static final String MUTE = "mute";

  public static final String CATEGORY_ID = "category_id";
  /**
   * The category id 1 is fixed in code, so any other category needs an id other than 1.
   */
  public static final int CATEGORY_ID_ALL = 1;

  public static final String IS_DELETED = "isdeleted";

  /**
   * A fixed count of 2.
   */
  public static final int MAX_LOOP_GIF = 2;
}
