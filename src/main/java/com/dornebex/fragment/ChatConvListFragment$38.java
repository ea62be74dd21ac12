package com.dornebex.fragment;

import com.bradera.base.Callback;

class ChatConvListFragment$38 implements Callback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$38(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
