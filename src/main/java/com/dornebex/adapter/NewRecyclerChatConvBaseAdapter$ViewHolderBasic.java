package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.EmoTextView;

class NewRecyclerChatConvBaseAdapter$ViewHolderBasic extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    public LinearLayout mLlRoot;
    public TextView mTvDay;
    public EmoTextView mTvChat;

    /**
     * Looks up the root layout and day label that both sides share. mTvChat stays null here;
     * subclasses set it only when showText is true.
     */
    public NewRecyclerChatConvBaseAdapter$ViewHolderBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        mLlRoot = (LinearLayout) itemView.findViewById(2131297394);
        mTvDay = (TextView) itemView.findViewById(2131297611);
    }

}
