/*
 * Forwards a cancel of the bottom bar's attachment dialog to the owning view's dismissDialog, so
 * cancelling and dismissing share one cleanup path.
 */
package com.dornebex.view;

import android.content.DialogInterface;

class ChatsBottomBarView$AttachDialogCancel
  implements DialogInterface.OnCancelListener
{
  final ChatsBottomBarView chatsBottomBarView;
  
  ChatsBottomBarView$AttachDialogCancel(ChatsBottomBarView chatsBottomBarView)
  {
    this.chatsBottomBarView = chatsBottomBarView;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    this.chatsBottomBarView.dismissDialog();
  }
}
