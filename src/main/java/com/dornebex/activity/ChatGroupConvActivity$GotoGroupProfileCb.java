package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;

import com.bradera.base.Callback$FetchGroupCallback;
import com.bradera.model.Group;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Opens the group profile screen once the group is fetched, holding the activity weakly so a
 * pending fetch does not keep a closed screen alive.
 */
class ChatGroupConvActivity$GotoGroupProfileCb implements Callback$FetchGroupCallback {
    private WeakReference mThisActivityRef;
    private int mPage = -1;
    final ChatGroupConvActivity chatActivity;

    public ChatGroupConvActivity$GotoGroupProfileCb(ChatGroupConvActivity activity, Activity parentActivity, int page) {
        this.chatActivity = activity;
        this.mThisActivityRef = new WeakReference(parentActivity);
        this.mPage = page;
    }

    public void onData(Group group, String errMsg) {
        ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
        // The activity has already been collected, so the result is dropped.
        if (parentActivity == null) {
            return;
        }

        // A null group starts nothing, and errMsg is not shown.
        if (group != null) {
            Intent intent = new Intent(parentActivity, ProfileGroupActivity.class);
            intent.putExtra("id", group.getGroupID());
            intent.putExtra("name", group.getName());
            intent.putExtra("notes", group.getNotes());
            intent.putExtra("owner", group.getOwner().getId());
            intent.putExtra("image", group.getImagePath());
            // mPage is passed through as "identity"; the result returns with request code 2.
            intent.putExtra("identity", this.mPage);
            this.chatActivity.startActivityForResult(intent, 2);
        }
    }

    public void onError() {
        Log.e(ChatGroupConvActivity.TAG, "Fail Go to group profile");
    }

    public void onSuccess() {
    }
}
