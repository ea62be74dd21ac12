/*
 * Turns taps on the pinned player bar into calls on the shared FizzPlayer instance, and opens the
 * player activity for the info button. Each playback action first checks FizzPlayer.hasInst, so a
 * tap does nothing when no player exists. Close is the only action that also refreshes the host
 * activity's adapters, and it does so whatever the player state.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

class HomeFragment$PinPlayerControls implements UIIface.PinPlayerIface {
   final HomeFragment fragment;

   HomeFragment$PinPlayerControls(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClickInfo() {
      Log.d(HomeFragment.TAG, "... onClickInfo():");
      this.fragment.showPlayerActivity();
   }

   @Override
   public void onClose() {
      Log.d(HomeFragment.TAG, "... onClose():");
      // Pause comes before stopNDestroyPlayer; both calls are skipped when no instance exists.
      if(FizzPlayer.hasInst()) {
         FizzPlayer.getInst().pausePlayer();
         FizzPlayer.getInst().stopNDestroyPlayer();
      }

      ((AlbusMainActivity)this.fragment.getActivity()).refreshAllAdapterData();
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

   @Override
   public void onPlay() {
      Log.d(HomeFragment.TAG, "... onPlay():");
      if(FizzPlayer.hasInst()) {
         // Play asks for the song at the current playing index instead of calling a separate
         // resume method.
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
