/*
 * Runnable that scrolls the fragment's list to a quoted message by passing the current messages
 * and the sequence saved on the FetchMessagesQuoted task to jumpToQuotedAndScroll.
 */
package com.dornebex.fragment;

class GroupConvListFragment$FetchMessagesQuoted$JumpToQuoted implements Runnable {
   final GroupConvListFragment.FetchMessagesQuoted mQuoted;
   final GroupConvListFragment mThisFragment;

   GroupConvListFragment$FetchMessagesQuoted$JumpToQuoted(GroupConvListFragment.FetchMessagesQuoted quoted, GroupConvListFragment fragment) {
      this.mQuoted = quoted;
      this.mThisFragment = fragment;
   }

   public void run() {
      this.mThisFragment.jumpToQuotedAndScroll(this.mThisFragment.mMessages, this.mQuoted.mSequenceQuoted);
   }
}
