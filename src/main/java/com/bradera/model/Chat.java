/*
 * Holds a chat's group id, name, notes, type text, message count, one message, a media gallery and
 * an optional member list; strings start empty and object fields start null.
 */
package com.bradera.model;

import java.util.List;

/**
 * Model with chat data
 */
public class Chat {
	private String mGroupId = "";
	private String mName = "";
	private String mNotes = "";
	private String mType = "";
	private int mMembercount = 0;
	private int mMessagecount = 0;
	private Message mMsg = null;
	private Media mMedia = null;
	/**
	 * A raw List with no element type, so callers must know what it holds.
	 */
	private List mMembers = null;

	public Media getGallery() {
		return mMedia;
	}

	public String getGroupid() {
		return mGroupId;
	}

	/**
	 * The member count comes from the list when one is set: after setMembers with three items it
	 * returns 3. Without a list it falls back to mMembercount, which no setter changes, so it
	 * stays 0.
	 */
	public int getMembercount() {
		if (null != mMembers)
			return mMembers.size();
		return mMembercount;
	}

	public List getMembers() {
		return mMembers;
	}

	public Message getMessage() {
		return mMsg;
	}

	public int getMessagecount() {
		return mMessagecount;
	}

	public String getName() {
		return mName;
	}

	public String getNotes() {
		return mNotes;
	}

	public String getType() {
		return mType;
	}

	public void setGallery(Media gallery) {
		mMedia = gallery;
	}

	public void setGroupid(String groupid) {
		mGroupId = groupid;
	}

	public void setMembers(List members) {
		mMembers = members;
	}

	public void setMessagecount(int messagecount) {
		mMessagecount = messagecount;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setNotes(String notes) {
		mNotes = notes;
	}

	public void setType(String type) {
		mType = type;
	}
}
