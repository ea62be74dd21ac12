package com.dornebex.fragment;

import android.view.View;

class CommentFragment$8 implements View.OnClickListener {
    final CommentFragment fragment;

    CommentFragment$8(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile for mId, not for any comment sender.
        fragment.goToProfile(fragment.mId);
    }
}
