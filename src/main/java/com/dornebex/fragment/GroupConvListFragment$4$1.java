package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Voice send callback. On success it reloads the data, closes the panel, resets the attachment to
 * plain and tracks the event.
 */
class GroupConvListFragment$4$1 implements Callback {
    final GroupConvListFragment$4 this$1;

    GroupConvListFragment$4$1(GroupConvListFragment$4 this$1) {
        this.this$1 = this$1;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Attached Voice GroupMessage");
        this.this$1.this$0.getAllData(true);
        this.this$1.this$0.mBottomBar.closeAttachAndEmoPanel();
        this.this$1.this$0.setAttachedData(1, "");
        if (this.this$1.this$0.getActivity() != null) {
            ((BraderaMainApp) this.this$1.this$0.getActivity().getApplication()).TrackEvent(6, 2, 14, this.this$1.this$0.mGroup.getGroupID());
        }
    }

    /**
     * On error the panel and the attachment stay as they are.
     */
    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Error Send Attached Voice GroupMessage!");
    }
}
