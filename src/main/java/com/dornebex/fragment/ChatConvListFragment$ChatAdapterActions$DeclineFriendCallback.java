/*
 * Callback for declining a friend request. On success it deletes the conversation with the shown
 * user, passing a null callback, and closes the host activity. On error it only logs.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChatAdapterActions$DeclineFriendCallback implements Callback {
   final ChatConvListFragment$ChatAdapterActions outer;

   ChatConvListFragment$ChatAdapterActions$DeclineFriendCallback(ChatConvListFragment$ChatAdapterActions outer) {
      this.outer = outer;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, "error");
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "decline friend success = " + this.outer.fragment.mUser.getId());
      this.outer.fragment.mBradera.chatDeleteConversation(this.outer.fragment.mUser.getId(), null);
      this.outer.fragment.getActivity().finish();
   }
}
