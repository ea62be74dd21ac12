package com.dornebex.fragment;

class ChatListFragment$AdapterEvents$BlockFriendCallback$ReloadData implements Runnable {
   final ChatListFragment$AdapterEvents$BlockFriendCallback outer;

    ChatListFragment$AdapterEvents$BlockFriendCallback$ReloadData(ChatListFragment$AdapterEvents$BlockFriendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list 200 ms after a successful block.
        this.outer.outer.fragment.getAllData();
    }
}
