package com.dornebex.activity;

import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * The first activity is held strongly and receives the fetch. The second is held weakly and only
 * checked for presence.
 */
class ProfileFriendActivity$CheckCommentUnreadCb
        implements Callback$FetchFriendCallback
{
    public ProfileFriendActivity$CheckCommentUnreadCb(ProfileFriendActivity paramProfileFriendActivity, ProfileFriendActivity paramProfileFriendActivity2)
    {
        profileActivity = paramProfileFriendActivity;
        mThisActivityRef = new WeakReference<>(paramProfileFriendActivity2);
    }

    public void onData(User paramUserModel, String paramString)
    {

        // Returns when the weakly held activity is gone. A null user does nothing. Comments are
        // refetched only when isUserHasActivity is true.
        ProfileFriendActivity localFriendActivity = (ProfileFriendActivity)mThisActivityRef.get();
        if (localFriendActivity == null) {
            return;
        }else if(paramUserModel != null){

            boolean local = paramUserModel.isUserHasActivity();
            Log.d(ProfileFriendActivity.TAG, "~~~CheckCommentUnreadCb:" + local);
            if (local)
            {
                profileActivity.fetchFriendStatusComment();

            }

        }
    }

    public void onError() {

    }

    public void onSuccess() {

    }

    final ProfileFriendActivity profileActivity;
    private WeakReference<ProfileFriendActivity> mThisActivityRef;
}
