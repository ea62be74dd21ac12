/*
 * Handles the result of the admin single-discussion delete. A failure is only logged. On success
 * the callback reaches the fragment through the click listener's dialog, sets its delivery-status
 * flag and reloads all data.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$AlertGroupDialog$AdminDeleteClick$DeleteSingleDiscussCallback implements Callback {
   final GroupConvListFragment$AlertGroupDialog$AdminDeleteClick mListener;

   GroupConvListFragment$AlertGroupDialog$AdminDeleteClick$DeleteSingleDiscussCallback(GroupConvListFragment$AlertGroupDialog$AdminDeleteClick listener) {
      this.mListener = listener;
   }

   public void onError() {
      Log.d(GroupConvListFragment.TAG, "onError() groupDeleteSingleDiscuss");
   }

   public void onSuccess() {
      Log.d(GroupConvListFragment.TAG, "onSuccess() groupDeleteSingleDiscuss");
      this.mListener.mAlertDialog.mFragment.mIsDeliveryStatusUpdateChat = true;
      this.mListener.mAlertDialog.mFragment.getAllData(false);
   }
}
