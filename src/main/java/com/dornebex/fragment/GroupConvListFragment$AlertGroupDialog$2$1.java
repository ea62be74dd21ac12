package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$AlertGroupDialog$2$1 implements Callback {
   final GroupConvListFragment$AlertGroupDialog$2 mListener;

   GroupConvListFragment$AlertGroupDialog$2$1(GroupConvListFragment$AlertGroupDialog$2 listener) {
      this.mListener = listener;
   }

   /**
    * Only logs, so the list stays as it was.
    */
   public void onError() {
      Log.d(GroupConvListFragment.TAG, "onError() groupDeleteSingleDiscuss");
   }

   /**
    * On success the delivery status flag is set, and all data is reloaded without the deleted
    * message.
    */
   public void onSuccess() {
      Log.d(GroupConvListFragment.TAG, "onSuccess() groupDeleteSingleDiscuss");
      this.mListener.mAlertDialog.mFragment.mIsDeliveryStatusUpdateChat = true;
      this.mListener.mAlertDialog.mFragment.getAllData(false);
   }
}
