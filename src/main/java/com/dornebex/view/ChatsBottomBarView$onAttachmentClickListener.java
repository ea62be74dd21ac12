package com.dornebex.view;

import android.net.Uri;

import com.bradera.sticker.StickerDataInstall;

/**
 * Callbacks from the bottom bar to its host for attachments, stickers, location and voice.
 */
public abstract interface ChatsBottomBarView$onAttachmentClickListener
{
  /**
   * hasPermission is the view's camera permission flag at click time. The host decides what to do
   * when it is false.
   */
  public abstract void onCameraAttachmentClicked(boolean hasPermission);
  
  public abstract void onCancelAttachClick();
  
  public abstract void onCancelAttachmentClicked();
  
  public abstract void onContactPIN();
  
  public abstract void onDebugMessage(String message);
  
  public abstract void onFileAttachmentClicked();
  
  public abstract void onFizzlinkAttachmentClicked();
  
  public abstract void onGalleryAttachmentClicked();
  
  public abstract void onLocationClicked();
  
  public abstract void onLocationRetrieved(String location);
  
  public abstract void onMusicAttachmentClicked();
  
  public abstract void onPhotoAttachmentClicked(Uri uri);
  
  public abstract void onSendBlitz();
  
  public abstract void onStickerLongClick(String sticker, StickerDataInstall stickerData);
  
  public abstract void onStickerSend(String sticker, StickerDataInstall stickerData);
  
  public abstract void onVideoAttachmentClicked();
  
  public abstract void onVoiceAttachmentClicked(boolean active, String filePath);
}
