/*
 * Describes a channel by its profile nick and user name, object sequence, name, status text,
 * member count, category, type, subscription price, payment type, picture URL, region and email.
 * Type codes and short JSON key names are public constants; nothing in the class checks a type
 * against them or uses the keys. Objects are built empty, through a ten-argument constructor, or
 * through a twelve-argument one that also sets the picture URL and region. Email is set only
 * through its setter.
 */
package com.bradera.model;

import java.io.Serializable;

/**
 * Model with channel data
 */
public class Channel implements Serializable {

	/**
	 * Type codes run from 0 to 4; setType and the constructors store any int without checking it
	 * against this range.
	 */
	public static final int CHANNEL_TYPE_UNKNOWN = 0;
	public static final int CHANNEL_TYPE_PUBLIC = 1;
	public static final int CHANNEL_TYPE_PRIVATE = 2;
	public static final int CHANNEL_TYPE_PROTECTED = 3;
	public static final int CHANNEL_TYPE_PENDING = 4;

	/**
	 * One above the highest type code, so a valid code satisfies 0 <= type < CHANNEL_TIPE_MAX;
	 * raise it when a type is added.
	 */
	public static final int CHANNEL_TIPE_MAX = 5;

	// json field names
	public static final String JSON_FIELD_NICPROFILE = "np";
	/**
	 * The keys are one or two letters and each is distinct, for example "p" for subscription price
	 * and "pt" for payment type.
	 */
	public static final String JSON_FIELD_USERNAMEPROFILE = "up";
	public static final String JSON_FIELD_OBJSEQ = "o";
	public static final String JSON_FIELD_NAME = "n";
	public static final String JSON_FIELD_NUM_OF_MEMBER = "m";
	public static final String JSON_FIELD_CATEGORY = "c";
	public static final String JSON_FIELD_TYPE = "t";
	public static final String JSON_FIELD_PRICESUBS = "p";
	public static final String JSON_FIELD_PAYMENTTYPE = "pt";
	public static final String JSON_FIELD_STATUSPROFILE = "s";

	private String mNicProfile;
	private String mUserNameProfile;
	private long mObjseq;
	private String mName;
	/**
	 * Only the member count and category have initializers; the no-argument constructor leaves the
	 * other object fields null and the numeric ones zero.
	 */
	private long mNumOfMember = 0;
	private String mCategory = "";
	private int mType;
	private long mPriceSubscription;
	private int mPaymentType;
	private String mStatusProfile;
	private String mUrlPic;
	private String mRegion;
	private String mEmail;

	public Channel() {
	}

	/**
	 * Leaves the picture URL, region and email null.
	 */
	public Channel(String nicProfile, String userNameProfile, long objseq, String name, String statusProfile,
			long numOfMember, String category, int type, long priceSubscription, int paymentType) {
		this.mNicProfile = nicProfile;
		this.mUserNameProfile = userNameProfile;
		this.mObjseq = objseq;
		this.mName = name;
		this.mStatusProfile = statusProfile;
		this.mNumOfMember = numOfMember;
		this.mCategory = category;
		this.mType = type;
		this.mPriceSubscription = priceSubscription;
		this.mPaymentType = paymentType;
	}

	/**
	 * Makes the same assignments as the ten-argument form plus the picture URL and region; email
	 * still stays null.
	 */
	public Channel(String nicProfile, String userNameProfile, long objseq, String name, String statusProfile,
			long numOfMember, String category, int type, long priceSubscription, int paymentType, String urlPic, String region) {
		this.mNicProfile = nicProfile;
		this.mUserNameProfile = userNameProfile;
		this.mObjseq = objseq;
		this.mName = name;
		this.mStatusProfile = statusProfile;
		this.mNumOfMember = numOfMember;
		this.mCategory = category;
		this.mType = type;
		this.mPriceSubscription = priceSubscription;
		this.mPaymentType = paymentType;
		this.mUrlPic = urlPic;
		this.mRegion = region;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getName() {
		return mName;
	}

	public String getNicProfile() {
		return mNicProfile;
	}

	public long getNumOfMember() {
		return mNumOfMember;
	}

	public long getObjseq() {
		return mObjseq;
	}

	public int getPaymentType() {
		return mPaymentType;
	}

	public long getPriceSubscription() {
		return mPriceSubscription;
	}

	public String getRegion() {
		return mRegion;
	}

	public String getStatusProfile() {
		return mStatusProfile;
	}

	public int getType() {
		return mType;
	}

	public String getUrlPic() {
		return mUrlPic;
	}

	public String getUserNameProfile() {
		return mUserNameProfile;
	}

	/**
	 * The setters store null as given, unlike the null-rejecting setters in ActiveConv.
	 */
	public void setCategory(String category) {
		mCategory = category;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setNicProfile(String nicProfile) {
		mNicProfile = nicProfile;
	}

	public void setNumOfMember(long numOfMember) {
		mNumOfMember = numOfMember;
	}

	public void setObjseq(long objseq) {
		mObjseq = objseq;
	}

	public void setPaymentType(int paymentType) {
		mPaymentType = paymentType;
	}

	public void setPriceSubscription(long priceSubscription) {
		mPriceSubscription = priceSubscription;
	}

	public void setRegion(String region) {
		mRegion = region;
	}

	public void setStatusProfile(String statusProfile) {
		mStatusProfile = statusProfile;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setUrlPic(String urlPic) {
		mUrlPic = urlPic;
	}

	public void setUserNameProfile(String userNameProfile) {
		mUserNameProfile = userNameProfile;
	}

}
