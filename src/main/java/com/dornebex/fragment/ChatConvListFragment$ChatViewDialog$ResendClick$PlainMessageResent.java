/*
 * Callback handed to resendSingleChatMessage by the resend option for plain messages; success
 * reloads the conversation data via getAllData(false, false), an error is only logged, and data
 * passed to onData is ignored.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ChatConvListFragment$ChatViewDialog$ResendClick$PlainMessageResent
  implements Callback.PrivateFetchMessagesCallback
{
  final ChatConvListFragment$ChatViewDialog$ResendClick resendListener;

  ChatConvListFragment$ChatViewDialog$ResendClick$PlainMessageResent(ChatConvListFragment$ChatViewDialog$ResendClick resendListener)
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
