package com.dornebex.fragment;

import com.bradera.base.Callback$FetchStringObjectCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Restores a saved draft into the bottom bar. The fragment is held weakly, so a late answer does
 * nothing once the fragment is collected or the bar is gone.
 */
class GroupConvListFragment$CheckDraftCb implements Callback$FetchStringObjectCallback {
   final GroupConvListFragment mOuterFragment;
   private WeakReference mThisFragmentRef;

   public GroupConvListFragment$CheckDraftCb(GroupConvListFragment outerFragment, GroupConvListFragment fragment) {
      this.mOuterFragment = outerFragment;
      this.mThisFragmentRef = new WeakReference(fragment);
   }

   public void onData(String draft) {
      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("onData():").append(draft).toString());
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else if(fragment.mBottomBar == null) {
         return;
      } else {
         fragment.mBottomBar.setChatMessage(draft);
      }
   }

   public void onError() {
      Log.d(GroupConvListFragment.TAG, "onError() CheckDraftCb");
   }

   /**
    * Only logs; the draft arrives through onData.
    */
   public void onSuccess() {
      Log.d(GroupConvListFragment.TAG, "onSuccess() CheckDraftCb");
   }
}
