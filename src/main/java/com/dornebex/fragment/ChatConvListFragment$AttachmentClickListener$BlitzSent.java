package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;

/**
 * Send callback. Success reloads data, then tracks an event, which needs an attached activity
 * because getActivity() is null once detached.
 */
class ChatConvListFragment$AttachmentClickListener$BlitzSent implements Callback {
    final ChatConvListFragment$AttachmentClickListener attachmentListener;

    ChatConvListFragment$AttachmentClickListener$BlitzSent(ChatConvListFragment$AttachmentClickListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    public void onSuccess() {
        this.attachmentListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.attachmentListener.fragment.getAllData(false, false);
        if (this.attachmentListener.fragment.getActivity() != null) {
            ((BraderaMainApp) this.attachmentListener.fragment.getActivity().getApplication()).TrackEvent(5, 1, 5, this.attachmentListener.fragment.mUser.getId());
        }
    }

    public void onError() {
    }
}
