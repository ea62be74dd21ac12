/*
 * Receives the total message count and keeps a counter of messages added since the last check. The
 * difference from the previous total is added to mNewMsgNotif, and a badge is shown if the list is
 * not showing the last message. Then the new total is stored and pushed to the adapter.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$MessagesCountFetched implements Callback.PrivateFetchMessagesCountCallback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$MessagesCountFetched(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onData(int count) {
      Log.d(ChatConvListFragment.TAG, "Count:" + count);
      // A stored total of 0 is treated as no earlier count, so the first call only records a
      // baseline. For example, a previous total of 10 and a new count of 13 add 3 to mNewMsgNotif.
      if(this.fragment.mAllMsgCount != 0) {
         ChatConvListFragment target = this.fragment;
         target.mNewMsgNotif += count - this.fragment.mAllMsgCount;
      }

      if(this.fragment.mNewMsgNotif > 0) {
         int lastVisiblePosition = this.fragment.getListView().getLastVisiblePosition();
         Log.d(ChatConvListFragment.TAG, "lastItemIndex:" + lastVisiblePosition + " msgLast:" + (-1 + this.fragment.mMessages.size()));
         // The badge is shown only when the last visible row is not the last message index. With 5
         // messages and a last visible position of 4, nothing is shown.
         if(-1 + this.fragment.mMessages.size() != lastVisiblePosition) {
            Log.d(ChatConvListFragment.TAG, "mNewMsgNotif:" + this.fragment.mNewMsgNotif);
            this.fragment.mTvNotifMsgCount.setText("" + this.fragment.mNewMsgNotif);
            this.fragment.activateMsgNotif();
            this.fragment.mAdapter.setUnreadMsgCount(this.fragment.mNewMsgNotif);
         }
      }

      // The total is stored after the difference is used, so the next call compares against this
      // count.
      this.fragment.mAllMsgCount = count;
      this.fragment.mAdapter.setAllMsgCount(this.fragment.mAllMsgCount);
      this.fragment.mAdapter.notifyDataSetChanged();
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
