package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$3$1 implements Callback {
   final ChatConvListFragment$3 outer;

   ChatConvListFragment$3$1(ChatConvListFragment$3 outer) {
      this.outer = outer;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, "userResendingReq error");
   }

   public void onSuccess() {
      AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getString(2131624859));
   }
}
