/*
 * Plain data holder for a dialog's text, styling and behaviour flags, filled through setters and
 * read through getters. Every string field starts empty and every string setter ignores null, so
 * the string getters never return null. A new model is cancelable and shows no close button.
 */
package com.bradera.model;

public class EventDialogModel {

	private String mID;
	private String mTitle;
	private String mDescription;
	private String mFooter;
	/**
	 * Read through useCloseButton(), not a get/is accessor, and false until
	 * setUseCloseButton(true) is called.
	 */
	private boolean mUseCloseButton;
	private boolean mIsCancelable;
	private String mVersion;
	private String mActionButtonText;
	private String mPicturePath;
	private String mColorBase;
	private String mSlink;

	public EventDialogModel() {
		mID = "";
		mTitle = "";
		mDescription = "";
		mFooter = "";
		mUseCloseButton = false;
		// Defaults to true, unlike the close-button flag, so a model nobody configures can still
		// be dismissed.
		mIsCancelable = true;
		mVersion = "";
		mActionButtonText = "";
		mPicturePath = "";
		mColorBase = "";
		mSlink = "";
	}

	public String getActionButtonText() {
		return mActionButtonText;
	}
	public String getColorBase() {
		return mColorBase;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getFooter() {
		return mFooter;
	}
	public String getID() {
		return mID;
	}
	public String getPicturePath() {
		return mPicturePath;
	}
	public String getSlink() {
		return mSlink;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getVersion() {
		return mVersion;
	}
	public boolean isCancelable() {
		return mIsCancelable;
	}
	public void setActionButtonText(String mActionButtonText) {
		// A null argument leaves the earlier value in place instead of clearing it; pass an empty
		// string to clear.
		if(mActionButtonText != null)
			this.mActionButtonText = mActionButtonText;
	}
	public void setCancelable(boolean mIsCancelable) {
		this.mIsCancelable = mIsCancelable;
	}
	public void setColorBase(String mColorBase) {
		if(mColorBase != null)
			this.mColorBase = mColorBase;
	}
	public void setDescription(String mDescription) {
		if(mDescription != null)
			this.mDescription = mDescription;
	}
	public void setFooter(String mFooter) {
		if(mFooter != null)
			this.mFooter = mFooter;
	}
	public void setID(String mID) {
		if(mID != null)
			this.mID = mID;
	}
	public void setPicturePath(String mPicturePath) {
		if(mPicturePath != null)
			this.mPicturePath = mPicturePath;
	}
	/**
	 * Stores into mSlink; null is ignored just as in the other string setters.
	 */
	public void setSlink(String linkToAttach) {
		if(linkToAttach != null)
			this.mSlink = linkToAttach;
	}
	public void setTitle(String mTitle) {
		if(mTitle != null)
			this.mTitle = mTitle;
	}
	public void setUseCloseButton(boolean mUseCloseButton) {
		this.mUseCloseButton = mUseCloseButton;
	}
	public void setVersion(String version) {
		if(version != null)
			this.mVersion = version;
	}
	public boolean useCloseButton() {
		return mUseCloseButton;
	}
}
