package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.view.ChatsBottomBarView;

/**
 * Panel animation listener; only the upward transitions do anything.
 */
class ChatConvListFragment$7 implements ChatsBottomBarView.onPanelEmojiAnimation {
    final ChatConvListFragment this$0;

    ChatConvListFragment$7(ChatConvListFragment fragment) {
        this.this$0 = fragment;
    }

    public void onPanelUp(View v) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).dismissKeyboard(v);
    }

    public void onPanelUpFinished(View v) {
        // The list reference is re-read before the adapter is notified and focus is dropped.
        this.this$0.mChatListView = this.this$0.getListView();
        this.this$0.mAdapter.notifyDataSetChanged();
        this.this$0.mChatListView.clearFocus();
        this.this$0.mChatListView.post(new ChatConvListFragment$7$1(this));
    }

    public void onPanelDown() {
    }

    public void onPanelDownFinished() {
    }
}
