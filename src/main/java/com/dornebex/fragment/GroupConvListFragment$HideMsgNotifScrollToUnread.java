/*
 * Click handler on the new-message notice: it hides the notice and moves the list to the first
 * unread message, at index message count minus the unread counter.
 */
package com.dornebex.fragment;

import android.view.View;

import com.bradera.util.Log;

class GroupConvListFragment$HideMsgNotifScrollToUnread implements View.OnClickListener {
   final GroupConvListFragment mFragment;

   GroupConvListFragment$HideMsgNotifScrollToUnread(GroupConvListFragment fragment) {
      this.mFragment = fragment;
   }

   public void onClick(View view) {
      this.mFragment.hideMsgNotif();
      int index = this.mFragment.mMessages.size() - this.mFragment.mNewSignalUnreadMsg;
      // More than 10 rows away, it jumps to 10 rows short and smooth-scrolls the rest, e.g. index
      // 50 from row 5 selects 40, then scrolls.
      if(index - this.mFragment.getListView().getFirstVisiblePosition() > 10) {
         Log.d(GroupConvListFragment.TAG, new StringBuilder().append("index to scroll ").append(index).toString());
         this.mFragment.getListView().setSelection(index - 10);
         this.mFragment.getListView().smoothScrollToPosition(index);
      } else {
         this.mFragment.getListView().setSelection(index);
      }
   }
}
