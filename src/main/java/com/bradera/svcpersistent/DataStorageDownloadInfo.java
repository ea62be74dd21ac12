package com.bradera.svcpersistent;

/**
 * A download from the data storage that is not finished yet, as the dsdownload table keeps it.
 */
public class DataStorageDownloadInfo {
	/** What the downloaded data belongs to. Stored as the ordinal, so the order is fixed. */
	public enum DataStorageStreamType {
		CHAT_DATA,
		FIZZLINK_DATA,
		POOL_DATA
	}

	public String mKey;
	public long mTimeStamp;
	public String mFilePath;
	public int mDataSize;
	public int mStreamType;
	public String mAdditionalData;

	public static DataStorageDownloadInfo obtain() {
		return new DataStorageDownloadInfo();
	}
}
