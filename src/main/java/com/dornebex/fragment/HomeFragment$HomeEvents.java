/*
 * Pauses playback and marks the pinned bar as not playing when the phone call state becomes 1 or
 * 2; any other state does nothing.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

class HomeFragment$HomeEvents implements UIIface.OnHomeEvent {
   final HomeFragment fragment;

   HomeFragment$HomeEvents(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPhoneCallStateChanged(int state, String number) {
      Log.d(HomeFragment.TAG, "@@@ onPhoneCallStateChanged:" + state + " " + number);
      switch(state) {
      case 1:
      case 2:
         // Without a player instance both steps are skipped and the bar's playing state is left as
         // it was.
         if(FizzPlayer.hasInst()) {
            FizzPlayer.getInst().pausePlayer();
            this.fragment.mPinPlayerLayout.setPinPlayingState(false);
         }
      default:
      }
   }
}
