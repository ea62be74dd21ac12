/*
 * Click handler on the new-message banner. It hides the banner (8 is View.GONE), turns on the
 * go-down button and moves to the first unread message.
 */
package com.dornebex.fragment;

import android.view.View;

import com.bradera.util.Log;

class GroupConvListFragment$HideNotifNewMsgScrollToUnread implements View.OnClickListener {
   final GroupConvListFragment mFragment;

   GroupConvListFragment$HideNotifNewMsgScrollToUnread(GroupConvListFragment fragment) {
      this.mFragment = fragment;
   }

   public void onClick(View view) {
      this.mFragment.mLlNotifNewMsg.setVisibility(8);
      this.mFragment.activateGoDownBtn();
      // With 60 messages and 5 unread, the index is 55. From first visible row 20 the gap of 35
      // exceeds 10, so it selects row 45 and then smooth-scrolls to 55.
      int index = this.mFragment.mMessages.size() - this.mFragment.mNewSignalUnreadMsg;
      if(index - this.mFragment.getListView().getFirstVisiblePosition() > 10) {
         Log.d(GroupConvListFragment.TAG, new StringBuilder().append("index to scroll ").append(index).toString());
         this.mFragment.getListView().setSelection(index - 10);
         this.mFragment.getListView().smoothScrollToPosition(index);
      } else {
         this.mFragment.getListView().setSelection(index);
      }
   }
}
