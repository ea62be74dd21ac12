/*
 * Holds the fields shared by message models: sender and recipient ids, a sequence and a status
 * sequence, a type code, and the owner id and sequence of a related object. Nothing is initialised
 * here, so the strings and the array start null and the numbers start at zero.
 */
package com.bradera.model;

/**
 * Model of most general data for the messages
 */
public class BaseModel {
	private String mSenderId;
	private String mRecipientId;
	private String[] mRecipientIds;
	private long mSequence;
	private long mStatusSequence;
	private int mType;
	private String mObjectOwnerId;
	private long mObjectSequence;

	public BaseModel() {
	}

	public long getStatusSequence() {
		return this.mStatusSequence;
	}

	public int getType() {
		return this.mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getObjectOwnerId() {
		return mObjectOwnerId;
	}

	public long getObjectSequence() {
		return mObjectSequence;
	}

	public String getRecipientId() {
		return mRecipientId;
	}

	/**
	 * Returns the stored array itself, so changes to it show through this object.
	 */
	public String[] getRecipientIds() {
		return mRecipientIds;
	}

	public String getSenderId() {
		return mSenderId;
	}

	public long getSequence() {
		return mSequence;
	}

	public void setObjectOwnerId(String id) {
		mObjectOwnerId = id;
	}

	public void setObjectSequence(long seq) {
		mObjectSequence = seq;
	}

	public void setRecipientId(String id) {
		mRecipientId = id;
	}

	/**
	 * This overload takes an array and writes mRecipientIds, a field separate from the single id;
	 * setting one leaves the other unchanged.
	 */
	public void setRecipientId(String[] id) {
		mRecipientIds = id;
	}

	public void setSenderId(String id) {
		mSenderId = id;
	}

	public void setSequence(long seq) {
		mSequence = seq;
	}

	public void setStatusSequence(long seq) {
		mStatusSequence = seq;
	}
}
