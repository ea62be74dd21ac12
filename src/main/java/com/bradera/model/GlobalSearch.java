/*
 * Represents one row of a global search result list. It holds an int item type chosen by the
 * caller plus whichever payload fits that row: a User, a Group, an Update, a user id for adding a
 * friend, or header text. Nothing ties the type to the payload, so readers check the type before
 * calling the matching getter. Any payload that was not set stays null.
 */
package com.bradera.model;

public class GlobalSearch {
    private int mType;
    /**
     * Headers start hidden until setHeaderVisibility(true) is called.
     */
    private boolean mHeaderVisibility = false;
    private String mHeader;

    private User mUser;
    private Group mGroup;
    private String mUserId;
    private Update mUpdate;

    public enum SearchItemType
    {
        CHAT,
        GROUP,
        FRIEND,
        UPDATE,
        HEADER,
        ADDFRIEND,
        FRIEND_RECENT
    }

    public GlobalSearch(int type)
    {
        mType = type;
    }


    public int getItemType()
    {
        return mType;
    }

    public boolean getHeaderVisibility()
    {
        return mHeaderVisibility;
    }
    public String getHeader()
    {
        return mHeader;
    }
    public User getFriend()
    {
        return mUser;
    }
    public Group getGroup()
    {
        return mGroup;
    }
    public Update getUpdate()
    {
        return mUpdate;
    }
    public String getAddFriendUid()
    {
        return mUserId;
    }

    public void setHeaderVisibility(boolean value)
    {
        mHeaderVisibility = value;
    }
    public void setHeader(String value)
    {
        mHeader = value;
    }
    public void setFriend(User value)
    {
        mUser = value;
    }
    public void setGroup(Group value)
    {
        mGroup = value;
    }
    public void setUpdate(Update value)
    {
        mUpdate = value;
    }
    public void setAddFriend(String value)
    {
        mUserId = value;
    }


}
