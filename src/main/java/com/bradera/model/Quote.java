package com.bradera.model;

import com.bradera.service.CatfishRESTAPI.MessageType;

/**
 * Quote data. Strings start as "" but the setters store null as given. mQuotedType is meant to
 * hold one of the QTYPE constants.
 */
public class Quote {

	private String mSenderID;
	private String mSenderName;
	private String mQuoteMessage;
	private String mMyMessage;
	private long mSequence;
	private int mMessageType;
	private int mQuotedType;
	/**
	 * QTYPE values run from 0 to 7, and the default mQuotedType of 0 equals QTYPE_TEXT.
	 */
	public static final int QTYPE_TEXT = 0;
	public static final int QTYPE_LONG_MSSG = 1;
	public static final int QTYPE_VOICE_REC = 2;
	public static final int QTYPE_PHOTO = 3;
	public static final int QTYPE_VIDEO = 4;
	public static final int QTYPE_AUDIO = 5;
	public static final int QTYPE_FILE = 6;
	public static final int QTYPE_FIZZLINK = 7;

	public Quote() {

		mSenderID = "";
		mSenderName = "";
		mQuoteMessage = "";
		mMyMessage = "";
		mSequence = 0;
		// Stored as an ordinal of MessageType, so reordering that enum changes what saved values
		// mean.
		mMessageType = MessageType.MESSAGE.ordinal();
		mQuotedType = 0;
	}

	/**
	 * @return the messageType
	 */
	public int getMessageType() {
		return mMessageType;
	}

	/**
	 * @return the myMessage
	 */
	public String getMyMessage() {
		return mMyMessage;
	}

	/**
	 * @return the quoteMessage
	 */
	public String getQuoteMessage() {
		return mQuoteMessage;
	}

	/**
	 * @return the quotedType
	 */
	public int getQuotedType() {
		return mQuotedType;
	}

	/**
	 * @return the senderID
	 */
	public String getSenderID() {
		return mSenderID;
	}

	public String getSenderName() {
		return mSenderName;
	}

	/**
	 * @return the sequence
	 */
	public long getSequence() {
		return mSequence;
	}

	/**
	 * @param messaType
	 *            the messageType to set
	 */
	public void setMessageType(int messaType) {
		mMessageType = messaType;
	}

	/**
	 * @param myMessage
	 *            the myMessage to set
	 */
	public void setMyMessage(String myMessage) {
		mMyMessage = myMessage;
	}

	/**
	 * @param quoteMessage
	 *            the quoteMessage to set
	 */
	public void setQuoteMessage(String quoteMessage) {
		mQuoteMessage = quoteMessage;
	}

	/**
	 * @param quotedType
	 *            the quotedType to set
	 */
	public void setQuotedType(int quotedType) {
		this.mQuotedType = quotedType;
	}

	/**
	 * @param senderID
	 *            the senderID to set
	 */
	public void setSenderID(String senderID) {
		mSenderID = senderID;
	}

	public void setSenderName(String name) {
		mSenderName = name;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	public void setSequence(long sequence) {
		mSequence = sequence;
	}
}
