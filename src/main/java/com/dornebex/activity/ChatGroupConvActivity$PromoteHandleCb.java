package com.dornebex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dornebex.dialog.NicProfileDialog;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Like GotoUserProfileCb, but the not-friend dialog is filled from the incomplete user passed in,
 * not from the callback.
 */
class ChatGroupConvActivity$PromoteHandleCb implements Callback$FetchFriendCallback {
    private WeakReference mThisActivityRef;
    private User mIncompleteUser = null;
    final ChatGroupConvActivity chatActivity;

    public ChatGroupConvActivity$PromoteHandleCb(ChatGroupConvActivity activity, Activity parentActivity, User incompleteUser) {
        this.chatActivity = activity;
        this.mThisActivityRef = new WeakReference(parentActivity);
        this.mIncompleteUser = incompleteUser;
    }

    /**
     * The string argument is only logged here.
     */
    public void onData(User user, String errMsg) {
        ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
        if (parentActivity == null) {
            return;
        }

        if (user != null) {
            Log.d(ChatGroupConvActivity.TAG, "Friend: " + errMsg);
            this.chatActivity.gotoProfile(user);
        } else {
            // mIncompleteUser must be non-null when the user is not a friend; its name and id fill
            // the dialog.
            Log.d(ChatGroupConvActivity.TAG, "Not friend " + this.mIncompleteUser.getName() + " " + this.mIncompleteUser.getNicName());
            Bundle bundle = new Bundle();
            bundle.putString("name", this.mIncompleteUser.getName());
            bundle.putString("id", this.mIncompleteUser.getId());
            Log.d(ChatGroupConvActivity.TAG, "username " + this.mIncompleteUser.getNicName());
            NicProfileDialog nicFrag = NicProfileDialog.newInstance(bundle, this.chatActivity.getSupportFragmentManager());
            // The dialog is tagged with the activity TAG.
            nicFrag.show(this.chatActivity.getSupportFragmentManager(), ChatGroupConvActivity.TAG);
        }

    }

    public void onError() {
        Log.e(ChatGroupConvActivity.TAG, "Fail promote handle");
    }

    public void onSuccess() {
    }
}
