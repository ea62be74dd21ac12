package com.bradera.svcpersistent;

/**
 * A file sent straight to a friend that is not sent completely yet, as the p2pupload table keeps
 * it: where the upload goes on (mBytestart, mChunkOffset) and on which channel.
 */
public class P2PUploadInfo {
	public String mKey;
	public long mTimeStamp;
	public int mBytestart;
	public int mEndByte;
	public int mChunkOffset;
	public String mFilePath;
	public int mDataSize;
	public int mStreamType;
	public String mChannelID;
	public String mAdditionalData;
	public String mRecipient;

	public static P2PUploadInfo obtain() {
		return new P2PUploadInfo();
	}
}
