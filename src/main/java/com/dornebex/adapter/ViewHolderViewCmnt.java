/*
 * Holder for a single "view comment" row that keeps its root view and one text view. It registers
 * itself as the row's click listener, but onClick has an empty body, so taps cause nothing here.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dornebex.R;

public class ViewHolderViewCmnt extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ProfileAdapter adapter;

    public TextView mTvViewComment;

    public View mView;

    public ViewHolderViewCmnt(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;

        mView = itemView;
        mTvViewComment = itemView.findViewById(R.id.tvViewComment);

        itemView.setOnClickListener(this);

    }

    /**
     * Gives the adapter the root row view.
     */
    public View getCommentView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
    }
}
