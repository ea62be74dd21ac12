package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.CommentActivity;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Opens CommentActivity for the user returned by a friend fetch. onData reads only the weakly held
 * fragment, not commentFragment.
 */
class CommentFragment$GotoUserProfileCb implements Callback.FetchFriendCallback
{
    private WeakReference mThisFragRef;
    final CommentFragment commentFragment;

    public CommentFragment$GotoUserProfileCb(CommentFragment fragment, CommentFragment f)
    {
        super();
        commentFragment = fragment;
        mThisFragRef = new WeakReference(f);
    }

    public void onData(User user, String data)
    {
        CommentFragment f;
        f = (CommentFragment) mThisFragRef.get();

        if (f == null) {
            return;
        }

        // A null user opens nothing and shows no message.
        if(user != null) {

            Log.d(CommentFragment.TAG, "FRIEND: " + data);
            Intent i = new Intent(f.getActivity(), CommentActivity.class);

            // These keys and values are read back by CommentActivity and must match what it
            // expects.
            i.putExtra("page", 33);
            i.putExtra("name", user.getName()); //poster name
            i.putExtra("status", user.getStatus());
            i.putExtra("date", user.getStatusdate());
            i.putExtra("id", user.getId());
            i.putExtra("status_seq", user.getStatusSequence());
            i.putExtra("status_like", user.getStatusLike());
            i.putExtra("me_like_status", user.isMeLikeThisStatus());
            i.putExtra("identity", 11);

            // CLEAR_TOP closes any activities above an existing CommentActivity in the task and
            // delivers this intent to it.
            f.getActivity().startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    public void onSuccess() {

    }

    public void onError() {
        Log.e(CommentFragment.TAG, "Fail Go to user profile");

    }


}
