package com.dornebex.activity;

import android.view.View;

import com.dornebex.view.ChatsBottomBarView;

/**
 * Raising the panel hides the keyboard and turns the dummy view on. Lowering it turns the dummy
 * view off. Nothing happens when lowering finishes.
 */
class ProfileFriendActivity$EmojiPanelAnimation
        implements ChatsBottomBarView.onPanelEmojiAnimation
{

    ProfileFriendActivity$EmojiPanelAnimation(ProfileFriendActivity paramProfileFriendActivity) {
        this.profileActivity = paramProfileFriendActivity;
    }

    public void onPanelDown()
    {

        profileActivity.manageDummyView(false);
    }

    public void onPanelDownFinished()
    {
    }

    public void onPanelUp(View paramKeyboardView)
    {

        profileActivity.dismissKeyboard(paramKeyboardView);
        profileActivity.manageDummyView(true);
    }

    public void onPanelUpFinished(View paramKeyboardView)
    {

        // The comment list is redrawn only after the panel has finished rising.
        this.profileActivity.mAdapter.notifyDataSetChanged();


    }

    final ProfileFriendActivity profileActivity;
}
