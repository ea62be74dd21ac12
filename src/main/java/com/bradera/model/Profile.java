/*
 * Mutable holder for one profile list entry: optional user, group and comment references, a layout
 * and item type, like and comment counts, like and comment status fields, and a link preview.
 * Setters store each value as given, and getters return it unchanged.
 */
package com.bradera.model;

public class Profile {

	private User mUser;
	private Group mGroup;
	private Comment mComment;
	private int mListItemLayout;
	private int mListItemType;
	private int mStatusLike;
	private boolean mMeCommentThisStatus;
	private int mMeLikeThisStatus;
	private LinkPreview mLinkPreview;
	private int mCommentCount;
	
	public Profile() {

		// The user, group, comment and link preview start null, so callers of their getters must
		// handle null.
		mUser = null;
		mGroup = null;
		mComment = null;
		mListItemLayout = 0;
		mListItemType = 0;
		mStatusLike = 0;
		mCommentCount = 0;
		// The like status starts at -1, while the counts start at 0. It is an int read through
		// isMeLikeThisStatus, not a boolean.
		mMeLikeThisStatus = -1;
		mMeCommentThisStatus = false;
		mLinkPreview = null;
	}

	public Comment getComment() {
		return mComment;
	}

	/**
	 * @return the commentCount
	 */
	public int getCommentCount() {
		return mCommentCount;
	}

	public Group getGroup() {
		return mGroup;
	}


	/**
	 * @return the linkPreview
	 */
	public LinkPreview getLinkPreview() {
		return mLinkPreview;
	}


	/**
	 * Layout and item type are plain ints that this class stores without checking.
	 */
	public int getListItemLayout() {
		return mListItemLayout;
	}


	public int getListItemType() {
		return mListItemType;
	}


	public int getStatusLike() {
		return mStatusLike;
	}


	public User getUser() {
		return mUser;
	}


	public boolean isMeCommentThisStatus() {
		return mMeCommentThisStatus;
	}


	/**
	 * @return the meLikeThisStatus
	 */
	public int isMeLikeThisStatus() {
		return mMeLikeThisStatus;
	}


	public void setComment(Comment comment) {
		mComment = comment;
	}


	/**
	 * @param commentCount the commentCount to set
	 */
	public void setCommentCount(int commentCount) {
		mCommentCount = commentCount;
	}


	public void setGroup(Group group) {
		mGroup = group;
	}


	/**
	 * @param linkPreview
	 *            the linkPreview to set
	 */
	public void setLinkPreview(LinkPreview linkPreview) {
		mLinkPreview = linkPreview;
	}


	public void setListItemLayout(int layout) {
		mListItemLayout = layout;
	}


	public void setListItemType(int type) {
		mListItemType = type;
	}


	public void setMeCommentThisStatus(boolean meCommentThisStatus) {
		mMeCommentThisStatus = meCommentThisStatus;
	}


	public void setMeLikeThisStatus(int meLikeThisStatus) {
		mMeLikeThisStatus = meLikeThisStatus;
	}


	public void setStatusLike(int like) {
		mStatusLike = like;
	}


	public void setUser(User user) {
		mUser = user;
	}

}
