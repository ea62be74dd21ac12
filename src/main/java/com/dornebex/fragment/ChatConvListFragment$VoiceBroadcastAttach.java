/*
 * Bottom-bar listener for the voice broadcast attachment. With permission granted, it keeps a
 * non-null audio path on the fragment. Without permission, it asks for the record-audio
 * permission.
 */
package com.dornebex.fragment;

import android.media.MediaPlayer;

import com.dornebex.util.MPermsManager;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.util.Log;

class ChatConvListFragment$VoiceBroadcastAttach implements ChatsBottomBarView.onVoiceBroadcastAttach {
   final ChatConvListFragment fragment;

   ChatConvListFragment$VoiceBroadcastAttach(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onVoiceBroadcastAttachmentClicked(boolean granted, String audioPath, MediaPlayer player) {
      Log.d(ChatConvListFragment.TAG, "... onVoiceBroadcastAttachmentClicked:" + granted + " " + audioPath);
      if(granted) {
         // A null path leaves any earlier mAudioPath in place.
         if(audioPath != null) {
            this.fragment.mAudioPath = audioPath;
         }
      } else {
         // 102 is the request code passed to MPermsManager.requestPerm. The player argument is not
         // used in either branch.
         MPermsManager.requestPerm(this.fragment.getActivity(), "android.permission.RECORD_AUDIO", 102);
      }

   }
}
