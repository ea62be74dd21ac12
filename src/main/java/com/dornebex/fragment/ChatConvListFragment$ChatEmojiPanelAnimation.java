package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.view.ChatsBottomBarView;

/**
 * Panel animation listener; only the upward transitions do anything.
 */
class ChatConvListFragment$ChatEmojiPanelAnimation implements ChatsBottomBarView.onPanelEmojiAnimation {
    final ChatConvListFragment fragment;

    ChatConvListFragment$ChatEmojiPanelAnimation(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onPanelUp(View v) {
        ((ChatGroupConvActivity) this.fragment.getActivity()).dismissKeyboard(v);
    }

    public void onPanelUpFinished(View v) {
        // The list reference is re-read before the adapter is notified and focus is dropped.
        this.fragment.mChatListView = this.fragment.getListView();
        this.fragment.mAdapter.notifyDataSetChanged();
        this.fragment.mChatListView.clearFocus();
        this.fragment.mChatListView.post(new ChatConvListFragment$ChatEmojiPanelAnimation$EmptyChatListViewRunnable(this));
    }

    public void onPanelDown() {
    }

    public void onPanelDownFinished() {
    }
}
