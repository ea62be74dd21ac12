/*
 * Connects the main activity's fragment events to the chat list. refreshData reloads the list
 * through getAllData, while jumpToUserStatus is accepted and ignored.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;

class ChatListFragment$MainFragmentEvents implements UIIface.OnMainFragmentEvent {
   final ChatListFragment fragment;

    ChatListFragment$MainFragmentEvents(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jumpToUserStatus(String userId) {
    }

    @Override
    public void refreshData() {
        this.fragment.getAllData();
    }
}
