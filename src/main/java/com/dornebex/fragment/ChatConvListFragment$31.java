package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$31 implements Callback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$31(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, ".. NO awaiting acceptance: " + this.fragment.mUser.getId());
      this.fragment.mIsOnWaitingAcceptance = false;
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "... IN awaiting acceptance: " + this.fragment.mUser.getId());
      this.fragment.mIsOnWaitingAcceptance = true;
      this.fragment.mAdapter.notifyDataSetChanged();
   }
}
