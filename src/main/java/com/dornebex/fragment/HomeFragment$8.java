package com.dornebex.fragment;

import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

class HomeFragment$8 implements UIIface.OnHomeEvent {
   final HomeFragment this$0;

   HomeFragment$8(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onPhoneCallStateChanged(int state, String number) {
      Log.d(HomeFragment.TAG, "@@@ onPhoneCallStateChanged:" + state + " " + number);
      // States 1 and 2 pause the player and mark the pin player as not playing. Every other state
      // changes nothing.
      switch(state) {
      case 1:
      case 2:
         if(FizzPlayer.hasInst()) {
            FizzPlayer.getInst().pausePlayer();
            this.this$0.mPinPlayerLayout.setPinPlayingState(false);
         }
      default:
      }
   }
}
