package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dornebex.view.EmoTextView;

class NewRecyclerChatConvBaseAdapter$ViewHolderMineBasic extends NewRecyclerChatConvBaseAdapter$ViewHolderBasic {

    final NewRecyclerChatConvBaseAdapter adapter;

    public ImageView mIvDlvStatus;

    /**
     * Adds the delivery status image. mTvChat is looked up only when showText is true and
     * otherwise stays null.
     */
    public NewRecyclerChatConvBaseAdapter$ViewHolderMineBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView,
            boolean showText) {
        super(adapter, itemView);
        this.adapter = adapter;
        //CheckMark mark
        mIvDlvStatus = (ImageView) itemView.findViewById(2131296833);

        if (showText)
            mTvChat = (EmoTextView) itemView.findViewById(2131297582);
    }

}
