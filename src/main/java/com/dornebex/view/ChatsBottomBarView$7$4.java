package com.dornebex.view;

class ChatsBottomBarView$7$4
  implements Runnable
{
  final ChatsBottomBarView$7 listener;
  final int finalPosition;
  
  ChatsBottomBarView$7$4(ChatsBottomBarView$7 listener, int finalPosition)
  {
    this.listener = listener;
    this.finalPosition = finalPosition;
  }
  
  /**
   * Runs on the duration handler once playback is prepared and sizes the seek bar to
   * finalPosition.
   */
  public void run()
  {
    this.listener.chatsBottomBarView.mIbVoicePlayer.setImageResource(2131232223);
    this.listener.chatsBottomBarView.mSbPlayback.setMax(this.finalPosition);
  }
}
