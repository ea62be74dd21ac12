package com.dornebex.fragment;

import com.bradera.base.Callback$FetchObjectDoubleCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Parses recommendation data, restarts the header cycle and then fetches friends.
 */
public class FriendListFragment$FetchFriendRecommendationsCb implements Callback$FetchObjectDoubleCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FriendListFragment$FetchFriendRecommendationsCb(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(Object nicknameData, Object nameData)
  {
    FriendListFragment fragment = (FriendListFragment)this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    String nicknames = (String)nicknameData;
    String names = (String)nameData;
    // Either string missing or empty clears the recommendation header.
    if ((nicknames == null) || (nicknames.isEmpty()) || (names == null) || (names.isEmpty()))
    {
      fragment.mRecommNic = null;
      fragment.mRecommName = null;
      fragment.mAdapter.setRecommendationTitleString(null, 0, null);
      Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 2, GET: DATA STRING KOSONG");
    }
    else {
      // Nicknames arrive comma-separated.
      fragment.mRecommNic = nicknames.split(",");
      // Drops the two trailing characters, e.g. "Ann, Bo, " becomes "Ann, Bo".
      fragment.mRecommName = names.substring(0, -2 + names.length());

      if ( fragment.mRecommNic.length == 1 ) {
        fragment.mAdapter.setRecommendationTitleString(fragment.mRecommNic[0], fragment.mRecommNic.length, fragment.mRecommName);
      }
      else if ( fragment.mRecommNic.length <= 1 ) {
        fragment.mAdapter.setRecommendationTitleString(null, 0, null);
      } else {
        // Keeps the current rotation position if it is still in range, so a reload does not jump
        // back to the first nickname.
        if ( fragment.mRecommFlickCount >= fragment.mRecommNic.length )
          fragment.mRecommFlickCount = 0;

        fragment.mAdapter.setRecommendationTitleString(fragment.mRecommNic[fragment.mRecommFlickCount], fragment.mRecommNic.length, fragment.mRecommName);
      }

      Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 2, GET:" + fragment.mRecommNic.length);
    }

    // Restarts the cycle on every load; the previous handler's ticks are removed first.
    fragment.initPPFlicker();

    // Cleared before the fetch so FetchFriendCb refills an empty list.
    fragment.mFriendData.clear();
    fragment.mBradera.userFetchFriends(new FriendListFragment$FetchFriendCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}
