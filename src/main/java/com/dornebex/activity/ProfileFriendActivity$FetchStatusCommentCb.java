package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$FetchStatusComment;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class ProfileFriendActivity$FetchStatusCommentCb implements Callback$FetchStatusComment
{
  private WeakReference mThisActivityRef;
  
  public ProfileFriendActivity$FetchStatusCommentCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  /**
   * comments must be non-null, as its size is logged before anything else.
   */
  public void onData(List comments)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("~~~FetchStatusCommentCb:");
    builder.append(comments.size());
    Log.d(ProfileFriendActivity.TAG, builder.toString());
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    ((Profile)activity.mItems.get(0)).setCommentCount(comments.size());
    // whether the current user has commented on this status
    Iterator iterator = comments.iterator();
    // One flag for the whole status. Every comment row gets the same value, not a per-comment one.
    boolean meCommented = false;
    while (iterator.hasNext()) {
      if (((Comment)iterator.next()).getSender().getId().equals(CatfishService.getUserPIN()))
      {
        meCommented = true;
        break;
      }
    }
    // Old comment rows are removed first, so a repeat fetch doesn't duplicate them.
    activity.clearCurrentComments();
    // An empty result still adds one placeholder row below the profile.
    if (comments.size() == 0)
    {
      Profile profile = new Profile();
      profile.setListItemType(10);
      activity.mItems.add(profile);
    }
    else
    {
      int size = comments.size();
      for (int i = 0; i < size; i++)
      {
        Profile profile = new Profile();
        profile.setMeCommentThisStatus(meCommented);
        profile.setListItemType(9);
        profile.setComment((Comment)comments.get(i));
        activity.mItems.add(profile);
      }
    }
    activity.mAdapter.notifyDataSetChanged();
    if (activity.mbFirstEnter) {
      activity.mbFirstEnter = false;
    }
    // One-shot: cleared after scrolling once.
    if (activity.mScrollLastComment)
    {
      activity.scrollToBottomHandler();
      activity.mScrollLastComment = false;
    }
    // Not cleared here, so every later fetch scrolls again and reopens the chat bar.
    if (activity.mIsFromButtonComment)
    {
      Log.d("ZEPHYR", "active");
      activity.scrollToBottomHandler();
      activity.showChatBarFromBtnComment();
    }
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}
