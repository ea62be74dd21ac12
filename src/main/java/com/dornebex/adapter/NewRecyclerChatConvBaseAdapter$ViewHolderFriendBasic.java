package com.dornebex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;
import com.dornebex.view.EmoTextView;

class NewRecyclerChatConvBaseAdapter$ViewHolderFriendBasic extends NewRecyclerChatConvBaseAdapter$ViewHolderBasic {

    final NewRecyclerChatConvBaseAdapter adapter;

    public CircleImageView mCivProfPic;
    public LinearLayout mLlShowMore;
    public TextView mTvShowMore;

    /**
     * The profile picture and show-more views are always looked up. showMore fixes the bar as
     * VISIBLE or GONE at creation time. showText decides whether mTvChat is looked up; otherwise
     * it stays null.
     */
    public NewRecyclerChatConvBaseAdapter$ViewHolderFriendBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView,
            boolean showMore, boolean showText) {
        super(adapter, itemView);
        this.adapter = adapter;

        mCivProfPic = (CircleImageView) itemView.findViewById(2131297240);
        mLlShowMore = (LinearLayout) itemView.findViewById(2131296994);
        mTvShowMore = (TextView) itemView.findViewById(2131297684);
        if (showMore) {
            mLlShowMore.setVisibility(View.VISIBLE);
        } else {
            mLlShowMore.setVisibility(View.GONE);
        }

        if (showText)
            mTvChat = (EmoTextView) itemView.findViewById(2131297582);
    }
}
