/*
 * Callback contract for a global search screen: starting and leaving a search, and receiving
 * result lists for groups, chats, updates and friends.
 */
package com.dornebex.util;

import com.bradera.model.Group;
import com.bradera.model.Update;
import com.bradera.model.User;

import java.util.List;

public interface GlobalSearchInterface {
    public void onBeginSearch(String query, boolean isSearching);
    public void leaveSearch();
    public void prepareGroupData(List<Group> pGroupList);
    public void prepareChatData(List<User> pChatList);
    public void prepareUpdateData(List<Update> pUpdateList);
    public void prepareFriendData(List<User> pFriendList);
    public void prepareSearch();

    /**
     * Row-click callbacks. Chat groups and messages report a list position, while a pending group
     * passes the Group itself.
     */
    public interface OnClick{
        public void onChatGroupClicked(int pPosClicked);
        public void onPendingGroupClicked(Group pGroup);
        public void onChatMsgClicked(int pPosClicked);
    }
}
