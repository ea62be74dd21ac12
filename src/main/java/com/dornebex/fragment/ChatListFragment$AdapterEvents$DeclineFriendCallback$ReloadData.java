package com.dornebex.fragment;

class ChatListFragment$AdapterEvents$DeclineFriendCallback$ReloadData implements Runnable {
   final ChatListFragment$AdapterEvents$DeclineFriendCallback outer;

    ChatListFragment$AdapterEvents$DeclineFriendCallback$ReloadData(ChatListFragment$AdapterEvents$DeclineFriendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list 200 ms after a successful decline.
        this.outer.outer.fragment.getAllData();
    }
}
