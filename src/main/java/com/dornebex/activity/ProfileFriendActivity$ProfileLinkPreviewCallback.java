/*
 * Receives a link preview for the friend's profile status. It stores the preview on the first list
 * item, which is cast to Profile, and changes that row's item type so the adapter redraws it.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.model.Profile;
import com.bradera.util.Log;

class ProfileFriendActivity$ProfileLinkPreviewCallback implements Callback.FetchLinkPreviewCallback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ProfileLinkPreviewCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(LinkPreview obj) {
        // This guard prevents an index error when the list is still empty. In that case the
        // preview is discarded.
        if (this.profileActivity.mItems.size() > 0) {
            Log.d(ProfileFriendActivity.TAG, "onData:" + obj.getLinkTitle() + " " + obj.getLinkThumbURI());
            ((Profile) this.profileActivity.mItems.get(0)).setLinkPreview(obj);
            ((Profile) this.profileActivity.mItems.get(0)).setListItemType(14);
            // The preview and the item type 14 are set before the refresh, so the adapter rebinds
            // the header row with both changes applied.
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }
}
