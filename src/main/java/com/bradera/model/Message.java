/*
 * Mutable model of one chat message, extending BaseModel and overriding its getType and setType to
 * use its own mType. It holds the text, sender and recipient, delivery and data types, file paths,
 * link data, playback and upload progress, like and unread counts, pool sequence numbers and
 * several display flags. Both constructors set identical defaults; the second only takes the text
 * as well. Setters for the text, topic key, file paths, thumb URI, slink, source and title turn
 * null into "", so those getters never return null. The other setters store their argument as
 * given.
 */
package com.bradera.model;

import java.util.List;

public class Message extends BaseModel {
	private String mText;
	private String mTopicKey;
	private User mSender;
	private User mRecipient;
	private int mViewType;
	private int mType;
	private int mDeliveryStatus;
	private int mDataType;
	private long mTimeStamp;
	private String mVoiceFilePath;
	private String mImageFilePath;
	private String mDataFilePath;
	private String mImageThumbURI;
	private String mSlink;
	private String mConvKey;
	private String mSource;
	private String mTitle;
	/**
	 * Raw List with no element type. It starts null rather than empty, so readers of getTags must
	 * check for null.
	 */
	private List mTags;
	/**
	 * Upload or download progress, read through getProgressUploaded and written through
	 * setProgressUploadDownload. It starts at -1, which is distinct from 0.
	 */
	private int mProgress;
	private boolean mIsPlay;
	/**
	 * The play and stop flags are separate fields set by setVoicePlay and setVoiceStop. A new
	 * message has play false and stop true.
	 */
	private boolean mIsStop;
	private boolean mIsUploadFailed;
	private int mAttachType;
	private boolean mMeLikeThis;
	private boolean mIsUnread;
	private boolean mIsLongMessageUnread;
	private int mLikeCount;
	private int mSeek;
	private int mStreamThumbnailStatus;
	private int mUnreadMsgCount;
	/**
	 * Pool sequence, pool data file path sequence and pool data type are plain stored values.
	 * getPoolDataFileSeq and setPoolDataFileSeq read and write mPoolDataFilePathSeq.
	 */
	private long mPoolSequence;
	private long mPoolDataFilePathSeq;
	private int mPoolDataType;
	private Fizzlink mFizzlink;
	private int mMsgCount;
	private boolean mIsChatMsg;
	private boolean mIsGroupMsg;
	private boolean mIsHighlighted;
	/**
	 * Upload or download state, kept apart from the progress value in mProgress and set by its own
	 * setter.
	 */
	private int mProgressUploadDownloadState;
	private Attachment mAttachment;
	private LinkPreview mLinkPreview;
	private long mDataSize;
	private boolean mIsChannelMessage;
	private boolean mIsContainLongMessage;
	private boolean mCacheMessage;


	/**
	 * The defaults here must match those in Message(String). A field added to or changed in one
	 * constructor needs the same change in the other.
	 */
	public Message() {

		this.mText = "";
		mTopicKey = "";
		// Sender, recipient, fizzlink, attachment and link preview start null, so getSender and
		// the like can return null.
		mSender = null;
		mRecipient = null;
		mViewType = 0;
		mType = 0;
		mDeliveryStatus = 0;
		mDataType = 0;
		mTimeStamp = 0L;
		mVoiceFilePath = "";
		mImageFilePath = "";
		mDataFilePath = "";
		mImageThumbURI = "";
		mSlink = "";
		mConvKey = "";
		mSource = "";
		mTitle = "";
		mTags = null;
		mProgress = -1;
		mIsPlay = false;
		mIsStop = true;
		mIsUploadFailed = false;
		mAttachType = 0;
		mMeLikeThis = false;
		mIsUnread = false;
		// The long-message unread flag starts true, unlike mIsUnread, which starts false.
		mIsLongMessageUnread = true;
		mLikeCount = 0;
		mSeek = 0;
		mStreamThumbnailStatus = 0;
		mUnreadMsgCount = 0;
		mPoolSequence = 0;
		mPoolDataFilePathSeq = 0;
		mPoolDataType = 0;
		mFizzlink = null;
		mMsgCount = 0;
		mIsChatMsg = false;
		mIsGroupMsg = false;
		mIsHighlighted = false;
		mProgressUploadDownloadState = 0;
		mAttachment = null;
		mLinkPreview = null;
		mDataSize = 0L;
		mIsChannelMessage = false;
		mIsContainLongMessage = false;
		mCacheMessage = false;
	}

	public Message(String text) {

		// Null text becomes "", matching setText.
		this.mText = text == null ? "" : text;
		mTopicKey = "";
		mSender = null;
		mRecipient = null;
		mViewType = 0;
		mType = 0;
		mDeliveryStatus = 0;
		mDataType = 0;
		mTimeStamp = 0L;
		mVoiceFilePath = "";
		mImageFilePath = "";
		mDataFilePath = "";
		mImageThumbURI = "";
		mSlink = "";
		mConvKey = "";
		mSource = "";
		mTitle = "";
		mTags = null;
		mProgress = -1;
		mIsPlay = false;
		mIsStop = true;
		mIsUploadFailed = false;
		mAttachType = 0;
		mMeLikeThis = false;
		mIsUnread = false;
		mIsLongMessageUnread = true;
		mLikeCount = 0;
		mSeek = 0;
		mStreamThumbnailStatus = 0;
		mUnreadMsgCount = 0;
		mPoolSequence = 0;
		mPoolDataFilePathSeq = 0;
		mPoolDataType = 0;
		mFizzlink = null;
		mMsgCount = 0;
		mIsChatMsg = false;
		mIsGroupMsg = false;
		mIsHighlighted = false;
		mProgressUploadDownloadState = 0;
		mAttachment = null;
		mLinkPreview = null;
		mDataSize = 0L;
		mIsChannelMessage = false;
		mIsContainLongMessage = false;
		mCacheMessage = false;
	}

	public int getAttachType() {
		return mAttachType;
	}

	/**
	 * @return the attachment
	 */
	public Attachment getAttachment() {
		return mAttachment;
	}

	public String getConvKey() {
		return mConvKey;
	}


	public String getDataFilePath() {
		return mDataFilePath;
	}

	public long getDataSize() {
		return mDataSize;
	}

	public int getDataType() {
		return mDataType;
	}

	public int getDeliveryStatus() {
		return mDeliveryStatus;
	}


	public Fizzlink getFizzlink() {
		return mFizzlink;
	}

	public String getImageFilePath() {
		return mImageFilePath;
	}

	public String getImageThumbURI() {
		return mImageThumbURI;
	}

	public int getLikeCount() {
		return mLikeCount;
	}


	public LinkPreview getLinkPreview() {
		return mLinkPreview;
	}

	public boolean getMeLikeThis() {
		return mMeLikeThis;
	}

	public int getMsgCount() {
		return mMsgCount;
	}

	public long getPoolDataFileSeq() {
		return mPoolDataFilePathSeq;
	}

	public int getPoolDataType() {
		return mPoolDataType;
	}

	public long getPoolSequence() {
		return mPoolSequence;
	}

	public int getProgressUploadDownloadState() {
		return mProgressUploadDownloadState;
	}

	/**
	 * Returns mProgress, the value stored by setProgressUploadDownload, not the state from
	 * getProgressUploadDownloadState.
	 */
	public int getProgressUploaded() {
		return mProgress;
	}


	public User getRecipient() {
		return mRecipient;
	}

	public int getSeek() {
		return mSeek;
	}

	public User getSender() {
		return mSender;
	}

	public String getSlink() {
		return mSlink;
	}

	public String getSource() {
		return mSource;
	}

	public int getStreamThumbnailStatus() {
		return mStreamThumbnailStatus;
	}

	public List getTags() {
		return mTags;
	}

	public String getText() {
		return mText;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTopicKey() {
		return mTopicKey;
	}

	/**
	 * Overrides the BaseModel accessor to return this class's own mType, which starts at 0.
	 */
	@Override
	public int getType() {
		return mType;
	}

	public int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public int getViewType() {
		return mViewType;
	}

	public String getVoiceFilePath() {
		return mVoiceFilePath;
	}

	public boolean isCacheMessage() {
		return mCacheMessage;
	}

	public boolean isChannelMessage() {
		return mIsChannelMessage;
	}

	public boolean isChatMsg() {
		return mIsChatMsg;
	}

	public boolean isContainLongMessage() {
		return mIsContainLongMessage;
	}

	public boolean isGroupMsg() {
		return mIsGroupMsg;
	}

	public boolean isHighlighted() {
		return mIsHighlighted;
	}

	public boolean isLongMessageUnread() {
		return mIsLongMessageUnread;
	}

	public boolean isPlay() {
		return mIsPlay;
	}

	public boolean isStop() {
		return mIsStop;
	}

	public boolean isUnread() {
		return mIsUnread;
	}

	public boolean isUploadFailed() {
		return mIsUploadFailed;
	}

	/**
	 * Stores the value that getAttachType returns.
	 */
	public void setAttacType(int attachType) {
		mAttachType = attachType;
	}

	/**
	 * @param attachment
	 *            the attachment to set
	 */
	public void setAttachment(Attachment attachment) {
		mAttachment = attachment;
	}

	public void setCacheMessage(boolean cacheMessage) {
		mCacheMessage = cacheMessage;
	}

	public void setChatMsg(boolean isChatMsg) {
		mIsChatMsg = isChatMsg;
	}

	public void setContainLongMessage(boolean containLongMessage) {
		mIsContainLongMessage = containLongMessage;
	}

	/**
	 * Unlike the other string setters, this stores null as given, so getConvKey can return null
	 * after it.
	 */
	public void setConvKey(final String convKey) {
		mConvKey = convKey;
	}


	public void setDataFilePath(final String dataFilePath) {
		// Null becomes "", keeping getDataFilePath non-null.
		mDataFilePath = dataFilePath == null ? "" : dataFilePath;
	}

	public void setDataSize(long dataSize) {
		mDataSize = dataSize;
	}

	/**
	 * Set message data type.
	 * 
	 * @param dataType
	 */
	public void setDataType(int dataType) {
		mDataType = dataType;
	}

	public void setDeliveryStatus(int deliveryStatus) {
		mDeliveryStatus = deliveryStatus;
	}


	public void setFizzlink(Fizzlink fizzlink) {
		mFizzlink = fizzlink;
	}

	public void setGroupMsg(boolean isGroupMsg) {
		mIsGroupMsg = isGroupMsg;
	}


	public void setHighlighted(boolean isHighlighted) {
		mIsHighlighted = isHighlighted;
	}

	public void setImageFilePath(final String imageFilePath) {
		mImageFilePath = imageFilePath == null ? "" : imageFilePath;
	}


	public void setImageThumbURI(final String imageThumbURI) {
		mImageThumbURI = imageThumbURI == null ? "" : imageThumbURI;
	}

	public void setIsChannelMessage(boolean isChannelMessage) {
		mIsChannelMessage = isChannelMessage;
	}

	/**
	 * Sets only mIsUnread. The long-message flag is changed separately by setLongMessageUnread.
	 */
	public void setIsUnread(boolean isUnread) {
		mIsUnread = isUnread;
	}

	public void setIsUploadFailed(boolean isUploadFailed) {
		mIsUploadFailed = isUploadFailed;
	}

	public void setLikeCount(int likeCount) {
		mLikeCount = likeCount;

	}

	public void setLinkPreview(LinkPreview linkPreview) {
		mLinkPreview = linkPreview;
	}

	public void setLongMessageUnread(boolean isLongMessageUnread) {
		mIsLongMessageUnread = isLongMessageUnread;
	}


	public void setMeLikeThis(boolean meLikeThis) {
		mMeLikeThis = meLikeThis;
	}

	public void setMsgCount(int newMsgCount) {
		mMsgCount = newMsgCount;
	}

	public void setPoolDataFileSeq(long poolDataFilePathSeq) {
		mPoolDataFilePathSeq = poolDataFilePathSeq;
	}

	public void setPoolDataType(int poolDataType) {
		mPoolDataType = poolDataType;
	}

	public void setPoolSequence(long poolSequence) {
		mPoolSequence = poolSequence;
	}

	/**
	 * Writes mProgress, the value read by getProgressUploaded, and leaves the state field
	 * unchanged.
	 */
	public void setProgressUploadDownload(int progress) {
		mProgress = progress;
	}

	public void setProgressUploadDownloadState(int state) {
		mProgressUploadDownloadState = state;
	}

	public void setRecipient(final User recipient) {
		mRecipient = recipient;
	}

	public void setSeek(int seek) { mSeek = seek; }

	public void setSender(final User sender) {
		// Stores the sender reference as given, including null.
		mSender = sender; }

	public void setSlink(String slink) {
		mSlink = slink == null ? "" : slink;
	}

	public void setSource(String source) {
		mSource = source == null ? "" : source;
	}

	public void setStreamThumbnailStatus(int streamThumbnailStatus) {
		mStreamThumbnailStatus = streamThumbnailStatus;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list are seen through getTags.
	 */
	public void setTags(List tags) {
		mTags = tags;
	}

	/**
	 * Null becomes "", so getText never returns null.
	 */
	public void setText(String text) {
		mText = text == null ? "" : text;
	}

	public void setTimeStamp(final long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public void setTitle(String title) {
		mTitle = title == null ? "" : title;
	}

	public void setTopicKey(String topicKey) {
		mTopicKey = topicKey == null ? "" : topicKey;
	}

	@Override
	public void setType(int type) {
		mType = type;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		mUnreadMsgCount = unreadMsgCount;
	}

	public void setViewType(int viewType) {
		mViewType = viewType;
	}

	public void setVoiceFilePath(String filePath) {
		mVoiceFilePath = filePath == null ? "" : filePath;
	}

	/**
	 * Sets only the play flag and does not clear the stop flag, so both flags can be true at once
	 * unless callers also call setVoiceStop.
	 */
	public void setVoicePlay(boolean isPlay) {
		mIsPlay = isPlay;
	}

	public void setVoiceStop(boolean isStop) {
		mIsStop = isStop;
	}


}
