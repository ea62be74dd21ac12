package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;

class ChatListFragment$5$1 implements Runnable {
   final ChatListFragment$5 outer;

    ChatListFragment$5$1(ChatListFragment$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The fragment may have detached during the 100 ms delay, in which case the reload is
        // skipped.
        if (((AlbusMainActivity) outer.fragment.getActivity()) == null) {
            return;
        }
        this.outer.fragment.getAllData();
    }
}
