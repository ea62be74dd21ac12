/*
 * Receives the result of a plain-message resend sent by ResendClick. An error is only logged. On
 * success it sets mIsDeliveryStatusUpdateChat to true and reloads with getAllData(true), the same
 * steps as the quoted-message resend callback.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$ResendClick$ResendSingleDiscussCallback
  implements Callback
{
  final GroupConvListFragment$GroupDialog$ResendClick clickListener;

  GroupConvListFragment$GroupDialog$ResendClick$ResendSingleDiscussCallback(GroupConvListFragment$GroupDialog$ResendClick clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onError()
  {
    Log.d(GroupConvListFragment.TAG, "onError() groupResendSingleDiscuss");
  }

  public void onSuccess()
  {
    Log.d(GroupConvListFragment.TAG, "onSuccess() groupResendSingleDiscuss");
    this.clickListener.groupDialog.convListFragment.mIsDeliveryStatusUpdateChat = true;
    this.clickListener.groupDialog.convListFragment.getAllData(true);
  }
}
