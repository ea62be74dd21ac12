/*
 * Connects the activity's search events to the chat list. prepareSearch turns on mInSearchMode and
 * copies mFriends into mSearchHelper. searchByKeyword filters through limitListView only while
 * that mode is on. leaveSearch turns the mode off, calls limitListView with an empty keyword and
 * discards the copy. prepareSearch must run before leaveSearch, because leaveSearch calls clear on
 * mSearchHelper directly.
 */
package com.dornebex.fragment;

import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;
import com.bradera.util.Log;

import java.util.ArrayList;

class ChatListFragment$SearchEvents implements UIIface.OnSearchEvent {
   final ChatListFragment fragment;

    ChatListFragment$SearchEvents(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void leaveSearch() {
        Log.d(ChatListFragment.TAG, " --- leaveSearch");
        fragment.mInSearchMode = false;
        // limitListView runs before mSearchHelper is cleared and set to null, so the copy still
        // exists during that call.
        this.fragment.limitListView("", false);
        this.fragment.mSearchHelper.clear();
        this.fragment.mSearchHelper = null;
    }

    @Override
    public void prepareSearch() {
        fragment.mInSearchMode = true;
        Log.d(ChatListFragment.TAG, " --- prepareSearch:" + fragment.mFriends.size());
        // A new list is filled from mFriends, so later changes to mFriends itself do not change
        // the entries search works from.
        this.fragment.mSearchHelper = new ArrayList<>();
        this.fragment.mSearchHelper.addAll(this.fragment.mFriends);
    }

    @Override
    public void prepareSearch(GlobalSearchInterface searchInterface) {
        // This overload only hands mFriends to the given global search interface; it leaves
        // mInSearchMode and mSearchHelper untouched.
        searchInterface.prepareChatData(this.fragment.mFriends);
    }

    @Override
    public void searchByKeyword(boolean flag, String keyword) {
        if (fragment.mInSearchMode) {
            this.fragment.limitListView(keyword, flag);
        }

    }
}
