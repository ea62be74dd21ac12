/*
 * Runs after each chat bar edit: it strips HTML tags, extracts the first link and drives the link
 * preview. A changed link cancels any pending fetch. When a preview is allowed and the network is
 * up, it schedules a new delayed fetch on the preview's handler.
 */
package com.dornebex.activity;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;

class ProfileActivity$LinkCaptureTextChanged implements UIIface.OnTextChangedIface {
    final ProfileActivity profileActivity;

    ProfileActivity$LinkCaptureTextChanged(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onTextChanged(String text) {
    }

    public void afterTextChanged(String text) {
        String link = LinkViewUtils.getFirstLinkCapture(AlbusUtils.removeUnecessaryHtmlTag(text));
        Log.d(ProfileActivity.TAG, "~~~ captured URL ~~~ " + link + " | " + this.profileActivity.mLinkPreview.getLink());
        // An edit that changes the link cancels the pending fetch. The preview is fetched only after
        // LINK_PREVIEW_DELAY_DURATION with no further change to the link.
        if (!this.profileActivity.mLinkPreview.getLink().equals(link)) {
            this.profileActivity.mLinkPreview.getHandler().removeCallbacks(this.profileActivity.mLinkPreviewRunnable);
        }
        // Three cases. A new non-empty link with the preview allowed hides the old preview, stores
        // the link and schedules a fetch. Any other change, such as the link being removed or the
        // preview not being allowed, only hides the preview. An unchanged link does nothing, so
        // typing around the same URL keeps the current preview.
        if (!link.isEmpty() && !this.profileActivity.mLinkPreview.getLink().equals(link) && this.profileActivity.mLinkPreview.toShowing()) {
            this.profileActivity.mLinkPreview.showPreview(false);
            this.profileActivity.mLinkPreview.setLink(link);
            // Without network the link is still stored, so the same link will not schedule a fetch
            // on later edits until it changes.
            if (AlbusUtils.isNetworkAvailable(this.profileActivity)) {
                this.profileActivity.mLinkPreview.getHandler().postDelayed(this.profileActivity.mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
            }
        } else if (!this.profileActivity.mLinkPreview.getLink().equals(link)) {
            this.profileActivity.mLinkPreview.showPreview(false);
        }
    }
}
