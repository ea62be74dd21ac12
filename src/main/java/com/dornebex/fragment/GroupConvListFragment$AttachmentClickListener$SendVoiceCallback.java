package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Voice send callback. On success it reloads the data, closes the panel, resets the attachment to
 * plain and tracks the event.
 */
class GroupConvListFragment$AttachmentClickListener$SendVoiceCallback implements Callback {
    final GroupConvListFragment$AttachmentClickListener mListener;

    GroupConvListFragment$AttachmentClickListener$SendVoiceCallback(GroupConvListFragment$AttachmentClickListener listener) {
        this.mListener = listener;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Attached Voice GroupMessage");
        this.mListener.mFragment.getAllData(true);
        this.mListener.mFragment.mBottomBar.closeAttachAndEmoPanel();
        this.mListener.mFragment.setAttachedData(1, "");
        if (this.mListener.mFragment.getActivity() != null) {
            ((BraderaMainApp) this.mListener.mFragment.getActivity().getApplication()).TrackEvent(6, 2, 14, this.mListener.mFragment.mGroup.getGroupID());
        }
    }

    /**
     * On error the panel and the attachment stay as they are.
     */
    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Error Send Attached Voice GroupMessage!");
    }
}
