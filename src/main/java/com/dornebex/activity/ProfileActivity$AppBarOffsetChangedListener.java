/*
 * Reacts to each scroll of the profile's app bar by comparing the collapsing toolbar's visible
 * height (its height plus the offset) against two thresholds. The first threshold chooses between
 * two looks. One is a bare toolbar with a white collapsed title and a hidden FAB. The other is a
 * toolbar with its background resource and a shown FAB. The second threshold decides whether the
 * comment chat bar and the link preview are shown. All state read and changed lives on the
 * ProfileActivity passed in.
 */
package com.dornebex.activity;

import com.dornebex.R;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;

import com.dornebex.imagespan.SmiledText;
import com.bradera.util.Utils;

class ProfileActivity$AppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    final ProfileActivity activity;

    ProfileActivity$AppBarOffsetChangedListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero when the bar is fully expanded and negative as it collapses. For
        // example, a minimum height of 56 gives a threshold of 134.4, so a height of 400 with an
        // offset of -300 (visible 100) takes this branch.
        if (((float) (this.activity.mCollapsingToolbarLayout.getHeight() + verticalOffset)) < ((float) ViewCompat.getMinimumHeight(this.activity.mCollapsingToolbarLayout)) * 2.4f) {
            // Both calls clear the background, picking setBackground or the older
            // setBackgroundDrawable by platform level.
            if (Utils.hasJellyBean()) {
                this.activity.mToolbar.setBackground(null);
            } else {
                this.activity.mToolbar.setBackgroundDrawable(null);
            }
            this.activity.mCollapsingToolbarLayout.setCollapsedTitleTextColor(this.activity.getResources().getColor(android.R.color.white));
            this.activity.mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(this.activity, this.activity.mProfileName, this.activity.mCollapsingToolbarLayout.getTextPaint(), 0));
            if (this.activity.mFab.isShown()) {
                this.activity.mFab.hide();
            }
        } else {
            this.activity.mToolbar.setBackgroundResource(2131099862);
            this.activity.mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(this.activity, this.activity.mProfileName, this.activity.mCollapsingToolbarLayout.getTextPaint(), 0));
            if (!this.activity.mFab.isShown()) {
                this.activity.mFab.show();
            }
        }
        // With a height of 400, an offset of -100 leaves 300, which is above 280, so the chat bar
        // and preview are hidden. At an offset of -150 (visible 250) the chat bar shows.
        if (((float) (this.activity.mCollapsingToolbarLayout.getHeight() + verticalOffset)) > ((float) this.activity.mCollapsingToolbarLayout.getHeight()) * 0.7f) {
            this.activity.chatBarHide();
            this.activity.mLinkPreview.showPreview(false);
            return;
        }
        this.activity.chatBarShow();
        // The preview is shown only for a non-null, non-empty link.
        if (this.activity.mLinkPreview.getLink() == null || this.activity.mLinkPreview.getLink().isEmpty()) {
            this.activity.mLinkPreview.showPreview(false);
        } else {
            this.activity.mLinkPreview.showPreview(true);
        }
    }
}
