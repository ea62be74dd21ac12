/*
 * Ties the emoji panel's slide to the comment list. As the panel rises the keyboard is dismissed,
 * and once it is fully up the list is refreshed and the dummy view enabled. As the panel goes down
 * the dummy view is turned off.
 */
package com.dornebex.activity;

import android.view.View;

import com.dornebex.view.ChatsBottomBarView;

class ProfileActivity$EmojiPanelAnimation implements ChatsBottomBarView.onPanelEmojiAnimation {
    final ProfileActivity activity;

    ProfileActivity$EmojiPanelAnimation(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onPanelDownFinished() {
    }

    public void onPanelDown() {
        this.activity.manageDummyView(false);
    }

    public void onPanelUpFinished(View view) {
        this.activity.mAdapter.notifyDataSetChanged();
        this.activity.manageDummyView(true);
    }

    public void onPanelUp(View view) {
        this.activity.dismissKeyboard(view);
    }
}
