package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

/**
 * Receives the result of resending a plain message. On success the list is reloaded; errors are
 * only logged.
 */
class ChatConvListFragment$ChatViewDialog$7$1
  implements Callback.PrivateFetchMessagesCallback
{
  final ChatConvListFragment$ChatViewDialog$7 resendListener;

  ChatConvListFragment$ChatViewDialog$7$1(ChatConvListFragment$ChatViewDialog$7 resendListener)
  {
    this.resendListener = resendListener;
  }

  public void onData(List messages, int count)
  {
  }

  public void onError()
  {
    Log.d(ChatConvListFragment.TAG, "onError() resend message");
  }

  public void onSuccess()
  {
    this.resendListener.chatViewDialog.convFragment.getAllData(false, false);
    Log.d(ChatConvListFragment.TAG, "onSuccess() resend message");
  }
}
