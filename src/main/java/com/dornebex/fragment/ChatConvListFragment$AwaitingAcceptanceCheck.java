/*
 * Callback that records on the fragment whether the shown user is awaiting friend acceptance.
 * onError clears mIsOnWaitingAcceptance; onSuccess sets it and refreshes the list adapter.
 * ChatAdapterActions.addFriend reads this flag to choose between a resend and a new request.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$AwaitingAcceptanceCheck implements Callback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$AwaitingAcceptanceCheck(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, ".. NO awaiting acceptance: " + this.fragment.mUser.getId());
      this.fragment.mIsOnWaitingAcceptance = false;
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "... IN awaiting acceptance: " + this.fragment.mUser.getId());
      this.fragment.mIsOnWaitingAcceptance = true;
      // Only the success path redraws the adapter; the error path changes the flag without a
      // refresh.
      this.fragment.mAdapter.notifyDataSetChanged();
   }
}
