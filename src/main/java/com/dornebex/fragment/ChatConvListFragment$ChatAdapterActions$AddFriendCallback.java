/*
 * Callback for a new friend request made from the chat adapter. A failure is only logged. A
 * success shows a toast, then restarts the host activity with its intent marked non-official and
 * sub type 0.
 */
package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChatAdapterActions$AddFriendCallback implements Callback {
   final ChatConvListFragment$ChatAdapterActions outer;

   ChatConvListFragment$ChatAdapterActions$AddFriendCallback(ChatConvListFragment$ChatAdapterActions outer) {
      this.outer = outer;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, "Error add friend");
   }

   public void onSuccess() {
      // The toast text comes from a string resource in the host activity's context.
      AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getString(2131624342));
      Intent intent = this.outer.fragment.getActivity().getIntent();
      intent.putExtra("isofficial", false);
      intent.putExtra("sub_type", 0);
      // finish followed by startActivity with the same changed intent relaunches the screen, so
      // the new extras take effect.
      this.outer.fragment.getActivity().finish();
      this.outer.fragment.getActivity().startActivity(intent);
   }
}
