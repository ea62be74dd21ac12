package com.dornebex.view;

import android.view.View;

/**
 * Notifies the host as the emoji panel moves up or down.
 */
public abstract interface ChatsBottomBarView$onPanelEmojiAnimation
{
  public abstract void onPanelDown();
  
  public abstract void onPanelDownFinished();
  
  public abstract void onPanelUp(View panel);
  
  public abstract void onPanelUpFinished(View panel);
}
