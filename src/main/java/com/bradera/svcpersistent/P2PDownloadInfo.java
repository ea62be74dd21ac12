package com.bradera.svcpersistent;

/**
 * A file a friend sends straight to this user that is not received completely yet, as the
 * p2pdownload table keeps it.
 */
public class P2PDownloadInfo {
	public String mKey;
	public long mTimeStamp;
	public String mFilePath;
	public int mDataSize;
	public int mStreamType;
	public String mSenderpin;
	public String mChannelID;

	public static P2PDownloadInfo obtain() {
		return new P2PDownloadInfo();
	}
}
