package com.dornebex.view;

import android.content.DialogInterface;

/**
 * Cancelling the dialog goes through the view's dismissDialog.
 */
class ChatsBottomBarView$8
  implements DialogInterface.OnCancelListener
{
  final ChatsBottomBarView chatsBottomBarView;
  
  ChatsBottomBarView$8(ChatsBottomBarView chatsBottomBarView)
  {
    this.chatsBottomBarView = chatsBottomBarView;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    this.chatsBottomBarView.dismissDialog();
  }
}
