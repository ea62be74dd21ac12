package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.util.Log;

class ProfileFriendActivity$11 implements Callback.FetchLinkPreviewCallback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$11(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(LinkPreview obj) {
        Log.d(ProfileFriendActivity.TAG, "onData:" + obj.getLinkTitle() + " " + obj.getLinkAuthor() + " " + obj.getLinkThumbURI());
        String msg = this.this$0.mChatBar.getChatMessage();
        // The preview is applied only while the chat bar still holds text and the title is
        // non-empty, so a late result for a cleared draft is dropped.
        if (msg != null && !msg.isEmpty() && !obj.getLinkTitle().isEmpty()) {
            this.this$0.mLinkPreview.setContent(obj);
            this.this$0.mAdapter.notifyDataSetChanged();
        }
    }
}
