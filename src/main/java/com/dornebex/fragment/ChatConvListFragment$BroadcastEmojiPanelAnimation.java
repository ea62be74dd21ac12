/*
 * Listener for the bottom bar's emoji panel. Panel-up hides the keyboard, and the end of the
 * panel-up animation refreshes and unfocuses the chat list. The two panel-down events do nothing.
 */
package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.view.ChatsBottomBarView;

class ChatConvListFragment$BroadcastEmojiPanelAnimation implements ChatsBottomBarView.onPanelEmojiAnimation {
   final ChatConvListFragment fragment;

   ChatConvListFragment$BroadcastEmojiPanelAnimation(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onPanelDown() {
   }

   public void onPanelDownFinished() {
   }

   /**
    * Casts the host activity to ChatGroupConvActivity, so the fragment must be attached to that
    * activity type when the panel goes up.
    */
   public void onPanelUp(View view) {
      ((ChatGroupConvActivity)this.fragment.getActivity()).dismissKeyboard(view);
   }

   public void onPanelUpFinished(View view) {
      // Reassigns mChatListView from getListView(), so the steps below and the posted runnable act
      // on the current list view.
      this.fragment.mChatListView = this.fragment.getListView();
      this.fragment.mAdapter.notifyDataSetChanged();
      this.fragment.mChatListView.clearFocus();
      // post queues the runnable to run later on the UI thread, after this method and the refresh
      // above have returned.
      this.fragment.mChatListView.post(new ChatConvListFragment$BroadcastEmojiPanelAnimation$EmptyChatListViewRunnable(this));
   }
}
