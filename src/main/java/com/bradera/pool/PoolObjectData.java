package com.bradera.pool;

import com.bradera.service.CatfishService;

/**
 * What a group data download needs to know: where and for whom to fetch, which group message and
 * data object it belongs to, how far an earlier attempt got, and how the download was asked for.
 * Filled by its creator and read once by PoolLimitedDownloadExecutor.
 */
public class PoolObjectData {

	private CatfishService mService = null;
	private String mServer = null;
	private String mUserpin = null;
	private String mGroupId = null;
	private String mSenderPin = null;
	private String mGroupName = null;
	/** The message, its prefix ("file:", "voice:", "topic_image:", ...) names the kind of data. */
	private String mMessage = null;
	private String mSavedDataComment = null;
	private String mSlink = null;
	private long mMsgSequence = 0;
	private long mObjSequence = 0;
	private long mMaxFile = 0;
	private int mByteStart = 0;
	private int mByteEnd = 0;
	private int mByteWritten = 0;
	private int mType = 0;
	private boolean mIsRequestDownload = false;
	private boolean mIsAutoDownload = false;
	private boolean mIsDloadAttach = false;

	public CatfishService getService() { return mService; }
	public void setService(CatfishService service) { mService = service; }

	public String getServer() { return mServer; }
	public void setServer(String server) { mServer = server; }

	public String getUserpin() { return mUserpin; }
	public void setUserpin(String userpin) { mUserpin = userpin; }

	public String getGroupId() { return mGroupId; }
	public void setGroupId(String groupId) { mGroupId = groupId; }

	public String getSenderPin() { return mSenderPin; }
	public void setSenderPin(String senderPin) { mSenderPin = senderPin; }

	public String getGroupName() { return mGroupName; }
	public void setGroupName(String groupName) { mGroupName = groupName; }

	public String getMessage() { return mMessage; }
	public void setMessage(String message) { mMessage = message; }

	public String getSavedDataComment() { return mSavedDataComment; }
	public void setSavedDataComment(String comment) { mSavedDataComment = comment; }

	public String getSlink() { return mSlink; }

	public long getMsgSequence() { return mMsgSequence; }
	public void setMsgSequence(long sequence) { mMsgSequence = sequence; }

	public long getObjSequence() { return mObjSequence; }
	public void setObjSequence(long sequence) { mObjSequence = sequence; }

	/** Largest size to fetch without being asked; 0 for no limit. */
	public long getMaxFile() { return mMaxFile; }
	public void setMaxFile(long maxFile) { mMaxFile = maxFile; }

	public int getByteStart() { return mByteStart; }
	public void setByteStart(int byteStart) { mByteStart = byteStart; }

	public int getByteEnd() { return mByteEnd; }
	public void setByteEnd(int byteEnd) { mByteEnd = byteEnd; }

	public int getByteWritten() { return mByteWritten; }
	public void setByteWritten(int byteWritten) { mByteWritten = byteWritten; }

	public int getType() { return mType; }
	public void setType(int type) { mType = type; }

	public boolean isRequestDownload() { return mIsRequestDownload; }
	public void setIsRequestDownload(boolean requested) { mIsRequestDownload = requested; }

	public boolean isAutoDownload() { return mIsAutoDownload; }
	public void setIsAutoDownload(boolean auto) { mIsAutoDownload = auto; }

	public boolean isDloadAttach() { return mIsDloadAttach; }
	public void setIsDloadAttach(boolean attach) { mIsDloadAttach = attach; }
}
