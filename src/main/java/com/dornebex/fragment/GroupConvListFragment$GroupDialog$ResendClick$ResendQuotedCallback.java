/*
 * Receives the result of a quoted-message resend sent by ResendClick. Errors are only logged. On
 * success mIsDeliveryStatusUpdateChat is set to true and the list is reloaded with
 * getAllData(true), whereas the delete and like callbacks pass false.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$ResendClick$ResendQuotedCallback
  implements Callback
{
  final GroupConvListFragment$GroupDialog$ResendClick clickListener;

  GroupConvListFragment$GroupDialog$ResendClick$ResendQuotedCallback(GroupConvListFragment$GroupDialog$ResendClick clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onError()
  {
    Log.d(GroupConvListFragment.TAG, "Error Send Message");
  }

  public void onSuccess()
  {
    Log.d(GroupConvListFragment.TAG, "Success Send Message");
    this.clickListener.groupDialog.convListFragment.mIsDeliveryStatusUpdateChat = true;
    this.clickListener.groupDialog.convListFragment.getAllData(true);
  }
}
