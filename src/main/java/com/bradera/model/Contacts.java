/*
 * Holds a contact's name, id and friend flag; the strings start empty, but the setters store null
 * as given.
 */
package com.bradera.model;

/**
 * Model with General contact data
 */
public class Contacts {
	private String mName = "";
	private String mId = "";
	private boolean mFriend = false;

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public boolean isFriend() {
		return mFriend;
	}

	public void setFriend(boolean friend) {
		this.mFriend = friend;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
