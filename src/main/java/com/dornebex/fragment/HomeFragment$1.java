package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

/**
 * Forwards pin-player buttons to the shared FizzPlayer. When no player instance exists, every
 * control leaves playback untouched.
 */
class HomeFragment$1 implements UIIface.PinPlayerIface {
   final HomeFragment this$0;

   HomeFragment$1(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClickInfo() {
      Log.d(HomeFragment.TAG, "... onClickInfo():");
      this.this$0.showPlayerActivity();
   }

   /**
    * Pauses before stopping and destroying the player. The adapter refresh runs even without a
    * player, and the host must be an AlbusMainActivity.
    */
   @Override
   public void onClose() {
      Log.d(HomeFragment.TAG, "... onClose():");
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().pausePlayer();
         FizzPlayer.getInst().stopNDestroyPlayer();
      }

      ((AlbusMainActivity)this.this$0.getActivity()).refreshAllAdapterData();
   }

   @Override
   public void onNext() {
      Log.d(HomeFragment.TAG, "... onNext():");
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().playNext();
      }

   }

   @Override
   public void onPause() {
      Log.d(HomeFragment.TAG, "... onPause():");
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().pausePlayer();
      }

   }

   /**
    * Plays again from the current playing index through playSong.
    */
   @Override
   public void onPlay() {
      Log.d(HomeFragment.TAG, "... onPlay():");
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().playSong(FizzPlayer.getInst().getCurrentPlayingIndex());
      }

   }

   @Override
   public void onPrev() {
      Log.d(HomeFragment.TAG, "... onPrev():");
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().playPrevious();
      }

   }
}
