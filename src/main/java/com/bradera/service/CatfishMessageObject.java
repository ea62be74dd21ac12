/*
 * Holds one message or request as a flat set of public fields and reuses instances through a
 * bounded, reference-counted pool. Each obtain overload starts from the no-argument obtain. That
 * method either pops the head of a static linked free list or allocates a new object, and the
 * other overloads then fill in fields. A second holder calls getRefCopy to raise the count, and
 * each holder calls recycle once. Only the call that brings the count to zero runs cleaningup and
 * pushes the object back, with at most 50 instances kept. The pool fields are shared across
 * threads under sPoolSync, and the counts are guarded by sRefCountSync.
 */
package com.bradera.service;

import java.util.ArrayList;

public class CatfishMessageObject {

	public String userpin;

	public String old_username;
	
	public String senderpin;
	
	public String invitorpin;
	
	public String invitorname;
	
	public String sendername;

	public String recipient;
	
	public String recipientname;
	
	public String[] recipients;

	public String[] recipientnames;

	public String message;
	
	public String quote_message;

	public byte[] messagebyte;

	public String title;
	
	public String topic_key;

	public String[] topic_keys;
	
	public int type;

	public int status;

	public int limit;
	
	public int offset;
	
	public long timestamp;

	public String data_json;

	public boolean is_need_count;
	
	public int category_id;
	
	public String[] friendpins;

	public boolean is_latest;
	
	public boolean is_getAllLatest;
	
	public boolean is_broadcast;
	
	public boolean is_search;
	
        public boolean is_channel;
	
	public int attachmentFileSize;
	
	public int attachmentWidth;

	public int attachmentHeight;

	public String data_comment;
	
	public long sequence;
	
	public long rcvtimestamp;

	public long rdcounter;

	public long sequencebottom;

	public String username;
	
	public String userstatus;

	public String userphotofile;
	
	public String conversation_key;
	
	/**
	 * Starts as UNDEFINED rather than null, both in the constructor and after cleaningup. The
	 * obtain overloads that take mtype set it by enum ordinal.
	 */
	public CatfishRESTAPI.MessageType messagetype;

	public CatfishRESTAPI.MessageDeliveryStatus deliverystatus;

	public int subtype;
	
        public long channelid;
        
	public int  binarytype;

	public int chunksize;

	public int bytestart;

	public int byteend;

	public int bytewritten;
	
        public String imagethumb_uri;
        
	public String image_path;

        public String datafile_path;

        public long	groupid;
       	public String 	groupname;
      	public long	grouptimestamp;
      	public String	groupdesc;
      	public String	groupowner;
       	public int[]	groupids;
       	

	public	String	voicefilepath;

	public	long	object_sequence;

        public long status_comments_sequence;

        public String status_comments_userpin;

	public	String	object_owner;

	public	long	data_sequence;

	/** Data object of a group's picture ("img_obj"). */
	public	long	mImgObjSequence;

	public String password;

	public String longpin;

	public String userkey;

	public String filename;
	
	public String repo;
	
	public String code;
	
	public String slink;
	
	public String desc;
	
	public int source;
	
	public int datasize;

	public int datatype;
	
	public int stickerwidth;

	public int stickerheight;
	
	public long commitcode;
	
	public String longmessagelink; 

	public Object otherData;

	public boolean is_mute;

	public int is_userLike;

	public boolean is_userComment;

	public boolean is_acceptFriend;

	public String email;

	public String imei;

	public String nic;

	public String email_code;


	public String fif_id;


	public int ads_id;

	public int ads_pos;

	public int ads_expcount;

	public long ads_img_size;

	public String ads_uri;
	
	public String ads_img_url;

	public String ads_img_path;

	public int apps_id;

	public int apps_type;

	public int apps_privilage;

	public int apps_locking;

	public String apps_name;

	public String apps_icon;

	public String apps_ps_url;

	public String apps_packagename;

	public String apps_icon_path;
	
	public ArrayList appsLists;


	public int objectCommentType;

	public int objectCommentContext;

	public String objectKey;
	
	public int updatemark;

	public String phoneNumber;
	
	public String data;
	
	public String dataName;
	
	public String first_url;
	
	public String author;
	
	public String source_str;
	
	public String tags;

	public String hash;

	/**
	 * Defaults to -1, not 0, in both the constructor and cleaningup, so a recycled instance
	 * matches a new one here.
	 */
	public int backoperation;

	public boolean large_data;

	/**
	 * Number of holders using this instance. A new object starts at 1 for its creator. Each
	 * recycle lowers the count, and the object goes back to the pool only at 0. When obtain hands
	 * out a pooled object, it raises the count from 0 back to 1.
	 */
	private int mObjectRefCount = 1;

	public boolean updateLastMessageStatus = false;

	/**
	 * Cap on idle instances kept in sPool. Once the cap is reached, recycle leaves further objects
	 * to the garbage collector.
	 */
	private static final int MAX_POOL_SIZE = 50;

	/**
	 * Lock for sPool, sPoolSize and the next links between pooled objects.
	 */
	private static final Object sPoolSync = new Object();

	/**
	 * Head of the free list. When it is null, obtain allocates a new instance.
	 */
	private static CatfishMessageObject sPool;
	/**
	 * Lock for the mObjectRefCount changes made in getRefCopy and recycle.
	 */
	private static final Object sRefCountSync = new Object();

	private static int sPoolSize = 0;

	/**
	 * Link to the next idle instance while this one is pooled. obtain sets it back to null when it
	 * hands this instance out.
	 */
	CatfishMessageObject next;


	/**
	 * Sets the fields to empty defaults matching what cleaningup restores, so new and recycled
	 * instances start alike. The enum fields start as UNDEFINED and backoperation starts at -1.
	 */
	public CatfishMessageObject() {
		userpin = null;

		old_username = null;
		
		senderpin = null;
		
		invitorpin = null;
		
		invitorname = null;
		
		sendername = null;

		recipient = null;
		
		recipientname = null;
		
		recipients = null;

		recipientnames = null;

		message = null;
		
		quote_message = null;

		messagebyte = null;

		title = null;
		
		topic_key = null;

		topic_keys = null;
		
		type = 0;

		status = 0;

		limit = 0;
		
		offset = 0;
		
		timestamp = 0;

		data_json = null;

		is_need_count = false;
		
		category_id = 0;
		
		friendpins = null;

		is_latest = false;
		
		is_getAllLatest = false;
		
		is_broadcast = false;
		
		is_search = false;
		
                is_channel = false;
                
		attachmentFileSize = 0;
		
		 attachmentWidth = 0;

		 attachmentHeight = 0;

		 data_comment = null;

		 sequence = 0;
		
		 rcvtimestamp = 0;

		 rdcounter = 0;

		 sequencebottom = 0;

		 username = null;
		
		 userstatus = null;

		 userphotofile = null;
		
		 conversation_key = null;
		
		 messagetype = CatfishRESTAPI.MessageType.UNDEFINED;

		 deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED;

		 subtype = 0;
		
                 channelid = 0;
                 
		 binarytype = 0;

		 chunksize = 0;

		 bytestart = 0;

		 byteend = 0;

		 bytewritten = 0;
		
                 imagethumb_uri = null;
                 
		 image_path = null;

                 datafile_path = null;

                 groupid = 0;
                 groupname = null;
                 grouptimestamp = 0;
                 groupdesc = null;
                 groupowner = null;
                 groupids = null;
		 
		 voicefilepath = null;

		 object_sequence = 0;

		 object_owner = null;

		 data_sequence = 0;

		 mImgObjSequence = 0;

                 status_comments_sequence = 0;

                 status_comments_userpin = null;
		 
                 password = null;

                 longpin = null;

                 userkey = null;

                 filename = null;
                 
	 	 repo = null;
	
		 code = null;

	 	 slink = null;
		
		 desc = null;
		
		 source = 0;
	
		 datasize = 0;

		 datatype = 0;
		
		 stickerwidth = 0;

		stickerheight = 0;
	
		commitcode = 0;
	
		 longmessagelink = null; 

		 otherData = null;

		is_mute = false;

		 phoneNumber = null;

		 first_url = null;

		author = null;

		 source_str = null;

		tags = null;

		 email = null;

		 imei = null;

		nic = null;

		ads_uri = null;

		ads_img_url = null;

		apps_name = null;

		apps_icon = null;

		apps_ps_url = null;
		
		apps_packagename = null;

		appsLists = null;

		hash = null;

		large_data = false;

		backoperation = -1;
	}

	/**
	 * Return a CatfishMessageObject instance from the global pool. Allows us to
	 * avoid allocating new objects in many cases.
	 */
	public static CatfishMessageObject obtain() {
		// Pops the head of the free list under the pool lock. The count goes from 0, where recycle
		// left it, to 1 for the new holder.
		synchronized (sPoolSync) {
			if (sPool != null) {
				CatfishMessageObject m = sPool;
				sPool = m.next;
				m.next = null;
				sPoolSize--;
				m.mObjectRefCount++;
				return m;
			}
		}
		// Reached only when the pool is empty. A new object already has a count of 1.
		return new CatfishMessageObject();
	}

	/**
	 * Fills in the chunk-related fields on top of a pooled or new instance. messagesize,
	 * messagestart and messageend go to chunksize, bytestart and byteend, and tobesequenceid is
	 * stored in rcvtimestamp.
	 */
	public static CatfishMessageObject obtain(String senderpin, int mtype, int subtype, long channelid, int messagesize, int messagestart, int messageend, long sequence, long tobesequenceid){
		CatfishMessageObject msgObject = obtain();
		msgObject.senderpin = senderpin;
                msgObject.channelid = channelid;
		msgObject.chunksize = messagesize;
		msgObject.bytestart = messagestart;
		msgObject.byteend = messageend;
		msgObject.sequence = sequence;
		msgObject.subtype = subtype;
		// Maps the raw type number to the enum by ordinal, and any value at or above MAXTYPE's
		// ordinal becomes UNDEFINED. For example, if MAXTYPE's ordinal were 10, mtype 3 would give
		// values()[3] and mtype 12 would give UNDEFINED. A negative mtype passes this check, and
		// values()[mtype] then throws ArrayIndexOutOfBoundsException.
		msgObject.messagetype = (mtype >= CatfishRESTAPI.MessageType.MAXTYPE.ordinal()) ? CatfishRESTAPI.MessageType.UNDEFINED: CatfishRESTAPI.MessageType.values()[mtype];

		msgObject.message = null;
		msgObject.rcvtimestamp = tobesequenceid;
		return msgObject;
	}

	/**
	 * Sets only userpin and username. All other fields keep the defaults left by the constructor
	 * or by cleaningup.
	 */
	public static CatfishMessageObject obtain(String userpin, String username) {
		CatfishMessageObject msgObject = obtain();
		msgObject.userpin = userpin;
		msgObject.username = username;
		return msgObject;
	}

	/**
	 * Sets only userpin on a pooled or new instance.
	 */
	public static CatfishMessageObject obtain(String userpin) {
		CatfishMessageObject msgObject = obtain();
		msgObject.userpin = userpin;
		return msgObject;
	}

	/**
	 * Sets the sender, payload, sequence, object and counter fields in one call. The type number
	 * is mapped to the enum the same way as in the chunk overload.
	 */
	public static CatfishMessageObject obtain(String sender, String sendername, String payload, int mtype, int subtype, long sequence, long objectSequence, String objectOwner, long rcvtimestamp, long rdcounter) {
		CatfishMessageObject msgObject = obtain();
		msgObject.senderpin = sender;
		msgObject.sendername = sendername;
		msgObject.message = payload;
		msgObject.rdcounter = rdcounter;
		msgObject.subtype = subtype;
		msgObject.messagetype = (mtype >= CatfishRESTAPI.MessageType.MAXTYPE.ordinal()) ? CatfishRESTAPI.MessageType.UNDEFINED: CatfishRESTAPI.MessageType.values()[mtype];
		msgObject.sequence = sequence;
		msgObject.object_sequence = objectSequence;
		msgObject.object_owner = objectOwner;
		msgObject.rcvtimestamp = rcvtimestamp;
		return msgObject;
	}

	/**
	 * Same as the previous overload, but also stores dataSequence in data_sequence.
	 */
	public static CatfishMessageObject obtain(String sender, String sendername, String payload, int mtype, int subtype, long sequence, long objectSequence, String objectOwner, long rcvtimestamp, long rdcounter, long dataSequence) {
		CatfishMessageObject msgObject = obtain();
		msgObject.senderpin = sender;
		msgObject.sendername = sendername;
		msgObject.message = payload;
		msgObject.rdcounter = rdcounter;
		msgObject.subtype = subtype;
		msgObject.messagetype = (mtype >= CatfishRESTAPI.MessageType.MAXTYPE.ordinal()) ? CatfishRESTAPI.MessageType.UNDEFINED: CatfishRESTAPI.MessageType.values()[mtype];
		msgObject.sequence = sequence;
		msgObject.object_sequence = objectSequence;
		msgObject.object_owner = objectOwner;
		msgObject.data_sequence = dataSequence;
		msgObject.rcvtimestamp = rcvtimestamp;
		return msgObject;
	}

	/**
	 * Resets the fields to the constructor's defaults so that a pooled instance carries nothing
	 * over from its last use. It does not touch mObjectRefCount or next, which recycle and obtain
	 * manage.
	 */
	public void cleaningup() {
		userpin = null;
		
		senderpin = null;
		
		invitorpin = null;
		
		invitorname = null;
		
		sendername = null;

		recipient = null;
		
		recipientname = null;
		
		recipients = null;

		message = null;

		messagebyte = null;

		title = null;
		
		topic_key = null;
 
		topic_keys = null;

		data_json = null;

		 data_comment = null;

		 sequence = 0;
		
		 rcvtimestamp = 0;

		 rdcounter = 0;

		 username = null;
		
		 userstatus = null;

		 userphotofile = null;
		
		 conversation_key = null;
		
		 messagetype = CatfishRESTAPI.MessageType.UNDEFINED;

		 deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED;

		 subtype = 0;
		
                 channelid = 0;
                 
		 binarytype = 0;

		 chunksize = 0;

		 bytestart = 0;

		 byteend = 0;

		 bytewritten = 0;
		
                 imagethumb_uri = null;
                 
		 image_path = null;

                 datafile_path = null;

                 groupid = 0;
                 groupname = null;
                 grouptimestamp = 0;
                 groupdesc = null;
                 groupowner = null;
                 
		 voicefilepath = null;

		 object_sequence = 0;

		 object_owner = null;

		 data_sequence = 0;

		 mImgObjSequence = 0;

                 status_comments_sequence = 0;

                 status_comments_userpin = null;
		 
                 password = null;

                 longpin = null;

                 userkey = null;

                 filename = null;
                 
	 	 repo = null;
	
		 code = null;

	 	 slink = null;
		
		 desc = null;
		
		 source = 0;
	
		 datasize = 0;

		 datatype = 0;
		
		 stickerwidth = 0;

		stickerheight = 0;
	
		 longmessagelink = null; 

		 otherData = null;

		 is_mute = false;
		 
		
		 phoneNumber = null;

		 first_url = null;

		author = null;

		 source_str = null;

		tags = null;

		email = null;

		imei = null;

		nic = null;

		ads_uri = null;

		ads_img_url = null;

		apps_name = null;

		apps_icon = null;

		apps_ps_url = null;

		apps_packagename = null;

		// Empties the list before dropping the reference, so any other code still holding this
		// same ArrayList also sees it empty.
		if(appsLists != null){
			appsLists.clear();
		}
		
		appsLists = null;

		hash = null;

		backoperation = -1;

                commitcode = 0;

		old_username = null;
		recipientnames = null;
		quote_message = null;
		type = 0;
		status = 0;
		limit = 0;
		offset = 0;
		timestamp = 0;
		is_need_count = false;
		category_id = 0;
		friendpins = null;
		is_latest = false;
		is_getAllLatest = false;
		is_broadcast = false;
		is_search = false;
		is_channel = false;
		attachmentFileSize = 0;
		attachmentWidth = 0;
		attachmentHeight = 0;
		sequencebottom = 0;
		groupids = null;
		is_userLike = 0;
		is_userComment = false;
		is_acceptFriend = false;
		email_code = null;
		fif_id = null;
		ads_id = 0;
		ads_pos = 0;
		ads_expcount = 0;
		ads_img_size = 0;
		ads_img_path = null;
		apps_id = 0;
		apps_type = 0;
		apps_privilage = 0;
		apps_locking = 0;
		apps_icon_path = null;
		objectCommentType = 0;
		objectCommentContext = 0;
		objectKey = null;
		updatemark = 0;
		data = null;
		dataName = null;
		large_data = false;
		updateLastMessageStatus = false;

	}

	/**
	 * Registers another holder and returns this same instance, not a copy. Each call must be
	 * matched by one extra recycle before the object can go back to the pool.
	 */
	public CatfishMessageObject getRefCopy() {
		synchronized (sRefCountSync) {
			mObjectRefCount++;
			return this;
		}
	}

	/**
	 * Return a CatfishMessageObject instance to the global pool. Clears the
	 * object state and allows for reuse in the future.
	 */
	public void recycle() {

		// Only the last holder gets past this block. With a count of 2, the first recycle lowers
		// it to 1 and returns, and the second lowers it to 0 and carries on. A count already at 0
		// stays at 0.
		synchronized (sRefCountSync) {

			if (mObjectRefCount > 0)
				mObjectRefCount--;

			if (mObjectRefCount > 0)
				return;
			else
				mObjectRefCount = 0;
		}

		// Clearing runs outside both locks, once the count has reached 0.
		cleaningup();

		synchronized (sPoolSync) {
			// Once 50 instances are idle, extra ones are not linked in and are left to the garbage
			// collector.
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				sPool = this;
				sPoolSize++;
			}
		}
	}

}
