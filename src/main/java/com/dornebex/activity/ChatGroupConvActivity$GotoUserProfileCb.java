package com.dornebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dornebex.dialog.NicProfileDialog;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * After a friend lookup, opens the full profile for a friend or a NicProfileDialog for anyone
 * else.
 */
class ChatGroupConvActivity$GotoUserProfileCb implements Callback$FetchFriendCallback {
    private WeakReference mThisActivityRef;
    private User mIncompleteUser = null;
    final ChatGroupConvActivity chatActivity;

    public ChatGroupConvActivity$GotoUserProfileCb(ChatGroupConvActivity activity, Activity parentActivity, User incompleteUser) {
        this.chatActivity = activity;
        this.mThisActivityRef = new WeakReference(parentActivity);
        this.mIncompleteUser = incompleteUser;
    }

    /**
     * Same as the three-argument constructor; the boolean is not stored.
     */
    public ChatGroupConvActivity$GotoUserProfileCb(ChatGroupConvActivity activity, Activity parentActivity, User incompleteUser, boolean dummy) {
        this.chatActivity = activity;
        this.mThisActivityRef = new WeakReference(parentActivity);
        this.mIncompleteUser = incompleteUser;
    }

    public void onData(User user, String userid) {
        ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
        if (parentActivity == null) {
            return;
        }

        // A null user means the id is not a friend; userid still identifies whom to show.
        if (user != null) {
            Log.d(ChatGroupConvActivity.TAG, "FRIEND: " + userid + " " + user.getName() + " " + user.getNicName());
            parentActivity.gotoProfile(user);
        } else {
            Log.d(ChatGroupConvActivity.TAG, "NOT A FRIEND: " + userid);
            Bundle bundle = new Bundle();
            bundle.putString("id", userid);
            // Identity 62 or the "notfriend" extra marks the dialog with "room". getExtras() must
            // be non-null, as it is read without a check.
            if (this.chatActivity.mIntent.getExtras().getInt("identity") == 62 || this.chatActivity.mIntent.getExtras().getBoolean("notfriend")) {
                bundle.putBoolean("room", true);
            }

            FragmentManager fm = this.chatActivity.getSupportFragmentManager();
            NicProfileDialog dialogFrag = NicProfileDialog.newInstance(bundle, fm);
            dialogFrag.show(fm, "tag");
        }

    }

    public void onError() {
        Log.e(ChatGroupConvActivity.TAG, "Fail Go to user profile");
    }

    public void onSuccess() {
    }
}
