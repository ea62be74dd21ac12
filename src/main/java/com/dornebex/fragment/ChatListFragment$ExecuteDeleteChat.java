/*
 * Passes the OnExecuteDeleteChat event on to the fragment's deleteChatMessages and keeps no state
 * beyond the fragment reference.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;

class ChatListFragment$ExecuteDeleteChat implements UIIface.OnExecuteDeleteChat {
   final ChatListFragment fragment;

    ChatListFragment$ExecuteDeleteChat(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deleteChats() {
        this.fragment.deleteChatMessages();
    }
}
