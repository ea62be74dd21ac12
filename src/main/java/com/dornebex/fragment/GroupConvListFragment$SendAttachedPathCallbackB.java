/*
 * Completion callback for one attached group send; its path is used only in the success log line.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$SendAttachedPathCallbackB implements Callback {
    final GroupConvListFragment mFragment;
    final String path;

    GroupConvListFragment$SendAttachedPathCallbackB(GroupConvListFragment fragment, String path) {
        this.mFragment = fragment;
        this.path = path;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Attached GroupMessage:" + this.path);
        // A successful send refreshes the fragment through getAllData(false, true).
        this.mFragment.getAllData(false, true);
    }

    public void onError() {
        // A failure is only logged; nothing is retried and no fragment state changes.
        Log.d(GroupConvListFragment.TAG, "Error Send Attached GroupMessage");
    }
}
