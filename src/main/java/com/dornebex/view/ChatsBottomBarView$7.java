package com.dornebex.view;

import com.dornebex.util.AlbusAudioPlayer;
import com.bradera.util.Log;

/**
 * Audio state listener. Every callback that changes views is posted 100 ms later on the player's
 * duration handler instead of running directly.
 */
class ChatsBottomBarView$7
  implements AlbusAudioPlayer.onAudioStateChange
{
  final ChatsBottomBarView chatsBottomBarView;
  
  ChatsBottomBarView$7(ChatsBottomBarView chatsBottomBarView)
  {
    this.chatsBottomBarView = chatsBottomBarView;
  }
  
  public void onAudioFinished(int position)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new ChatsBottomBarView$7$3(this), 100L);
  }
  
  public void onAudioPaused(int position)
  {
    Log.d(ChatsBottomBarView.TAG, "onAudioPaused:" + position);
  }
  
  public void onAudioPlaying(int currentDuration, int progress)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new ChatsBottomBarView$7$2(this, progress, currentDuration), 100L);
  }
  
  public void onAudioPrepared(int position)
  {
    // The prepared position is later used as the seek bar maximum.
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new ChatsBottomBarView$7$4(this, position), 100L);
  }
  
  public void onAudioStoped(int position, int duration)
  {
    this.chatsBottomBarView.mAudioPlayer.getDurationHandler().postDelayed(new ChatsBottomBarView$7$1(this), 100L);
  }
}
