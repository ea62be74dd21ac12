/*
 * Holds the row whose text view offers more comments and exposes its root view through
 * getCommentView. The holder registers itself as the row's click listener, which makes the row
 * clickable, but onClick is empty, so taps have no effect.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dornebex.R;

public class ViewHolderViewCmnt extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View mView;
    public TextView mTvViewComment;
    final ProfileFriendAdapter adapter;

    public ViewHolderViewCmnt(ProfileFriendAdapter a, View view) {
            super(view);
            this.adapter = a;
            mView = view;
            mTvViewComment = (TextView) view.findViewById(R.id.text_view_view_comments_more);
            view.setOnClickListener(this);
    }
    public View getCommentView() {
        return mView;
    }

    @Override
    public void onClick(View v) {

    }
}
