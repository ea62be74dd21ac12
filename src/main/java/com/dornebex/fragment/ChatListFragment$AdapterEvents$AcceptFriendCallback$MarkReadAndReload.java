/*
 * Delayed follow-up to an accepted friend request: when the main handler runs it, it marks that
 * friend's chat as read through mBradera and then reloads the chat list.
 */
package com.dornebex.fragment;

class ChatListFragment$AdapterEvents$AcceptFriendCallback$MarkReadAndReload implements Runnable {
   final ChatListFragment$AdapterEvents$AcceptFriendCallback outer;

    ChatListFragment$AdapterEvents$AcceptFriendCallback$MarkReadAndReload(ChatListFragment$AdapterEvents$AcceptFriendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.mBradera.chatNotifyMessageRead(this.outer.friendId, null);
        this.outer.outer.fragment.getAllData();
    }
}
