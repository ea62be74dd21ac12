package com.dornebex.fragment;

import com.bradera.base.Callback$FetchCategoryCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stores the category list fetched at the end of the friend chain.
 */
public class FriendListFragment$FetchCategory implements Callback$FetchCategoryCallback
{
  /**
   * Weak, so a pending fetch does not keep the fragment alive; once it is collected the result is
   * dropped.
   */
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FriendListFragment$FetchCategory(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = (FriendListFragment)this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    // Refilled in place because the adapter shares this list.
    fragment.mCategories.clear();
    fragment.mCategories.addAll(list);
    Log.d(FriendListFragment.TAG, ">> CATOGORYLIST STEP 5, GET:" + list.size());
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}
