/*
 * Plain data holder for one update entry: who posted it and to whom, its status text and message,
 * time and action code, like and comment counts and flags, and an optional link preview. Values
 * enter only through setters and leave through getters. The only logic between them is in
 * getRecipientName, which chooses the alias over the name.
 */
package com.bradera.model;

import java.util.ArrayList;
import java.util.List;

public class Update {

    /**
     * Text fields start as empty strings, so their getters return "" rather than null until a
     * setter stores something else. The setters do not check for null.
     */
    private String mUserID = "";
    private String mRecipientID = "";
    private String mUserName = "";
    private String mRecipientName = "";
    private String mRecipientAlias = "";
    private String mUpdateVal = "";
    /**
     * Unlike the strings, the likers list and the link preview start null, so callers must check
     * them before use.
     */
    private List mPeopleWhoLike = null;
    private String mStatus = "";
    private String mMessage = "";
    private long mUpdateTime = 0;
    /**
     * Counts and codes are plain ints with no range checks, and any int is stored as given.
     */
    private int mUpdateAct = 0;
    private int mCountStatus = 0;
    private int mCountLike = 0;
    private int mIsUserLike = 0;
    private boolean mIsUserComment = false;
    private long mStatusSequence = 0;
    private boolean mHasNewComment = false;
    private boolean mHasNewLike = false;
    private boolean mIsVerifiedView = false;
    private boolean mIsHighlighted = false;
    private LinkPreview mLinkPreview = null;

    public int getCountLike() {
        return mCountLike;
    }

    public int getCountStatus() {
        return mCountStatus;
    }

    public boolean getIsHighlighted() {
        return mIsHighlighted;
    }

    public LinkPreview getLinkPreview() {
        return mLinkPreview;
    }

    public String getMessage() {
        return mMessage;
    }

    public List getPeopleWhoLike() {
        return mPeopleWhoLike;
    }

    public String getRecipientID() {
        return mRecipientID;
    }

    /**
     * The alias wins when it is non-empty: alias "Mum" with name "Jane" gives "Mum", while alias
     * "" gives "Jane". The alias defaults to "", so without setRecipientNameAlias the plain name
     * is returned.
     */
    public String getRecipientName() {
        return mRecipientAlias.isEmpty() ? mRecipientName : mRecipientAlias;
    }

    public long getStatusSequence() {
        return mStatusSequence;
    }

    public String getStatusUpdate() {
        return mStatus;
    }

    public int getUpdateAction() {
        return mUpdateAct;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getUpdateVal() {
        return mUpdateVal;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean hasNewComment() {
        return mHasNewComment;
    }

    public boolean hasNewLike() {
        return mHasNewLike;
    }

    public boolean isUserComment() {
        return mIsUserComment;
    }

    /**
     * Returns an int, not a boolean, stored unchanged by setUserLike.
     */
    public int isUserLike() {
        return mIsUserLike;
    }

    public boolean isVerifiedView() {
        return mIsVerifiedView;
    }

    public void setCountLike(int countLike) {
        this.mCountLike = countLike;
    }

    public void setCountStatus(int countStatus) {
        this.mCountStatus = countStatus;
    }

    public void setHasNewComment(boolean hasNewComment) {
        this.mHasNewComment = hasNewComment;
    }

    public void setHasNewLike(boolean hasNewLike) {
        this.mHasNewLike = hasNewLike;
    }

    public void setIsHighlighted(boolean isHighlighted) {
        this.mIsHighlighted = isHighlighted;
    }

    public void setLinkPreview(LinkPreview linkPreview) {
        this.mLinkPreview = linkPreview;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * Takes an ArrayList but keeps it as a List reference, and getPeopleWhoLike hands back that
     * same object. Later changes the caller makes to the list show through.
     */
    public void setPeopleWhoLike(ArrayList alPeopleWhoLike) {
        this.mPeopleWhoLike = alPeopleWhoLike;
    }

    public void setRecipientId(String recipientId) {
        this.mRecipientID = recipientId;
    }

    public void setRecipientName(String recipientName) {
        this.mRecipientName = recipientName;
    }

    /**
     * A non-empty alias stored here changes what getRecipientName returns, while the plain name
     * from setRecipientName stays stored.
     */
    public void setRecipientNameAlias(String recipientNameAlias) {
        this.mRecipientAlias = recipientNameAlias;
    }

    public void setStatusSequence(long statusSequence) {
        this.mStatusSequence = statusSequence;
    }

    public void setStatusUpdate(String statusUpdate) {
        this.mStatus = statusUpdate;
    }

    public void setUpdateAction(int updateAction) {
        this.mUpdateAct = updateAction;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public void setUpdateVal(String updateVal) {
        this.mUpdateVal = updateVal;
    }

    public void setUserComment(boolean isUserComment) {
        this.mIsUserComment = isUserComment;
    }

    public void setUserId(String userId) {
        this.mUserID = userId;
    }

    public void setUserLike(int isUserLike) {
        this.mIsUserLike = isUserLike;
    }

    public void setUserName(String username) {
        this.mUserName = username;
    }

    public void setVerfiedView(boolean isVerifiedView) {
        this.mIsVerifiedView = isVerifiedView;
    }
}
