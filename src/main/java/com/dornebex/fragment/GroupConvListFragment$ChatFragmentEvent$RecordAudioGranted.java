/*
 * Runnable posted once the record-audio permission is granted: if the fragment's bottom bar
 * exists, it records the grant and switches the bar to voice attachment, otherwise it does
 * nothing.
 */
package com.dornebex.fragment;

class GroupConvListFragment$ChatFragmentEvent$RecordAudioGranted implements Runnable {
   final GroupConvListFragment$ChatFragmentEvent mEvent;

   GroupConvListFragment$ChatFragmentEvent$RecordAudioGranted(GroupConvListFragment$ChatFragmentEvent event) {
      this.mEvent = event;
   }

   public void run() {
      if(this.mEvent.mFragment.mBottomBar != null) {
         this.mEvent.mFragment.mBottomBar.setRecordAudioPermission(true);
         this.mEvent.mFragment.mBottomBar.setAttachVoice();
      }

   }
}
