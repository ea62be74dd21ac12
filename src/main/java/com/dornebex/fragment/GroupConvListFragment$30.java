package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Send callback that keeps the file path only for logging. Success reloads the conversation data;
 * an error is only logged.
 */
class GroupConvListFragment$30 implements Callback {
    final GroupConvListFragment this$0;
    final String val$path;

    GroupConvListFragment$30(GroupConvListFragment this$0, String str) {
        this.this$0 = this$0;
        this.val$path = str;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Attached GroupMessage:" + this.val$path);
        this.this$0.getAllData(false, true);
    }

    /**
     * There is no retry and no user feedback here.
     */
    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Error Send Attached GroupMessage");
    }
}
