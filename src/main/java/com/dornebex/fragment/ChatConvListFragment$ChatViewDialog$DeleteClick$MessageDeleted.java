/*
 * Callback for a single-message delete request sent by the delete option. A successful delete
 * marks the conversation for a delivery-status update and reloads its data, while errors are only
 * logged and data passed to onData is ignored.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ChatConvListFragment$ChatViewDialog$DeleteClick$MessageDeleted
  implements Callback.PrivateFetchMessagesCallback
{
  final ChatConvListFragment$ChatViewDialog$DeleteClick deleteListener;

  ChatConvListFragment$ChatViewDialog$DeleteClick$MessageDeleted(ChatConvListFragment$ChatViewDialog$DeleteClick deleteListener)
  {
    this.deleteListener = deleteListener;
  }

  public void onData(List messages, int count)
  {
  }

  public void onError()
  {
    Log.d(ChatConvListFragment.TAG, "onError() delete message");
  }

  public void onSuccess()
  {
    // Set before the reload so that getAllData runs with the flag already on.
    this.deleteListener.chatViewDialog.convFragment.mIsDeliveryStatusUpdateChat = true;
    this.deleteListener.chatViewDialog.convFragment.getAllData(false, false);
    Log.d(ChatConvListFragment.TAG, "onSuccess() delete message");
  }
}
