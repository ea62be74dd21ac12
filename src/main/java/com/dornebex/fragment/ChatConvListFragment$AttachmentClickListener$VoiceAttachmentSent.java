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
        this.attachmentListener.convFragment.mIsDeliveryStatusUpdateChat = true;
        this.attachmentListener.convFragment.getAllData(false, false);
        this.attachmentListener.convFragment.mBottomBar.closeAttachAndEmoPanel();
        this.attachmentListener.convFragment.setAttachedData(1, "");
        if (this.attachmentListener.convFragment.getActivity() != null) {
            ((BraderaMainApp) this.attachmentListener.convFragment.getActivity().getApplication()).TrackEvent(5, 1, 4, this.attachmentListener.convFragment.mUser.getId());
        }
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Voice Message!");
    }
}
