package com.dornebex.view;

import android.media.MediaPlayer;

/**
 * Hands the host the MediaPlayer together with the file path.
 */
public abstract interface ChatsBottomBarView$onVoiceBroadcastAttach
{
  public abstract void onVoiceBroadcastAttachmentClicked(boolean active, String filePath, MediaPlayer player);
}
