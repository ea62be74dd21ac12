/*
 * Callback for resending a pending friend request. A success shows a toast from a string resource,
 * and an error is only logged. Neither result changes fragment state.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChatAdapterActions$ResendFriendRequestCallback implements Callback {
   final ChatConvListFragment$ChatAdapterActions outer;

   ChatConvListFragment$ChatAdapterActions$ResendFriendRequestCallback(ChatConvListFragment$ChatAdapterActions outer) {
      this.outer = outer;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, "userResendingReq error");
   }

   public void onSuccess() {
      AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getString(2131624859));
   }
}
