/*
 * Receives the result of a like request sent by LikeClick. Errors are only logged. On success it
 * logs the requested state, which is the inverse of meLikeThis, then sets
 * mIsDeliveryStatusUpdateChat to true and reloads the list with getAllData(false).
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$LikeClick$LikeConferenceCallback
  implements Callback
{
  final GroupConvListFragment$GroupDialog$LikeClick clickListener;

  GroupConvListFragment$GroupDialog$LikeClick$LikeConferenceCallback(GroupConvListFragment$GroupDialog$LikeClick clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onError()
  {
    Log.d(GroupConvListFragment.TAG, "onError Like");
  }

  public void onSuccess()
  {
    Log.d(GroupConvListFragment.TAG, "onSuccess Like:" + !this.clickListener.meLikeThis);
    this.clickListener.groupDialog.convListFragment.mIsDeliveryStatusUpdateChat = true;
    this.clickListener.groupDialog.convListFragment.getAllData(false);
  }
}
