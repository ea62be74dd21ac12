package com.dornebex.fragment;

import com.bradera.base.Callback$FetchGroupMessagesWithLimitCallback;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads older messages for a quote jump. Data and error both release the "jumpToQuoted_<groupId>"
 * lock so a later jump can start.
 */
public class GroupConvListFragment$FetchMessagesQuoted implements Callback$FetchGroupMessagesWithLimitCallback {
   long mSequenceQuoted = 0L;
   private WeakReference mThisFragmentRef;

   public GroupConvListFragment$FetchMessagesQuoted(GroupConvListFragment fragment, long sequenceQuoted) {
      this.mThisFragmentRef = new WeakReference(fragment);
      this.mSequenceQuoted = sequenceQuoted;
   }

   public void onData(List messages) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
      } else {
         Log.d(GroupConvListFragment.TAG, new StringBuilder().append(">>>> FETCH_MESSAGE_QUOTED_CB size:").append(messages.size()).toString());
         // Fetched messages go before those already loaded, and the adapter is told right after.
         fragment.mMessages.addAll(0, messages);
         fragment.mAdapter.notifyDataSetChanged();
         StringBuilder lockKey = (new StringBuilder()).append("jumpToQuoted_");
         // For group 42 the key is "jumpToQuoted_42", the same one released in onError.
         String groupId = fragment.mGroup.getGroupID() + "";
         ObjectLockManager.releaseLockKey(lockKey.append(groupId).toString());
         // The 100 ms delay gives the list time to lay out the new rows before jumping.
         GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment$FetchMessagesQuoted$1(this, fragment), 100L);
      }
   }

   public void onError() {
      Log.d(GroupConvListFragment.TAG, "FetchMessagesQuoted onError");
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
      } else {
         StringBuilder lockKey = (new StringBuilder()).append("jumpToQuoted_");
         String groupId = fragment.mGroup.getGroupID() + "";
         ObjectLockManager.releaseLockKey(lockKey.append(groupId).toString());
      }
   }

   public void onSuccess() {
   }
}
