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
        this.attachmentListener.convFragment.mIsDeliveryStatusUpdateChat = true;
        this.attachmentListener.convFragment.getAllData(false, false);
        if (this.attachmentListener.convFragment.getActivity() != null) {
            ((BraderaMainApp) this.attachmentListener.convFragment.getActivity().getApplication()).TrackEvent(5, 1, 5, this.attachmentListener.convFragment.mUser.getId());
        }
    }

    public void onError() {
    }
}
