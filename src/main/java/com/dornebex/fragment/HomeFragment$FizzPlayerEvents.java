/*
 * Receives playback callbacks from the FizzPlayer and mirrors them onto the fragment's pinned
 * player bar, mPinPlayerLayout. Most callbacks only log. Destroy closes the bar, playlist
 * iteration state is passed on, and play and some errors clear the bar's data. Song info builds a
 * display title for the bar, and a prepared track with video opens the player activity. Every
 * callback reaches the fragment through the single reference given at construction.
 */
package com.dornebex.fragment;

import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;

class HomeFragment$FizzPlayerEvents implements FizzPlayer.MediaPlayerInterface {
   final HomeFragment fragment;

   HomeFragment$FizzPlayerEvents(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onFizzPlayerBufferingUpdate(int percent) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Buffering Update");
   }

   @Override
   public void onFizzPlayerDestroy() {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Destroy");
      this.fragment.mPinPlayerLayout.setPinPlayerClose();
   }

   @Override
   public void onFizzPlayerError(FizzPlayer.MediaPlayerError error) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Error:" + error);
      // Only the internal, fizz-call and phone-call errors clear the bar by passing null; other
      // errors, such as ERROR_CANNOT_FIND_SONG or ERROR_IO_EXCEPTION, leave it unchanged.
      switch(error) {
      case ERROR_INTERNAL:
      case ERROR_ON_FIZZCALL:
      case ERROR_ON_PHONECALL:
         this.fragment.mPinPlayerLayout.setPinPlayerData(null);
      default:
      }
   }

   @Override
   public void onFizzPlayerListIteration(FizzPlayer.PlaylistState state) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay ListIteration:" + state);
      this.fragment.mPinPlayerLayout.setFizzPlayerListIteration(state);
   }

   @Override
   public void onFizzPlayerPause() {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Pause");
   }

   @Override
   public void onFizzPlayerPlay() {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Play");
      // Passes null as the error path does; among these callbacks only onFizzPlayerSongInfo hands
      // the bar a real title.
      this.fragment.mPinPlayerLayout.setPinPlayerData(null);
   }

   @Override
   public void onFizzPlayerPrepared() {
      // Audio-only tracks stay in the pinned bar; only a track that reports a video track switches
      // to the full player activity.
      if(FizzPlayer.getInst().hasVideoTrack()) {
         this.fragment.showPlayerActivity();
      }

   }

   @Override
   public void onFizzPlayerRunning(String time, int position) {
   }

   @Override
   public void onFizzPlayerSongComplete() {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay SongComplete");
   }

   @Override
   public void onFizzPlayerSongDuration(int duration, String durationText, int position) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay SongDuration:" + duration + " " + durationText + " " + position);
   }

   @Override
   public void onFizzPlayerSongInfo(Song song, boolean changed) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay SongInfo:" + song.getMsgSequence() + " " + changed);
      String title;
      // A song found locally shows its bare title; otherwise the title gets a label string
      // resource in front, joined by a separator built from the byte array with a space on each
      // side.
      if(FizzPlayer.isLocalSongExists(song)) {
         title = FizzPlayer.getSongTitle(song);
      } else {
         String separator = " " + Utils.getUnicodeString(new byte[]{-30, -128, -94}) + " ";
         String songTitle = FizzPlayer.getSongTitle(song);
         StringBuilder builder;
         // The check ignores case, so "Track.FLAC" also matches. Such titles get a second label,
         // giving label, separator, format label, separator, title.
         if(!songTitle.toLowerCase(Locale.US).endsWith(".flac")) {
            builder = new StringBuilder();
            String label = this.fragment.getActivity().getString(2131624999);
            title = builder.append(label).append(separator).append(songTitle).toString();
         } else {
            builder = (new StringBuilder()).append(this.fragment.getActivity().getString(2131624999)).append(separator);
            String formatLabel = this.fragment.getActivity().getString(2131624560);
            title = builder.append(formatLabel).append(separator).append(songTitle).toString();
         }
      }

      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay SongInfo[]:" + title + " " + changed);
      this.fragment.mPinPlayerLayout.setPinPlayerData(title);
   }

   @Override
   public void onFizzPlayerStop(boolean stopped) {
      Log.d(HomeFragment.TAG, "... >> callback onFizzPlay Stop");
   }
}
