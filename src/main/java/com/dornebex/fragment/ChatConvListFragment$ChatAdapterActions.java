/*
 * Implements the adapter's action interface by delegating to the enclosing fragment. Friend
 * actions call mBradera with the current mUser id and a callback class from this package. The
 * getters expose the fragment's flags, and the list actions call into the fragment's jump and
 * loading methods. All state lives on the fragment; this class holds only the fragment reference.
 */
package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.util.Log;

class ChatConvListFragment$ChatAdapterActions implements ChatConvListFragment.ChatAdapterInterface {
   final ChatConvListFragment fragment;

   ChatConvListFragment$ChatAdapterActions(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void acceptFriendRequest() {
      Log.d(ChatConvListFragment.TAG, ":: acceptFriendRequest:" + this.fragment.mUser.getId());
      this.fragment.mBradera.userAcceptFriend(this.fragment.mUser.getId(), 0L, new ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback(this));
   }

   public void addFriend() {
      // The awaiting-acceptance flag, set by the acceptance-check callback, picks the path. True
      // resends the pending request; false sends a new one, whose success relaunches the activity.
      if(this.fragment.mIsOnWaitingAcceptance) {
         Log.d(ChatConvListFragment.TAG, ":: reAddFriend:" + this.fragment.mUser.getId());
         this.fragment.mBradera.userResendingReq(this.fragment.mUser.getId(), new ChatConvListFragment$ChatAdapterActions$ResendFriendRequestCallback(this));
      } else {
         Log.d(ChatConvListFragment.TAG, ":: addFriend:" + this.fragment.mUser.getId());
         this.fragment.mBradera.userRequestAddFriend(this.fragment.mUser.getId(), new ChatConvListFragment$ChatAdapterActions$AddFriendCallback(this));
      }

   }

   public void blockFriend() {
      // Only logs the user id; no service call is made here.
      Log.d(ChatConvListFragment.TAG, ":: blockFriend:" + this.fragment.mUser.getId());
   }

   public void declineFriend() {
      Log.d(ChatConvListFragment.TAG, ":: declineFriend:" + this.fragment.mUser.getId());
      this.fragment.mBradera.userDeclineFriend(this.fragment.mUser.getId(), new ChatConvListFragment$ChatAdapterActions$DeclineFriendCallback(this));
   }

   public User getFriend() {
      return this.fragment.mUser;
   }

   /**
    * Reads the sub_type extra from the host activity's intent. It returns 0 when the extra is
    * absent, or when getActivity() returns null because the fragment is detached.
    */
   public int getFriendSubType() {
      int subType;
      if(this.fragment.getActivity() == null) {
         subType = 0;
      } else {
         subType = this.fragment.getActivity().getIntent().getIntExtra("sub_type", 0);
      }

      return subType;
   }

   public boolean isNotFriend() {
      return this.fragment.mIsNotFriend;
   }

   public boolean isOfficial() {
      return this.fragment.mIsOfficial;
   }

   public boolean isOnAwaitingAcceptance() {
      return this.fragment.mIsOnWaitingAcceptance;
   }

   /**
    * Logs the quoted text before delegating, so message must be non-null.
    */
   public void jumpToQuoted(Message message) {
      Log.d(ChatConvListFragment.TAG, ":: jumpToQuoted:" + message.getText());
      this.fragment.doJumpToQuoted(message);
   }

   public void showMore() {
      Log.d(ChatConvListFragment.TAG, ":: showMore");
      // Passes true only as the third argument to getChatData, unlike the send callbacks, which
      // reload through getAllData(false, false).
      this.fragment.getChatData(false, false, true);
   }
}
