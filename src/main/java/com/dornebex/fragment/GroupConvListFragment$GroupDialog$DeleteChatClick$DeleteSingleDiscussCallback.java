/*
 * Receives the result of the single-message delete sent by DeleteChatClick. An error is only
 * logged. On success the fragment's mIsDeliveryStatusUpdateChat flag is set to true and then
 * getAllData(false) reloads the list, which is the same false argument the like callback passes.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$DeleteChatClick$DeleteSingleDiscussCallback
  implements Callback
{
  final GroupConvListFragment$GroupDialog$DeleteChatClick clickListener;

  GroupConvListFragment$GroupDialog$DeleteChatClick$DeleteSingleDiscussCallback(GroupConvListFragment$GroupDialog$DeleteChatClick clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onError()
  {
    Log.d(GroupConvListFragment.TAG, "onError() groupDeleteSingleDiscuss");
  }

  public void onSuccess()
  {
    Log.d(GroupConvListFragment.TAG, "onSuccess() groupDeleteSingleDiscuss");
    this.clickListener.groupDialog.convListFragment.mIsDeliveryStatusUpdateChat = true;
    this.clickListener.groupDialog.convListFragment.getAllData(false);
  }
}
