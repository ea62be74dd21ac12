/*
 * Click listener that opens the profile for the fragment's mId through goToProfile.
 */
package com.dornebex.fragment;

import android.view.View;

class CommentFragment$GoToProfileClick implements View.OnClickListener {
    final CommentFragment fragment;

    CommentFragment$GoToProfileClick(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.goToProfile(fragment.mId);
    }
}
