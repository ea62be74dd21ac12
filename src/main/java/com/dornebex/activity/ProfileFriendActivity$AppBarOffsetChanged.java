/*
 * Reacts to every scroll of the profile's app bar by comparing the visible collapsing-toolbar
 * height (its height plus the offset) against three thresholds. It then toggles parts of the
 * owning activity to match. Below 2.4 times the minimum height the toolbar background is cleared
 * and the main fab hidden. Below 3.4 times the minimum height the call fab is hidden. At or below
 * 70% of the full height the chat bar appears. All state lives on the activity passed to the
 * constructor, whose fields this listener reads and writes directly.
 */
package com.dornebex.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;

import com.dornebex.imagespan.SmiledText;
import com.bradera.util.Utils;

class ProfileFriendActivity$AppBarOffsetChanged
        implements AppBarLayout.OnOffsetChangedListener
{


    ProfileFriendActivity$AppBarOffsetChanged(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    /**
     * verticalOffset is the app bar offset: 0 when expanded and negative while collapsing, so height
     * plus offset is the visible height.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {

        // Nearly collapsed: drop the toolbar background and hide the main fab
        if (profileActivity.mCollapsingToolbarLayout.getHeight() + verticalOffset < 2.4F * ViewCompat.getMinimumHeight(profileActivity.mCollapsingToolbarLayout))
        {

            // setBackground exists from API level 16; older platforms use the deprecated
            // setBackgroundDrawable. Both clear the background when given null.
            if (Utils.hasJellyBean()) {
                profileActivity.mToolbar.setBackground(null);
            } else {
                profileActivity.mToolbar.setBackgroundDrawable(null);
            }
            profileActivity.mCollapsingToolbarLayout.setCollapsedTitleTextColor(profileActivity.getResources().getColor(android.R.color.white));
            profileActivity.mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(profileActivity, profileActivity.mProfileName, profileActivity.mCollapsingToolbarLayout.getTextPaint(), 0));

            // The isShown checks mean hide and show are only called when visibility actually
            // changes, even though this callback fires many times during one scroll.
            if (profileActivity.mFab.isShown())
                profileActivity.mFab.hide();

        } else{

            profileActivity.mToolbar.setBackgroundResource(2131099862);
            profileActivity.mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(profileActivity, profileActivity.mProfileName, profileActivity.mCollapsingToolbarLayout.getTextPaint(), 0));

            if (!profileActivity.mFab.isShown())
                profileActivity.mFab.show();

        }

        // Worked example: with a minimum height of 100 and a full height of 500, the call fab
        // hides once the visible height drops below 340 (offset below -160). The main fab hides
        // later, below 240 (offset below -260).
        if (profileActivity.mCollapsingToolbarLayout.getHeight() + verticalOffset < 3.4F * ViewCompat.getMinimumHeight(profileActivity.mCollapsingToolbarLayout))
        {

            if (profileActivity.mFabCall.isShown())
                profileActivity.mFabCall.hide();

        } else if (!profileActivity.mFabCall.isShown()) {
            profileActivity.mFabCall.show();
        }

        // Unlike the fab thresholds, this one scales with the full height. At 500 px the chat bar
        // shows once the offset reaches -150 (visible height 350).
        if (profileActivity.mCollapsingToolbarLayout.getHeight() + verticalOffset <= 0.7F * profileActivity.mCollapsingToolbarLayout.getHeight()) {

            profileActivity.chatBarShow();
            // The preview is shown only when a non-null, non-empty link is pending; otherwise it
            // is told to hide.
            boolean showLinkPreview = profileActivity.mLinkPreview.getLink() != null && !profileActivity.mLinkPreview.getLink().isEmpty();
            profileActivity.mLinkPreview.showPreview( showLinkPreview );
        }else{

            profileActivity.chatBarHide();
            profileActivity.mLinkPreview.showPreview(false);

        }
    }

    final ProfileFriendActivity profileActivity;
}
