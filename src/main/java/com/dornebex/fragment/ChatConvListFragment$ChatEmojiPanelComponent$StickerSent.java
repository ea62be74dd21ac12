package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a sticker send. The tracking call needs an attached activity, because getActivity()
 * returns null once the fragment is detached.
 */
class ChatConvListFragment$ChatEmojiPanelComponent$StickerSent implements Callback {
    final ChatConvListFragment$ChatEmojiPanelComponent sendListener;

    ChatConvListFragment$ChatEmojiPanelComponent$StickerSent(ChatConvListFragment$ChatEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Sticker sendStickerMsg");
        this.sendListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.sendListener.fragment.getAllData(false, false);
        if (this.sendListener.fragment.getActivity() != null) {
            ((BraderaMainApp) this.sendListener.fragment.getActivity().getApplication()).TrackEvent(5, 1, 2, this.sendListener.fragment.mUser.getId());
        }
    }

    public void onError() {
    }
}
