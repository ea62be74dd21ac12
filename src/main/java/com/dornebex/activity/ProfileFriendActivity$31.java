package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.model.Profile;
import com.bradera.util.Log;

class ProfileFriendActivity$31 implements Callback.FetchLinkPreviewCallback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$31(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(LinkPreview obj) {
        // Item 0 is assumed to be the Profile header. With an empty list the preview is discarded.
        // The row's type is changed to 14 before redrawing.
        if (this.this$0.mItems.size() > 0) {
            Log.d(ProfileFriendActivity.TAG, "onData:" + obj.getLinkTitle() + " " + obj.getLinkThumbURI());
            ((Profile) this.this$0.mItems.get(0)).setLinkPreview(obj);
            ((Profile) this.this$0.mItems.get(0)).setListItemType(14);
            this.this$0.mAdapter.notifyDataSetChanged();
        }
    }
}
