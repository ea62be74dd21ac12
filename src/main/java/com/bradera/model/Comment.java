/*
 * Holds one comment: its text, date and ids, sequence numbers, like counters and flags, attached
 * voice, image or data file paths with a thumbnail and link, the sender, upload progress and
 * failure, playback and highlight state, and an optional link preview. The constructor sets every
 * string to empty, numbers to zero, flags to false and object references to null. Setters for the
 * attachment paths, owner id, link and attach type turn null into an empty string. The id, date
 * and comment text setters store null as given.
 */
package com.bradera.model;

/**
 * Model with comments data
 */
public class Comment {
	/**
	 * Delivery status is not set in the constructor, so it starts at the int default of 0.
	 */
	private int mDeliveryStatus;
	private String mId;
	private String mStatusComment;
	private String mDate;
	private long mSequence;
	private long mObjSequence;
	private int mMsgType;
	private int mItemType;
	/**
	 * Four like-related fields are kept apart: a like count for the status, a like count for the
	 * comment, an int flag for the current user's like, and a boolean like flag for the comment.
	 * No setter updates one from another.
	 */
	private int mStatusLike;
	private int mCountCommentLike;
	private int mIsMeLikeThis;
	private String mVoiceFilePath;
	private String mImageFilePath;
	private String mDataFilePath;
	private String mImageThumbURI;
	private String mSlink;
	private String mAttachType;
	private User mSender;
	private String mOwnerId;
	private int mProgressUploaded;
	private boolean mIsUploadFailed;
	private boolean mIslikeThisComment;
	private boolean mIsPlay;
	private boolean mIsHighlighted;
	private LinkPreview mLinkPreview;
	private int mStreamThumbnailStatus;

	/**
	 * Constructor
	 */
	public Comment() {
		mId = mStatusComment = mDate = "";
		mSequence = mObjSequence = 0;
		mMsgType = mItemType = 0;
		mStatusLike = mCountCommentLike = mIsMeLikeThis = 0;
		mVoiceFilePath = mImageFilePath = mDataFilePath = mImageThumbURI = mSlink = mAttachType = "";
		mSender = null;
		mOwnerId = "";
		mProgressUploaded = 0;
		mIsUploadFailed = mIslikeThisComment = mIsPlay = mIsHighlighted = false;
		mLinkPreview = null;
		mStreamThumbnailStatus = 0;
	}

	public String getAttachType() {
		return this.mAttachType;
	}

	public int getCountCommentLike() {
		return mCountCommentLike;
	}

	public String getDataFilePath() {
		return this.mDataFilePath;
	}

	public String getDate() {
		return mDate;
	}

	public int getDeliveryStatus() {
		return mDeliveryStatus;
	}

	public String getId() {
		return this.mId;
	}

	public String getImageFilePath() {
		return this.mImageFilePath;
	}

	public String getImageThumbURI() {
		return this.mImageThumbURI;
	}

	public int getItemType() {
		return this.mItemType;
	}

	public LinkPreview getLinkPreview() {
		return this.mLinkPreview;
	}

	public int getMessageType() {
		return this.mMsgType;
	}

	public long getObjectSequence() {
		return this.mObjSequence;
	}

	public String getOwnerID() {
		return this.mOwnerId;
	}

	public int getProgressUploaded() {
		return mProgressUploaded;
	}

	public User getSender() {
		return this.mSender;
	}

	public long getSequence() {
		return this.mSequence;
	}

	public String getSlink() {
		return this.mSlink;
	}

	public String getStatusComment() {
		return mStatusComment;
	}

	public int getStatusLike() {
		return this.mStatusLike;
	}

	public int getStreamThumbnailStatus() {
		return this.mStreamThumbnailStatus;
	}

	public String getVoiceFilePath() {
		return this.mVoiceFilePath;
	}

	public boolean isHighlighted() {
		return mIsHighlighted;
	}

	public boolean isLikeThisComment() {
		return this.mIslikeThisComment;
	}

	/**
	 * Returns an int rather than a boolean; setMeLikeThis stores any int.
	 */
	public int isMeLikeThis() {
		return this.mIsMeLikeThis;
	}

	public boolean isPlay() {
		return this.mIsPlay;
	}

	public boolean isUploadFailed() {
		return mIsUploadFailed;
	}

	/**
	 * A null type becomes "", so getAttachType never returns null after this call.
	 */
	public void setAttachType(String type) {
		this.mAttachType = ((null == type) ? "" : type);
	}

	/**
	 * Writes the comment like counter read by getCountCommentLike, despite the different name.
	 */
	public void setCommentLike(int likeCount) {
		this.mCountCommentLike = likeCount;
	}

	public void setDataFilePath(String path) {
		this.mDataFilePath = ((null == path) ? "" : path);
	}

	/**
	 * Unlike the path setters, this stores null, so getDate can return null after this call.
	 */
	public void setDate(String date) {
		this.mDate = date;
	}

	public void setDeliveryStatus(int status) {
		this.mDeliveryStatus = status;
	}

	public void setHighlighted(boolean isHighLight) {
		this.mIsHighlighted = isHighLight;
	}

	/**
	 * Stores null as given, so getId can return null although the constructor set it to "".
	 */
	public void setId(String id) {
		this.mId = id;
	}

	public void setImageFilePath(String path) {
		this.mImageFilePath = ((null == path) ? "" : path);
	}

	public void setImageThumbURI(String uri) {
		this.mImageThumbURI = ((null == uri) ? "" : uri);
	}

	public void setIsUploadFailed(boolean isFailed) {
		this.mIsUploadFailed = isFailed;
	}

	public void setItemType(int type) {
		this.mItemType = type;
	}

	public void setLikeThisComment(boolean isLiked) {
		this.mIslikeThisComment = isLiked;
	}

	public void setLinkPreview(LinkPreview link) {
		this.mLinkPreview = link;
	}

	public void setMeLikeThis(int isMeLikeThis) {
		this.mIsMeLikeThis = isMeLikeThis;
	}

	public void setMessageType(int type) {
		this.mMsgType = type;
	}

	public void setObjectSequence(long seq) {
		this.mObjSequence = seq;
	}

	public void setOwnerID(String ownerId) {
		this.mOwnerId = ((null == ownerId) ? "" : ownerId);
	}

	/**
	 * The value is stored as given; nothing here clamps it to a range.
	 */
	public void setProgressUploaded(int value) {
		this.mProgressUploaded = value;
	}

	/**
	 * The sender starts null and may be set back to null.
	 */
	public void setSender(User contact) {
		this.mSender = contact;
	}

	public void setSequence(long seq) {
		this.mSequence = seq;
	}

	public void setSlink(String slink) {
		this.mSlink = ((null == slink) ? "" : slink);
	}

	/**
	 * Stores null as given, unlike the attachment path setters.
	 */
	public void setStatusComment(String status) {
		this.mStatusComment = status;
	}

	public void setStatusLike(int statusLike) {
		this.mStatusLike = statusLike;
	}

	/**
	 * Any int is stored; the class gives no meaning to particular values.
	 */
	public void setStreamThumbnailStatus(int streamThumbnailStatus) {
		this.mStreamThumbnailStatus = streamThumbnailStatus;
	}

	public void setVoiceFilePath(String filePath) {
		this.mVoiceFilePath = ((null == filePath) ? "" : filePath);
	}

	/**
	 * Sets the state of comment voice file playback
	 */
	public void setVoicePlay(boolean isPlay) {
		this.mIsPlay = isPlay;
	}
}
