/*
 * Routes taps in the attachment grid to the owning bottom bar's attachment listener. It picks the
 * handler by the adapter's item id, not by the tapped position, and then decides per id whether
 * the dialog closes.
 */
package com.dornebex.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bradera.util.Log;

class ChatsBottomBarView$AttachmentItemClick
  implements AdapterView.OnItemClickListener
{
  final ChatsBottomBarView chatsBottomBarView;
  final GridView mGvAttach;
  
  ChatsBottomBarView$AttachmentItemClick(ChatsBottomBarView chatsBottomBarView, GridView mGvAttach)
  {
    this.chatsBottomBarView = chatsBottomBarView;
    this.mGvAttach = mGvAttach;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Reading the id from the adapter keeps the mapping tied to the items themselves, even if the
    // grid shows them in a different order.
    long itemId = this.mGvAttach.getAdapter().getItemId(position);
    Log.d(ChatsBottomBarView.TAG, "~~~ Coba ID ~~~ " + itemId);
    // The long id is cast to int, so only ids 0 to 7 reach a handler.
    switch ((int)itemId)
    {
    case 0: 
      this.chatsBottomBarView.attachmentClickListener.onCameraAttachmentClicked(this.chatsBottomBarView.mMHasCameraPermission);
      break;
    case 1: 
      this.chatsBottomBarView.attachmentClickListener.onGalleryAttachmentClicked();
      break;
    // Cases 2 and 3 return straight away, so the music and file handlers run with the dialog still
    // open.
    case 2: 
      this.chatsBottomBarView.attachmentClickListener.onMusicAttachmentClicked();
      return;
    case 3: 
      this.chatsBottomBarView.attachmentClickListener.onFileAttachmentClicked();
      return;
    case 4: 
      this.chatsBottomBarView.attachmentClickListener.onFizzlinkAttachmentClicked();
      break;
    case 6: 
      this.chatsBottomBarView.attachmentClickListener.onContactPIN();
      break;
    case 7: 
      // Here the dialog is dismissed before the handler runs, whereas the cases that break dismiss
      // it afterwards.
      this.chatsBottomBarView.dismissDialog();
      this.chatsBottomBarView.attachmentClickListener.onSendBlitz();
      return;
    // Id 5 and any unknown id do nothing and leave the dialog open.
    case 5: 
    default: 
      return;
    }
    // Reached only through break, so only ids 0, 1, 4 and 6 close the dialog after their handler.
    this.chatsBottomBarView.dismissDialog();
  }
}
