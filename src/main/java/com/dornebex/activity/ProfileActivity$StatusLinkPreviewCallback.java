/*
 * Receives link preview data for the status item at the top of the list. It attaches the preview
 * to the first item, which is cast to a profile, sets that item's list type to 14 and redraws the
 * list.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.model.Profile;

class ProfileActivity$StatusLinkPreviewCallback implements Callback.FetchLinkPreviewCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$StatusLinkPreviewCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(LinkPreview linkPreview) {
        // With an empty list the data is dropped, since there is no first item to attach it to.
        if (this.profileActivity.mItems.size() > 0) {
            ((Profile) this.profileActivity.mItems.get(0)).setLinkPreview(linkPreview);
            ((Profile) this.profileActivity.mItems.get(0)).setListItemType(14);
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }
}
