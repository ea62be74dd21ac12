package com.bradera.svcpersistent;

/**
 * An upload to the data storage that is not finished yet, as the dsupload table keeps it; mBytestart
 * is where the upload goes on. mStreamType is a DataStorageDownloadInfo.DataStorageStreamType
 * ordinal.
 */
public class DataStorageUploadInfo {
	public String mKey;
	public long mTimeStamp;
	public String mFilePath;
	public int mDataSize;
	public int mBytestart;
	public int mStreamType;
	public String mAdditionalData;

	public static DataStorageUploadInfo obtain() {
		return new DataStorageUploadInfo();
	}
}
