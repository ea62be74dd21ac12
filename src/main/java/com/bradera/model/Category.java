/*
 * Holds a contact category's name, numeric id, friend count and selection flag, starting as an
 * empty name, zeros and unselected; the setters store values unchecked, including a null name.
 */
package com.bradera.model;

/**
 * Model with contact category data
 */
public class Category {
	private String mName = "";
	private int mID = 0;
	private int mFriendCount = 0;
	private boolean mIsSelected = false;

	public int getFriendCount() {
		return mFriendCount;
	}

	public int getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setFriendCount(int count) {
		this.mFriendCount = count;
	}

	public void setID(int iD) {
		this.mID = iD;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}
}
