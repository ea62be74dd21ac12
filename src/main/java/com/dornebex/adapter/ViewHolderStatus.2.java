/*
 * Holds the views of one status row in ProfileFriendAdapter and reacts to taps on its comment
 * button, like button and like count. A comment tap asks the ProfileFriendActivity to scroll down
 * and show the keyboard; a like tap flips the like flag of the Profile at the position in the
 * button's tag, refreshes the adapter and sends the new value; a tap on the like count opens the
 * list of likers. The adapter's context must be a ProfileFriendActivity, and the like button and
 * like count must carry an Integer tag holding the row position.
 */
package com.dornebex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.bradera.model.Profile;
import com.dornebex.R;

public class ViewHolderStatus extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View mView;
    public TextView mTvDate;
    public TextView mTvStatus;
    public TextView mTvNicName;
    public TextView mTvSumComment;
    public TextView mTvSumLike;
    public TextView mTvName;
    public ImageButton mIbLike;
    public ImageButton mIbComment;
    final ProfileFriendAdapter adapter;

    public ViewHolderStatus(ProfileFriendAdapter a, View view) {
            super(view);
            this.adapter = a;
            mView = view;
            mTvDate = (TextView) view.findViewById(R.id.text_view_date);
            mTvStatus = (TextView) view.findViewById(R.id.text_view_status);
            mTvNicName = (TextView) view.findViewById(R.id.text_view_nick_name);
            mTvSumComment = (TextView) view.findViewById(R.id.text_view_sum_comment);
            mTvSumLike = (TextView) view.findViewById(R.id.text_view_sum_like);
            mTvName = (TextView) view.findViewById(R.id.text_view_name);
            mIbLike = (ImageButton) view.findViewById(R.id.image_button_like);
            mIbComment = (ImageButton) view.findViewById(R.id.image_button_comment);
            view.setOnClickListener(this);
            mIbLike.setOnClickListener(this);
            mIbComment.setOnClickListener(this);
            mTvSumLike.setOnClickListener(this);
    }
    public View getCommentView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        Profile profile = null;
        switch (v.getId()) {
            case R.id.image_button_comment:
                ((ProfileFriendActivity) adapter.mContext).scrollToBottomHandlerAndShowKeyboard();
                break;
            case R.id.image_button_like:
                // Casting the Object tag to int unboxes an Integer; a missing tag throws a
                // NullPointerException.
                position = (int)v.getTag();
                profile = (Profile) adapter.mItems.get(position);
                // A value of 1 means liked and turns into -1; any other value, such as -1 or 0,
                // turns into 1.
                if(profile.isMeLikeThisStatus() == 1) {
                    profile.setMeLikeThisStatus(-1);
                    // The adapter is refreshed before the activity sends the like, so the new
                    // state shows without waiting for the send.
                    adapter.notifyDataSetChanged();
                    ((ProfileFriendActivity) adapter.mContext).sendLike(-1);
                } else {
                    profile.setMeLikeThisStatus(1);
                    adapter.notifyDataSetChanged();
                    ((ProfileFriendActivity) adapter.mContext).sendLike(1);
                }
                break;
            case R.id.text_view_sum_like:
                position = (int)v.getTag();
                profile = (Profile) adapter.mItems.get(position);
                Intent intentWhoLike = new Intent(adapter.mContext, MenuActivity.class);
                // The extras carry the fixed page value 34, the adapter's status sequence, this
                // row's like flag and the adapter's user id; the result comes back under request
                // code 108.
                intentWhoLike.putExtra("page", 34);
                intentWhoLike.putExtra("status_seq", adapter.mStatusSeq);
                intentWhoLike.putExtra("me_like_status", profile.isMeLikeThisStatus());
                intentWhoLike.putExtra("id", adapter.mUserId);
                ((ProfileFriendActivity) adapter.mContext).startActivityForResult(intentWhoLike, 108);
                break;
        }
    }
}
