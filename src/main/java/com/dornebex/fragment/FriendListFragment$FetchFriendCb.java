package com.dornebex.fragment;

import android.support.v4.app.ListFragment;

import com.bradera.base.Callback$UserFetchFriendsCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stores the friend list, then decides whether the empty-state panel shows.
 */
public class FriendListFragment$FetchFriendCb implements Callback$UserFetchFriendsCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FriendListFragment$FetchFriendCb(ListFragment listFragment)
  {
    this.mThisFragmentRef = new WeakReference(listFragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = (FriendListFragment)this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    fragment.mFriendData.clear();
    fragment.mFriendData.addAll(list);
    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 4, GET:" + list.size());
    // The empty state shows only with no friends, no recommendations and no invitations.
    boolean dfView = true;
    if ( fragment.mFriendData.size() > 0 ) dfView = false;
    if ( fragment.mRecommNic != null && fragment.mRecommNic.length > 0 ) dfView = false;
    if ( fragment.mIncomingNotices.size() > 0 ) dfView = false;
    fragment.setDfView ( dfView );

    // Skipped mid-scroll; later loads repaint.
    if ( !fragment.mIsRecyclerViewScrolling ) fragment.mAdapter.refresh();
    fragment.additionalLoadDataDoneOperation();
    
    // Categories come last in the chain.
    fragment.mBradera.FetchCategory(new FriendListFragment$FetchCategory(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}
