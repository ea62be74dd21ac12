/*
 * Receives audio player state callbacks for the bottom bar's voice player. Every state except
 * pause is posted as its own runnable on the player's duration handler with a 100 ms delay, so the
 * views are updated from that handler's thread rather than inside the callback. Pause only logs
 * the position, leaving the controls as they are.
 */
package com.dornebex.view;

import com.dornebex.util.AlbusAudioPlayer;
import com.bradera.util.Log;

class ChatsBottomBarView$VoiceAudioStateChange extends VoicePlayerListener
  implements AlbusAudioPlayer.onAudioStateChange
{
  final ChatsBottomBarView chatsBottomBarView;
  
  ChatsBottomBarView$VoiceAudioStateChange(ChatsBottomBarView chatsBottomBarView)
  {
    super(chatsBottomBarView);
    this.chatsBottomBarView = chatsBottomBarView;
  }
  
  public void onAudioFinished(int position)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new VoicePlayerCompleteRunnable(this), 100L);
  }
  
  public void onAudioPaused(int position)
  {
    Log.d(ChatsBottomBarView.TAG, "onAudioPaused:" + position);
  }
  
  public void onAudioPlaying(int currentDuration, int progress)
  {
    // The runnable takes progress before currentDuration, which is the reverse of this callback's
    // parameter order.
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new VoicePlayerProgressRunnable(this, progress, currentDuration), 100L);
  }
  
  public void onAudioPrepared(int position)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new ChatsBottomBarView$VoiceAudioStateChange$AudioPrepared(this, position), 100L);
  }
  
  /**
   * A stop posts VoicePlayerPrepareRunnable, so a stopped player gets the same runnable the
   * prepare path would use, not a separate stop handler.
   */
  public void onAudioStoped(int position, int duration)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new VoicePlayerPrepareRunnable(this), 100L);
  }
}
