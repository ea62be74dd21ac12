package com.dornebex.view;

import android.view.View;
import android.widget.ImageButton;

/**
 * Host callbacks for the keyboard, send and sticker buttons and text field focus.
 */
public abstract interface ChatsBottomBarView$onEmojiPanelComponentListener
{
  public abstract void onBtnKeyboardPressed(View view);
  
  public abstract void onBtnSendPressed(String text);
  
  public abstract void onBtnStickerActive(ImageButton button, boolean active);
  
  public abstract void onEditTextFocusChanged(boolean hasFocus);
}
