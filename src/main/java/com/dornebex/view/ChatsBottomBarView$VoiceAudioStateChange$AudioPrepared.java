/*
 * Posted once audio is prepared; it switches the voice player button's image and sets the playback
 * seek bar's maximum to the position value passed to onAudioPrepared.
 */
package com.dornebex.view;

class ChatsBottomBarView$VoiceAudioStateChange$AudioPrepared
  implements Runnable
{
  final ChatsBottomBarView$VoiceAudioStateChange listener;
  final int finalPosition;
  
  ChatsBottomBarView$VoiceAudioStateChange$AudioPrepared(ChatsBottomBarView$VoiceAudioStateChange listener, int finalPosition)
  {
    this.listener = listener;
    this.finalPosition = finalPosition;
  }
  
  public void run()
  {
    this.listener.chatsBottomBarView.mIbVoicePlayer.setImageResource(2131232223);
    this.listener.chatsBottomBarView.mSbPlayback.setMax(this.finalPosition);
  }
}
