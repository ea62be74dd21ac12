package com.dornebex.activity;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;

class ProfileFriendActivity$4 implements UIIface.OnTextChangedIface {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$4(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onTextChanged(String value) {
    }

    public void afterTextChanged(String value) {
        String url = LinkViewUtils.getFirstLinkCapture(AlbusUtils.removeUnecessaryHtmlTag(value));
        Log.d(ProfileFriendActivity.TAG, "~~~ captured URL ~~~ " + url + " | " + this.this$0.mLinkPreview.getLink());
        // An edit that changes the link cancels any pending preview fetch, so only the last such
        // edit within the delay sends a request.
        if (!this.this$0.mLinkPreview.getLink().equals(url)) {
            this.this$0.mLinkPreview.getHandler().removeCallbacks(this.this$0.mLinkPreviewRunnable);
        }
        // A fetch is scheduled only for a non-empty URL that differs from the current link, and
        // only while the preview may show.
        if (!url.isEmpty() && !this.this$0.mLinkPreview.getLink().equals(url) && this.this$0.mLinkPreview.toShowing()) {
            this.this$0.mLinkPreview.showPreview(false);
            this.this$0.mLinkPreview.setLink(url);
            // When offline the link is still recorded but no fetch is scheduled.
            if (AlbusUtils.isNetworkAvailable(this.this$0)) {
                this.this$0.mLinkPreview.getHandler().postDelayed(this.this$0.mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
            }
        } else if (!this.this$0.mLinkPreview.getLink().equals(url)) {
            // The text now holds a different link or none, so the stale preview is hidden without
            // fetching.
            this.this$0.mLinkPreview.showPreview(false);
        }
    }
}
