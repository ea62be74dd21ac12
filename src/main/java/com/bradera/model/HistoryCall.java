/*
 * Mutable record for one call-history entry: call id, name, friend status, type, three timestamps,
 * try count, duration and status, plus collapsed, child and origin-position flags. Callers fill it
 * through setters and read it back through getters, and no method derives one field from another.
 * Every getter returns its field unchanged except getDuration, which scales the stored value down
 * by 1000.
 */
package com.bradera.model;

import com.bradera.consts.GPMessage.GPMessageType;

public class HistoryCall {

	private String mCallId;
	private String mCallName;
	private String mFriendStatus;
	private int mCallType;
	private long mCallTimeStamp;
	private long mCallLatestTimeStamp;
	private long mCallRootTimeStamp;
	private int mCallCountTry;
	private long mCallDuration;
	private int mCallStatus;
	private boolean mCollapsed;
	private boolean mIsChild;
	private int mOriginPos;

	public HistoryCall() {

		mCallId = "";
		mCallName = "";
		mFriendStatus = "";
		// The type is stored as an enum ordinal, so it starts at the ordinal of UNDEFINED and
		// depends on the declaration order of the GPMessageType constants.
		mCallType = GPMessageType.UNDEFINED.ordinal();
		mCallTimeStamp = 0L;
		mCallLatestTimeStamp = 0L;
		mCallRootTimeStamp = 0L;
		// The try count starts at 1, not 0, so a fresh entry counts as one attempt.
		mCallCountTry = 1;
		mCallDuration = 0L;
		mCallStatus = 0;
		mCollapsed = true;
		mIsChild = false;
		mOriginPos = 0;
	}

	public int getCountTry() {
		return mCallCountTry;
	}

	public long getDuration() {
		// Integer division truncates, so a stored 2999 returns 2. setDuration takes the unscaled
		// value, so passing getDuration back into setDuration shrinks it a thousandfold.
		return mCallDuration / 1000;
	}

	public String getFriendStatus() {
		return mFriendStatus;
	}

	public String getId() {
		return mCallId;
	}

	public long getLatestTimeStamp() {
		return mCallLatestTimeStamp;
	}

	public String getName() {
		return mCallName;
	}

	public int getOriginPos() {
		return mOriginPos;
	}

	public long getRootTimeStamp() {
		return mCallRootTimeStamp;
	}

	public int getStatus() {
		return mCallStatus;
	}

	public long getTimeStamp() {
		return mCallTimeStamp;
	}

	public int getType() {
		return mCallType;
	}

	public boolean isChild() {
		return mIsChild;
	}

	public boolean isCollapsed() {
		return mCollapsed;
	}

	public void setChild(boolean isChild) {
		mIsChild = isChild;
	}

	public void setCollapsed(boolean isCollapsed) {
		mCollapsed = isCollapsed;
	}

	public void setCountTry(int countTry) {
		mCallCountTry = countTry;
	}

	public void setDuration(long duration) {
		mCallDuration = duration;
	}

	public void setFriendStatus(final String status) {
		mFriendStatus = status;
	}

	public void setId(String id) {
		this.mCallId = id;
	}

	public void setLatestTimeStamp(long lts) {
		mCallLatestTimeStamp = lts;
	}

	public void setName(String name) {
		this.mCallName = name;
	}

	public void setOriginPos(int originPos) {
		mOriginPos = originPos;
	}

	public void setRootTimeStamp(long rootTimeStamp) {
		this.mCallRootTimeStamp = rootTimeStamp;
	}

	public void setStatus(int status) {
		mCallStatus = status;
	}

	public void setTimeStamp(long timestamp) {
		this.mCallTimeStamp = timestamp;
	}

	public void setType(int type) {
		mCallType = type;
	}
}
