package com.dornebex.fragment;

class ChatListFragment$AdapterEvents$AddFriendCallback$ReloadData implements Runnable {
   final ChatListFragment$AdapterEvents$AddFriendCallback outer;

    ChatListFragment$AdapterEvents$AddFriendCallback$ReloadData(ChatListFragment$AdapterEvents$AddFriendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list once a friend request succeeds.
        this.outer.outer.fragment.getAllData();
    }
}
