/*
 * Holds a file's path, name, sender id and size. The getters and setters named Image read and
 * write these file fields. The constructor starts every string at "", but the setters store null
 * as given.
 */
package com.bradera.model;

public class Media {

	private String mFilePath;
	private String mFileName;
	private String mUserId;
	private int mFileSize;


	public Media() {

		mFilePath = "";
		mFileName = "";
		mUserId = "";
		mFileSize = 0;
	}

	public String getImageName() {
		return mFileName;
	}

	public String getImagePath() {
		return mFilePath;
	}

	public int getImageSize() {
		return mFileSize;
	}

	public String getSenderId() {
		return mUserId;
	}

	public void setImageName(String fileName) {
		mFileName = fileName;
	}

	public void setImagePath(String filepath) {
		mFilePath = filepath;
	}

	public void setImageSize(int fileSize) {
		mFileSize = fileSize;
	}

	public void setSenderId(String userID) {
		mUserId = userID;
	}
}
