package com.dornebex.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback$FetchNotificationCallback;
import com.bradera.base.Constant$FriendsType;
import com.bradera.model.Notification;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Loads pending invitations and sets the invitation header and badge, then continues to the
 * recommendation fetch.
 */
public class FriendListFragment$FetchNotificationRequestCb implements
  Callback$FetchNotificationCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FriendListFragment$FetchNotificationRequestCb(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = (FriendListFragment)this.mThisFragmentRef.get();
    if (fragment == null) return;

    fragment.mIncomingNotices.clear();
    fragment.mIncomingNotices.addAll(list);
    // Sorted with the timestamp comparator, so index 0 is the invitation shown first.
    Collections.sort(fragment.mIncomingNotices, fragment.mComparator);

    if (fragment.mIncomingNotices.size() > 0)
    {
      String names = "";
      Iterator iterator = fragment.mIncomingNotices.iterator();
      
      while(iterator.hasNext()) {
        
        Notification notification = (Notification)iterator.next();
        Log.d(FriendListFragment.TAG, "> TYPE:" + notification.getType() + " " + notification.getName());
        // Every entry adds ", ", so for a non-empty list this is never empty.
        names = names + notification.getName() + ", ";
      }
      if (names.length() > 0)
      {
        // Drops the trailing separator, e.g. "Ann, Bo, " becomes "Ann, Bo".
        names = names.substring(0, -2 + names.length());
        // Only set when invitations exist. An empty list leaves the previous value.
        fragment.mInvitName = names;
      }
      Constant$FriendsType type =((Notification) fragment.mIncomingNotices.get(0)).getType();
      String photoURI = null;
      if ( type ==Constant$FriendsType.FRIEND ) photoURI = ((Notification) fragment.mIncomingNotices.get(0)).getID();
      else {
        photoURI = (String) ((Notification) fragment.mIncomingNotices.get(0)).getParams().get("imageThumbURI");
        if (photoURI == null || photoURI.isEmpty()) photoURI = (String) ((Notification) fragment.mIncomingNotices.get(0)).getParams().get("imagePath");
        if (photoURI != null && photoURI.startsWith("file://")) photoURI = photoURI.replace("file://", "");
      }
      fragment.mAdapter.setInvitationTitleString(photoURI, list.size(), names, type);
      
      SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
      boolean hasNewInv = CatfishService.getCatfishPreferences().getBoolean("has_new_inv", false);
      int invCount = preference.getInt("inv_count", 0);
      int listSize = list.size();
      // Saves the current count synchronously so the next comparison uses it.
      preference.edit().putInt("inv_count", listSize).commit();
      // The badge updates when the service flag is set or the count grew, e.g. stored 2 and now 3.
      // Stored 3 and now 1 does not update it unless the flag is set.
      if ( hasNewInv || listSize > invCount )
        ((AlbusMainActivity) fragment.getActivity()).updateNotifFriend(listSize);
    } else {
      fragment.mAdapter.setInvitationTitleString(null, 0, null, Constant$FriendsType.FRIEND);
    }

    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 1, GET:" + list.size());
    // Chains into the recommendation fetch, which leads on to friends and categories.
    fragment.mBradera.syncGetRecomendationNameList(new FriendListFragment$FetchFriendRecommendationsCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}
