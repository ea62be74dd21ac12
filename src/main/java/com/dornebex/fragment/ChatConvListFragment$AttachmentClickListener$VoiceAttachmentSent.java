package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a voice attachment. Unlike the other send callbacks here, success also closes the
 * panel and resets attached data, so both remain as they are on error.
 */
class ChatConvListFragment$AttachmentClickListener$VoiceAttachmentSent implements Callback {
    final ChatConvListFragment$AttachmentClickListener attachmentListener;

    ChatConvListFragment$AttachmentClickListener$VoiceAttachmentSent(ChatConvListFragment$AttachmentClickListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Attached Voice Message");
        this.attachmentListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.attachmentListener.fragment.getAllData(false, false);
        this.attachmentListener.fragment.mBottomBar.closeAttachAndEmoPanel();
        this.attachmentListener.fragment.setAttachedData(1, "");
        if (this.attachmentListener.fragment.getActivity() != null) {
            ((BraderaMainApp) this.attachmentListener.fragment.getActivity().getApplication()).TrackEvent(5, 1, 4, this.attachmentListener.fragment.mUser.getId());
        }
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Voice Message!");
    }
}
