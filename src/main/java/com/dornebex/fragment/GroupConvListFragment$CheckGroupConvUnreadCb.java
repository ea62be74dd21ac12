package com.dornebex.fragment;

import com.bradera.base.Callback$FetchGroupCallback;
import com.bradera.model.Group;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Reloads the conversation when the server reports unread items. Holds the fragment weakly.
 */
class GroupConvListFragment$CheckGroupConvUnreadCb implements Callback$FetchGroupCallback {
   private WeakReference mThisFragmentRef;

   public GroupConvListFragment$CheckGroupConvUnreadCb(GroupConvListFragment fragment) {
      this.mThisFragmentRef = new WeakReference(fragment);
   }

   public void onData(Group group, String data) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else {
         if(group != null) {
            int haveUnreadItem = group.getHaveUnreadItem();
            int unreadMessagesCount = group.getUnreadMessagescount();
            Log.d(GroupConvListFragment.TAG, new StringBuilder().append("~~~CheckGroupCb:").append(haveUnreadItem).append(" ").append(unreadMessagesCount).toString());
            // Both the flag and the count must be positive. A null group or a zero in either does
            // nothing.
            if(haveUnreadItem > 0 && unreadMessagesCount > 0) {
               fragment.getAllData(false);
            }
         }

      }
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
