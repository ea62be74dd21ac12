/*
 * Opens the who-likes list in MenuActivity for the status being commented on. It passes the status
 * sequence, the fragment's like state and mId.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.view.View;

import com.dornebex.activity.MenuActivity;
import com.dornebex.util.AlbusModelObject;

class CommentFragment$ShowLikerClick implements View.OnClickListener {
    final CommentFragment fragment;

    CommentFragment$ShowLikerClick(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent galleryIntent = new Intent(fragment.getActivity(), MenuActivity.class);
        galleryIntent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
        galleryIntent.putExtra("status_seq", fragment.mStatusSequence);
        // Carries the numeric 1/-1 state toggled by CommentFragment$LikeClick, not a boolean.
        galleryIntent.putExtra("me_like_status", fragment.mIsMeLikeStatus);
        galleryIntent.putExtra("id", fragment.mId);
        // Started from the hosting activity, so the result for request 108 is delivered to that
        // activity.
        fragment.getActivity().startActivityForResult(galleryIntent, 108);
    }
}
