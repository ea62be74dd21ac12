package com.dornebex.fragment;

import android.support.v4.app.ListFragment;

import com.bradera.base.Callback$UserFetchGroupsCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Appends groups, then continues to the friend fetch.
 */
public class FriendListFragment$FetchGroupCb implements Callback$UserFetchGroupsCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FriendListFragment$FetchGroupCb(ListFragment listFragment)
  {
    this.mThisFragmentRef = new WeakReference(listFragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = (FriendListFragment)this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    // Appends rather than clears, so each call adds to whatever mGroupData already holds.
    fragment.mGroupData.addAll(list);
    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 3, GET:" + list.size());
    fragment.mBradera.userFetchFriends(new FriendListFragment$FetchFriendCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}
