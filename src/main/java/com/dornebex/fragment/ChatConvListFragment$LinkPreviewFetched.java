/*
 * Applies a fetched link preview to the fragment's mLinkPreview view and refreshes the list
 * adapter. Results that arrive with no activity, no draft text or an empty title are dropped.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.util.Log;

class ChatConvListFragment$LinkPreviewFetched implements Callback.FetchLinkPreviewCallback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$LinkPreviewFetched(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onData(LinkPreview preview) {
        Log.d(ChatConvListFragment.TAG, "onData:" + preview.getLinkTitle() + " " + preview.getLinkAuthor() + " " + preview.getLinkThumbURI());
        // A result that arrives after the fragment has lost its activity is only logged.
        if (this.fragment.getActivity() == null) {
            Log.d(ChatConvListFragment.TAG, "getLinkPreview UI NOT Exists RETURN WAE!!!");
        } else {
            // Nothing is shown when the bottom bar holds null or empty text, as when the draft was
            // cleared before the fetch returned.
            String chatMessage = this.fragment.mBottomBar.getChatMessage();
            if (chatMessage == null) {
                return;
            }

            if (chatMessage.isEmpty()) {
                return;
            }

            // A preview with an empty title is ignored. Otherwise showPreview gets true only when
            // mCurrentMessageType is 1, and false for any other type.
            if (!preview.getLinkTitle().isEmpty()) {
                if(this.fragment.mCurrentMessageType == 1) {
                    this.fragment.mLinkPreview.setContent(preview);
                    this.fragment.mLinkPreview.showPreview(true);
                } else {
                    this.fragment.mLinkPreview.setContent(preview);
                    this.fragment.mLinkPreview.showPreview(false);
                }

                this.fragment.mAdapter.notifyDataSetChanged();
            }

        }
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
