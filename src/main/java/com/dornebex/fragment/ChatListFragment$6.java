package com.dornebex.fragment;

import com.dornebex.util.UIIface;

class ChatListFragment$6 implements UIIface.OnExecuteDeleteChat {
   final ChatListFragment fragment;

    ChatListFragment$6(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hands the delete over to deleteChatMessages on the fragment.
     */
    @Override
    public void deleteChats() {
        this.fragment.deleteChatMessages();
    }
}
