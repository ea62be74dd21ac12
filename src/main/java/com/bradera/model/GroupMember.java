/*
 * Links a User to a Group for a member list, with a friend flag and a caller-set position. Each
 * field stays null, false or 0 until its setter runs.
 */
package com.bradera.model;

public class GroupMember {
	private User               mUser            = null;
	private boolean            mIsFriend        = false;
	private Group              mGroup           = null;
	private int                mPosition        = 0;
	
	public GroupMember() 	    
	{
		
	}
	
	public void setUser(User user)
	{
		mUser = user;
	}
	
	public void setIsFriend(boolean value)
	{
		mIsFriend = value;
	}
	
	public void setGroup(Group value)
	{
		mGroup = value;
	}
	
	public void setPosition(int value)
	{
		mPosition = value;
	}
	
	public int getPosition()
	{
		return mPosition;
	}
	
	public User getUser()
	{
		return mUser;
	}
	
	public boolean isFriend()
	{
		return mIsFriend;
	}
	
	public Group getGroup()
	{
		return mGroup;
	}
}
