/*
 * Adds an owner id and owner name, both starting null, to the file details it inherits; the
 * setters store any value as given.
 */
package com.bradera.model;

/**
 * Model with detail info of Message attached file
 */
public class DetailFileMetaInfo extends FileMetaInfo {
	private String mIDOwner = null;
	private String mNameOwner = null;
	
	public String getIDOwner() {
		return mIDOwner;
	}
	public String getNameOwner() {
		return mNameOwner;
	}
	public void setIDOwner(String iDOwner) {
		mIDOwner = iDOwner;
	}
	public void setNameOwner(String nameOwner) {
		mNameOwner = nameOwner;
	}
}
