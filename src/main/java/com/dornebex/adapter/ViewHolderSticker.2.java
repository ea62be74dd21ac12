/*
 * Holds a comment row with a sticker image and a comment text view, building on ViewHolderBasic's
 * shared views. Any tap on the row reads the row position from the view's Integer tag and passes
 * it to commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dornebex.view.EmoTextView;
import com.dornebex.R;

public class ViewHolderSticker extends ViewHolderBasic {
    public EmoTextView mTvComment;
    public ImageView mIvSticker;
    final ProfileFriendAdapter adapter;

    public ViewHolderSticker(ProfileFriendAdapter a, View view) {
        super(a, view);
        this.adapter = a;
        initializeBasicView(view);
        mTvComment = (EmoTextView) view.findViewById(R.id.text_view_comment);
        mIvSticker = (ImageView) view.findViewById(R.id.image_view_sticker);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row view must carry an Integer tag with its position; a missing tag throws on
        // unboxing.
        int position = (int) v.getTag();
        commentClickAction(position);
    }
}
