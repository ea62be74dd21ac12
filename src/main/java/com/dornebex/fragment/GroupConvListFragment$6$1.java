package com.dornebex.fragment;

/**
 * Posted after RECORD_AUDIO is granted; the bottom bar may be null by then, hence the check.
 */
class GroupConvListFragment$6$1 implements Runnable {
   final GroupConvListFragment$6 mEvent;

   GroupConvListFragment$6$1(GroupConvListFragment$6 event) {
      this.mEvent = event;
   }

   public void run() {
      if(this.mEvent.mFragment.mBottomBar != null) {
         this.mEvent.mFragment.mBottomBar.setRecordAudioPermission(true);
         this.mEvent.mFragment.mBottomBar.setAttachVoice();
      }

   }
}
