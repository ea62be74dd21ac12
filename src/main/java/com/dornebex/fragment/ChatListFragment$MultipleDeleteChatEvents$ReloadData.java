/*
 * Delayed reload posted when multiple-delete mode ends. It reloads the chat list only if the
 * fragment still has an activity when the 100 ms delay runs out.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;

class ChatListFragment$MultipleDeleteChatEvents$ReloadData implements Runnable {
   final ChatListFragment$MultipleDeleteChatEvents outer;

    ChatListFragment$MultipleDeleteChatEvents$ReloadData(ChatListFragment$MultipleDeleteChatEvents outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (((AlbusMainActivity) outer.fragment.getActivity()) == null) {
            return;
        }
        this.outer.fragment.getAllData();
    }
}
