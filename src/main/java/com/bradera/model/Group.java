/*
 * Holds the state of one group chat for lists and the chat screen: identity, members and owner,
 * message and unread counters, delivery status, draft, images, and mute, selection and deletion
 * flags. Fields are filled one by one through setters. String fields start as "", and the invitor,
 * image, thumbnail and data-path setters replace null with "" to keep those getters non-null.
 * hasPendingStatus reads the delivery status as an ordinal of MessageDeliveryStatus.
 */
package com.bradera.model;

import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;

import java.util.List;

/**
 * Needed because mMembers is a raw List whose elements getOwnerGroup casts to User.
 */
@SuppressWarnings("unchecked")
public class Group
{
	/** The chat screen's page of a group conversation (page 1 is a 1:1 chat). */
	public static final int GROUP = 2;

	private String 						 mGroupID = "";

    private Media                        mMedia                  = null;

	private User 						 mOwner 				 = null;
	
	/**
	 * Raw list whose elements getOwnerGroup reads as User; setMembers does not check element
	 * types.
	 */
	private List			 			 mMembers        	     = null;

	private String                       mNotes                  = ""; //summary/note
		
	private String[]         			 mGroupIDs               = null;
	
	private String       				 mName                   = "";
		
	private int                          mType                   = 0;
	
	private long 						 mCreateDate 	     	 = 0;
	
	/**
	 * Set separately from mMembers, so it can differ from the list's size.
	 */
	private int                          mMembersCount           = 0;
	
	/**
	 * Stores a MessageDeliveryStatus ordinal, as hasPendingStatus shows. mLastDeliverStatus is a
	 * separate value set on its own.
	 */
	private int                          mDeliverStatus          = 0;
	
	private int                          mLastDeliverStatus 	 = 0;

	private String                       mInvitor                = "";

	private String                       mLastActivityTimeStamp  = "";

	private int                          mHaveUnreadItem         = 0;

	private int                          mMessagesCount          = 0; // total all messages		

	private int                          mUnreadMessagescount    = 0;
	
	private int                          mLastReadMsgPos         = 0; // last read message index
	
	private boolean                 	 mSelected 				 = false;
		
	private boolean                 	 mIsDeleted              = false;
	
	private boolean 					 mIsMute 				 = false;

	private String                       mImagePath              = "";
	
	private String                       mImageThumbURI          = "";
	
	private String                       mLastMessageDataPath    = "";
	
	private long 				 	 	 mTimestamp  			 = 0;
	
	private String						 mChatDraft				 = "";
	
	private Message 					 mLastMessage		     = null;
	
	private Message 				     mMsg				     = null;
	
	
	public Group(String groupId)
	{
		mGroupID = groupId;
	}

	public Group() {
		
	}

	public Media getGallery() {
		return mMedia;
	}
	
	public void setGallery(Media media) {
		mMedia = media;
	}
	
	public Message getMessage() {
		return mMsg;
	}
	
	public List getMembers() {
		return mMembers;
	}
	
	public void setMembers(List item) {
		mMembers = item;
	}
	
	public void setDeleted(boolean value) {
		mIsDeleted = value;
	}

	public void setMembersCount(int count)
	{
		mMembersCount = count;
	}
	
	public void setTimestamp(long val) {
		mTimestamp = val;
	}

	public void setType(int value)
	{
		mType = value;
	}

	public void setGroupID(String value)
	{
		mGroupID = value;
	}

	public void setGroupIDs(String[] value)
	{
		mGroupIDs = value;
	}

	public void setName(String value)
	{
		mName = value;
	}

	public void setNotes(String value)
	{
		mNotes = value;
	}

	public void setInvitorName(String value)
	{
		// Null becomes "" so getInvitor can be used without a null check. The same guard appears
		// in the image and path setters below.
		mInvitor = value == null? "" : value;
	}

	public void setLastActivity(String value)
	{
		mLastActivityTimeStamp = value;
	}

	public void setHaveUnreadItem(int value)
	{
		mHaveUnreadItem = value;
	}

	public void setMessagesCount(int value)
	{
		mMessagesCount = value;
	}

	public void setUnreadMessagescount(int value)
	{
		mUnreadMessagescount = value;
	}


	public void setLastReadMsgPosition(int position) 
	{
		mLastReadMsgPos = position;
	}

	public void setCreateDate(long time) 
	{
		mCreateDate = time;
	}

	public void setOwner(User user) 
	{
		mOwner = user;
	}
	
	public void setDeliveryStatus(int status) 
	{
		mDeliverStatus = status;
	}

	public void setLastDeliveryStatus(int status) 
	{
		mLastDeliverStatus = status;
	}


	public void setImagePath(String path) 
	{
		mImagePath = path == null? "" : path;
	}

	public void setImageThumbURI(String uri) 
	{
		mImageThumbURI = uri == null? "" : uri;
	}

	public void setLastMessageDataPath(String uri) 
	{
		mLastMessageDataPath = uri == null? "" : uri;		
	}

	public void setGroupChatDraft(String draft) {
		// A null draft leaves the previous draft in place instead of clearing it; pass "" to
		// clear.
		if (draft!=null) {
			this.mChatDraft = draft;
		}
	}
	

	
	public void setMuted(boolean mute) {
		this.mIsMute = mute;
	}
	
	public void setLastMessage(Message lastMsg) {
		this.mLastMessage = lastMsg;
	}
	
	public Message getLastMessage() {
		return mLastMessage;
	}
	
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	public String getGroupChatDraft() {
		return mChatDraft;
	}
	
	public String getGroupID()
	{
		return mGroupID;
	}

	public String[] getGroupIDs()
	{
		return mGroupIDs;
	}

	public int getType()
	{
		return mType;
	}

	public String getName()
	{
		return mName;
	}


	public String getNotes()
	{
		return mNotes;
	}

	public String getInvitor()
	{
		return mInvitor;
	}

	public String getImagePath() 
	{
		return mImagePath;
	}

	public String getLastActivity()
	{
		return mLastActivityTimeStamp;
	}

	public int getHaveUnreadItem()
	{
		return mHaveUnreadItem;
	}

	public int getMessagesCount()
	{
		return mMessagesCount;
	}

	public int getUnreadMessagescount()
	{
		return mUnreadMessagescount;
	}


	public int getMembersCount()
	{
		return mMembersCount;
	}

	public int getLastReadMsgPosition() 
	{
		return mLastReadMsgPos;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}

	/**
	 * @return the createDate
	 */
	public long getCreateDate() 
	{
		return mCreateDate;
	}

	public User getOwner() 
	{
		return mOwner;
	}
	
	
	public int getDeliveryStatus() 
	{
		return mDeliverStatus;
	}

	public int getLastDeliveryStatus() 
	{
		return mLastDeliverStatus;
	}

	public boolean isSelected()
	{
		return mSelected;
	}
	
	public boolean isDeleted()
	{
		return mIsDeleted;
	}
	
	public boolean isMute() {
		return mIsMute;
	}

	public String getImageThumbURI() 
	{
		return mImageThumbURI;
	}

	/**
	 * Get last message data path
	 * @return
	 */
	public String getLastMessageDataPath()	
	{
		return mLastMessageDataPath;
	}
	
	/**
	 * Get owner of the group chat, the first member
	 * 
	 * @return
	 */
	public User getOwnerGroup(){
		if(mMembers != null){
			// Returns the first member as owner, independent of the mOwner set by setOwner. The
			// list must be non-empty and its first element must be a User, otherwise the call
			// throws.
			return (User) mMembers.get(0);
		}else {
			return null;
		}
	}
	
	
	public boolean hasPendingStatus()
	{
		// Compares against the enum ordinal, so mDeliverStatus must hold ordinals. Reordering
		// MessageDeliveryStatus changes which stored values count as pending.
		return mDeliverStatus == MessageDeliveryStatus.CONFRCPENDING.ordinal();
	}	
	
}
