/*
 * Keeps the profile screen in step with the emoji panel's animation. When the panel rises, the
 * keyboard for the given view is dismissed and manageDummyView is called with true. When it falls,
 * manageDummyView is called with false. Once the rise finishes, the comment adapter is told its
 * data changed.
 */
package com.dornebex.activity;

import android.view.View;

import com.dornebex.view.ChatsBottomBarView;

class ProfileFriendActivity$EmojiPanelAnimation
        implements ChatsBottomBarView.onPanelEmojiAnimation
{

    ProfileFriendActivity$EmojiPanelAnimation(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onPanelDown()
    {

        profileActivity.manageDummyView(false);
    }

    public void onPanelDownFinished()
    {
    }

    public void onPanelUp(View keyboardView)
    {

        // The keyboard is dismissed before the dummy view is updated.
        profileActivity.dismissKeyboard(keyboardView);
        profileActivity.manageDummyView(true);
    }

    public void onPanelUpFinished(View keyboardView)
    {

        this.profileActivity.mAdapter.notifyDataSetChanged();


    }

    final ProfileFriendActivity profileActivity;
}
