package com.dornebex.activity;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;

class ProfileFriendActivity$ChatBarTextLinkPreview implements UIIface.OnTextChangedIface {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ChatBarTextLinkPreview(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onTextChanged(String value) {
    }

    public void afterTextChanged(String value) {
        String url = LinkViewUtils.getFirstLinkCapture(AlbusUtils.removeUnecessaryHtmlTag(value));
        Log.d(ProfileFriendActivity.TAG, "~~~ captured URL ~~~ " + url + " | " + this.profileActivity.mLinkPreview.getLink());
        // An edit that changes the link cancels any pending preview fetch, so only the last such
        // edit within the delay sends a request.
        if (!this.profileActivity.mLinkPreview.getLink().equals(url)) {
            this.profileActivity.mLinkPreview.getHandler().removeCallbacks(this.profileActivity.mLinkPreviewRunnable);
        }
        // A fetch is scheduled only for a non-empty URL that differs from the current link, and
        // only while the preview may show.
        if (!url.isEmpty() && !this.profileActivity.mLinkPreview.getLink().equals(url) && this.profileActivity.mLinkPreview.toShowing()) {
            this.profileActivity.mLinkPreview.showPreview(false);
            this.profileActivity.mLinkPreview.setLink(url);
            // When offline the link is still recorded but no fetch is scheduled.
            if (AlbusUtils.isNetworkAvailable(this.profileActivity)) {
                this.profileActivity.mLinkPreview.getHandler().postDelayed(this.profileActivity.mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
            }
        } else if (!this.profileActivity.mLinkPreview.getLink().equals(url)) {
            // The text now holds a different link or none, so the stale preview is hidden without
            // fetching.
            this.profileActivity.mLinkPreview.showPreview(false);
        }
    }
}
