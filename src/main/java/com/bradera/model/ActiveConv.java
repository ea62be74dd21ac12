/*
 * Holds the state of one conversation entry: its id, name and alias, last message and activity
 * time, unread counters, the contact's status text and likes, group details, and a set of role and
 * visibility flags. The no-argument constructor sets every string to empty, counters to zero and
 * the category to -1. The other two constructors run it first and then overwrite the id and name.
 * Most string setters ignore null, so an earlier value survives. getName prefers a non-empty
 * alias, while equals compares only the stored name.
 */
package com.bradera.model;

/**
 * Model for conversation/chat data
 */
public class ActiveConv {

	private Message mLastMessage;
	private String mId;
	private String mName;
	private String mAlias;
	private long mLastChatActivity;
	private int mUnreadCount;
	private int mLastReadMsgPos;
	private String mStatus;
	private String mStatusDate;
	private String mProfilePictPath;
	private String mProfileThumbURI;
	private int mLastChatStatus;
	private int mHaveUnreadItem;
	private int mHaveUnreadStatusComment;
	private int mMeLikeThisStatus;
	private int mStatusLike;
	private int mCategoryId;
	private long mStatusSequence;
	private boolean mSelected;
	private boolean mIsMyFriend, mIsOfficial, mIsTyping;
	private boolean mIsAdministrator, mIsModerator;
	private boolean mIsBlacklist, mIsSuggestion, mIsDeleted, mIsMute;
	private String mNicName;
	private String mChatDraft;
	private int mGroupMembersCount;
	private User mGroupOwner;
	private int mGroupType;
	/**
	 * Starts at 1 in the default constructor; setConvType stores any int without checking it.
	 */
	private int mConvType;

	/**
	 * Constructor
	 */
	public ActiveConv() {
		mLastMessage = null;
		mId = "";
		mName = "";
		mAlias = "";
		mStatus = "";
		mStatusDate = "";
		mProfilePictPath = "";
		mProfileThumbURI = "";
		mLastChatActivity = 0;
		mUnreadCount = 0;
		mLastReadMsgPos = 0;
		mLastChatStatus = 0;
		mHaveUnreadItem = 0;
		mHaveUnreadStatusComment = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		// Category id starts at -1 rather than 0; nothing in this class checks the value.
		mCategoryId = -1;
		mStatusSequence = 0;
		mSelected = false;
		mIsMyFriend = false;
		mIsOfficial = false;
		mIsTyping = false;
		mIsAdministrator = false;
		mIsModerator = false;
		mIsBlacklist = false;
		mIsSuggestion = false;
		mIsDeleted = false;
		mIsMute = false;

		mGroupType = mGroupMembersCount = 0;
		mNicName = mChatDraft = "";
		mGroupOwner = null;

		// set conversation type
		mConvType = 1;
	}

	/**
	 * Runs the default constructor first so every other field gets its default, then stores the id
	 * as given, without the null check the string setters use.
	 */
	public ActiveConv(String id) {
		this();
		mId = id;
	}

	/**
	 * Stores the name directly; unlike setName, it does not reject null.
	 */
	public ActiveConv(String id, String name) {
		this();
		mId = id;
		mName = name;
	}

	// compare objects
	@Override
	public boolean equals(Object o) {
		// Any object that is not an ActiveConv, including null, is unequal.
		if (!(o instanceof ActiveConv)) {
			return false;
		}
		ActiveConv conv = (ActiveConv) o;
		// The raw names of both objects are compared; aliases are not considered.
		return mName.equals(conv.mName);
	}

	public String getAlias() {
		return mAlias;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public String getChatDraft() {
		return mChatDraft;
	}

	public int getConvType() {
		return mConvType;
	}

	public int getGroupMembersCount() {
		return mGroupMembersCount;
	}

	public User getGroupOwner() {
		return mGroupOwner;
	}

	public int getGroupType() {
		return mGroupType;
	}

	/**
	 * An int flag, not a boolean; setHaveUnreadItem stores any int.
	 */
	public int getHaveUnreadItem() {
		return mHaveUnreadItem;
	}

	public String getId() {
		return mId;
	}

	public long getLastChatActivity() {
		return mLastChatActivity;
	}

	public int getLastChatStatus() {
		return mLastChatStatus;
	}

	public Message getLastMessage() {
		return mLastMessage;
	}

	/**
	 * The position is stored and returned unchecked, so it can be negative or beyond the message
	 * count.
	 */
	public int getLastReadMsgPosition() {
		return mLastReadMsgPos;
	}

	/**
	 * The alias wins only when it is non-null and non-empty. With alias "Bob" and name "Robert"
	 * this returns "Bob"; with alias "" it returns "Robert". equals still compares the stored
	 * name, so two entries that show the same name can be unequal.
	 */
	public String getName() {
		return (mAlias != null && !mAlias.isEmpty()) ? mAlias : mName;
	}

	public String getNicName() {
		return mNicName;
	}

	public String getProfilePictPath() {
		return mProfilePictPath;
	}

	public String getProfileThumbURI() {
		return mProfileThumbURI;
	}

	public String getStatus() {
		return mStatus;
	}

	public int getStatusLike() {
		return mStatusLike;
	}

	public long getStatusSequence() {
		return mStatusSequence;
	}

	/**
	 * Returns the value written by setStatusDate.
	 */
	public String getStatusdate() {
		return mStatusDate;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	/**
	 * Returns the int written by setUnreadStatusComment.
	 */
	public int getUnreadStatusComment() {
		return mHaveUnreadStatusComment;
	}

	public boolean isAdministrator() {
		return mIsAdministrator;
	}

	public boolean isBlacklist() {
		return mIsBlacklist;
	}

	public boolean isDeleted() {
		return mIsDeleted;
	}

	/**
	 * Returns an int rather than a boolean; setMeLikeThisStatus stores any int.
	 */
	public int isMeLikeThisStatus() {
		return mMeLikeThisStatus;
	}

	public boolean isModerator() {
		return mIsModerator;
	}

	public boolean isMute() {
		return mIsMute;
	}

	public boolean isMyFriend() {
		return this.mIsMyFriend;
	}

	public boolean isOfficial() {
		return this.mIsOfficial;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public boolean isSuggestion() {
		return mIsSuggestion;
	}

	public boolean isTyping() {
		return this.mIsTyping;
	}

	public void setAdministrator(boolean isAdministrator) {
		this.mIsAdministrator = isAdministrator;
	}

	public void setAlias(String alias) {
		if (null == alias)
			return;

		mAlias = alias;
	}

	public void setBlacklist(boolean isBlacklist) {
		mIsBlacklist = isBlacklist;
	}

	public void setCategoryId(int catId) {
		mCategoryId = catId;
	}

	/**
	 * A null draft keeps the previous draft, so an empty string is the way to clear it.
	 */
	public void setChatDraft(String draft) {
		if (null != draft)
			mChatDraft = draft;
	}

	public void setConvType(int type) {
		mConvType = type;
	}

	public void setDeleted(boolean isDeleted) {
		this.mIsDeleted = isDeleted;
	}

	public void setGroupMembersCount(int count) {
		mGroupMembersCount = count;
	}

	/**
	 * The owner starts null and may be set back to null.
	 */
	public void setGroupOwner(User owner) {
		mGroupOwner = owner;
	}

	public void setGroupType(int type) {
		mGroupType = type;
	}

	public void setHaveUnreadItem(int status) {
		mHaveUnreadItem = status;
	}

	/**
	 * Unlike setName, this setter stores null as given.
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * Writes the flag read by isMyFriend.
	 */
	public void setIsFriend(boolean isMyFriend) {
		mIsMyFriend = isMyFriend;
	}

	public void setIsTyping(boolean isTyping) {
		mIsTyping = isTyping;
	}

	public void setLastChatActivity(long timestamp) {
		mLastChatActivity = timestamp;
	}

	public void setLastChatStatus(int status) {
		mLastChatStatus = status;
	}

	/**
	 * A null message is ignored, so once a last message is set this setter cannot clear it.
	 */
	public void setLastMessage(Message message) {
		if (null == message)
			return;

		mLastMessage = message;
	}

	public void setLastReadMsgPosition(int pos) {
		mLastReadMsgPos = pos;
	}

	public void setMeLikeThisStatus(int isMeLikeThis) {
		mMeLikeThisStatus = isMeLikeThis;
	}

	public void setModerator(boolean isModerator) {
		this.mIsModerator = isModerator;
	}

	/**
	 * Writes the flag read by isMute.
	 */
	public void setMuted(boolean isMute) {
		mIsMute = isMute;
	}

	public void setName(String name) {
		if (null == name)
			return;

		mName = name;
	}

	public void setNicName(String name) {
		if (null == name)
			return;

		mNicName = name;
	}

	public void setOfficial(boolean isOfficial) {
		this.mIsOfficial = isOfficial;
	}

	public void setProfilePictPath(String path) {
		if (null == path)
			return;

		mProfilePictPath = path;
	}

	public void setProfileThumbURI(String uRI) {
		if (null == uRI)
			return;

		mProfileThumbURI = uRI;
	}

	public void setSelected(boolean isSelected) {
		this.mSelected = isSelected;
	}

	public void setStatus(String status) {
		if (null == status)
			return;

		mStatus = status;
	}

	public void setStatusDate(String date) {
		if (null == date)
			return;

		mStatusDate = date;
	}

	public void setStatusLike(int count) {
		mStatusLike = count;
	}

	public void setStatusSequence(long seq) {
		mStatusSequence = seq;
	}

	public void setSuggestion(boolean isSuggestion) {
		mIsSuggestion = isSuggestion;
	}

	public void setUnreadCount(int count) {
		mUnreadCount = count;
	}

	public void setUnreadStatusComment(int haveUnreadComment) {
		mHaveUnreadStatusComment = haveUnreadComment;
	}
}
