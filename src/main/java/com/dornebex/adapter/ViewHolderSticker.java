/*
 * Holder for a sticker comment row that adds a text view and a sticker image to the shared views
 * set up by ViewHolderBasic. A click anywhere on the row passes the row's integer tag to the
 * inherited commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dornebex.view.EmoTextView;
import com.dornebex.R;

public class ViewHolderSticker extends ViewHolderBasic {

    final ProfileAdapter adapter;

    public EmoTextView mTvComment;
    public ImageView mIvSticker;

    public ViewHolderSticker(final ProfileAdapter adapter, final View itemView) {
        super(adapter, itemView);

        this.adapter = adapter;

        initializeBasicView(itemView);

        mTvComment = itemView.findViewById(R.id.etvComplex);
        mIvSticker = itemView.findViewById(R.id.ivSticker);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; unboxing a missing tag throws NullPointerException.
        commentClickAction((int)v.getTag());
    }
}
