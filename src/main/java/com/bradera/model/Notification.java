/*
 * Mutable record for one notification: an id, name and nickname, a friend type and a contact type,
 * a clicked flag, an untyped parameter map, and status like values with a sequence and timestamp.
 * Constructors differ only in which of id, name, type and params they take. Every setter stores
 * its argument as given, null included.
 */
package com.bradera.model;

import com.bradera.base.Constant.ContactType;
import com.bradera.base.Constant.FriendsType;

import java.util.Map;

/**
 * Defaults are FRIEND and BRADERA with null params. Only the no-argument constructor sets the id
 * and name to "". The others store them as given, including null.
 */
public class Notification {

	private String mID;
	private String mName;
	private String mNicName;
	private FriendsType mType;
	private ContactType mContactType;
	private boolean mClicked;
	/**
	 * Raw Map with no key or value types. It stays null unless it is passed to the four-argument
	 * constructor or to setParams.
	 */
	private Map mParams;
	private long mStatusSequence;
	/**
	 * This is an int, not a boolean, read back through isMeLikeThisStatus; it starts at 0.
	 */
	private int mMeLikeThisStatus;
	private int mStatusLike;
	private long mTimestamp;

	public Notification() {

		mID = "";
		mName = "";
		mNicName = "";
		mType = FriendsType.FRIEND;
		mContactType = ContactType.BRADERA;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
		mParams = null;
	}

	public Notification(String id) {

		mID = id;

		mName = "";
		mNicName = "";
		mType = FriendsType.FRIEND;
		mContactType = ContactType.BRADERA;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
		mParams = null;
	}

	public Notification(String id, String name) {

		mID = id;
		mName = name;

		mNicName = "";
		mType = FriendsType.FRIEND;
		mContactType = ContactType.BRADERA;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
		mParams = null;
	}

	/**
	 * This overloads the constructor that takes FriendsType. A call passing a bare null as the
	 * third argument does not compile without a cast choosing ContactType or FriendsType.
	 */
	public Notification(String id, String name, ContactType type) {

		mID = id;
		mName = name;
		mContactType = type;

		mNicName = "";
		mType = FriendsType.FRIEND;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
		mParams = null;
	}

	public Notification(String id, String name, FriendsType type) {

		mID = id;
		mName = name;
		mType = type;

		mNicName = "";
		mContactType = ContactType.BRADERA;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
		mParams = null;
	}

	public Notification(String id, String name, FriendsType type,
			Map params) {

		mID = id;
		mName = name;
		mType = type;
		// Stores the caller's map reference, so later changes to that map show through getParams.
		mParams = params;

		mNicName = "";
		mContactType = ContactType.BRADERA;
		mClicked = false;
		mStatusSequence = 0;
		mMeLikeThisStatus = 0;
		mStatusLike = 0;
		mTimestamp = 0;
	}

	public ContactType getContactType() {
		return mContactType;
	}

	public String getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public String getNicName() {
		return mNicName;
	}

	public Map getParams() {
		return mParams;
	}

	public int getStatusLike() {
		return mStatusLike;
	}

	public long getStatusSeq() {
		return mStatusSequence;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public FriendsType getType() {
		return mType;
	}

	public boolean isClicked() {
		return mClicked;
	}

	/**
	 * Despite the is prefix, this returns the int status set by setMeLikeThisStatus.
	 */
	public int isMeLikeThisStatus() {
		return mMeLikeThisStatus;
	}

	public void setClicked(boolean isClicked) {
		mClicked = isClicked;
	}


	/**
	 * Setting a ContactType leaves the FriendsType in mType unchanged; the two are independent
	 * fields.
	 */
	public void setContactType(ContactType type) {

		mContactType = type;
	}


	public void setID(String id) {
		mID = id;
	}

	public void setMeLikeThisStatus(int isLiked) {
		mMeLikeThisStatus = isLiked;
	}


	public void setName(String name) {

		mName = name;
	}


	public void setNicName(String nickName) {

		mNicName = nickName;
	}


	public void setParams(Map params) {

		mParams = params;
	}


	public void setStatusLike(int likeCount) {
		mStatusLike = likeCount;
	}


	public void setStatusSeq(long seq) {
		mStatusSequence = seq;
	}


	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}


	public void setType(FriendsType type) {

		mType = type;
	}

}
