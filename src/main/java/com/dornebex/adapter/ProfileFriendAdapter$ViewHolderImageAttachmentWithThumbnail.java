/*
 * Image-attachment row with a picture and download controls. It finds its views without running
 * initializeBasicView again and clips the picture when Utils.hasLollipopMR1 returns true. Only the
 * download layout and the comment container get listeners; the cancel layout, progress text and
 * progress bar are only looked up here. A tap on the download layout gives the row's comment to
 * the adapter's handleClick, and a tap on the comment container runs the like check.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.util.Utils;

public class ProfileFriendAdapter$ViewHolderImageAttachmentWithThumbnail extends ProfileFriendAdapter$ViewHolderBasic {
    public ImageView ivPic;
    public LinearLayout llDownload;
    public RelativeLayout rlCancel;
    public TextView tvProgress;
    public ProgressBar pbDownload;
    public RelativeLayout rlCommentContainer;

    public ProfileFriendAdapter$ViewHolderImageAttachmentWithThumbnail( ProfileFriendAdapter adapter, View paramView)
    {
        super(adapter, paramView);
        ivPic =  (ImageView)paramView.findViewById(2131296849);
        llDownload = (LinearLayout)paramView.findViewById(2131296949);
        rlCancel = (RelativeLayout)paramView.findViewById(2131297294);
        tvProgress =  (TextView)paramView.findViewById(2131297620);
        pbDownload = (ProgressBar)paramView.findViewById(2131297156);
        rlCommentContainer = (RelativeLayout)paramView.findViewById(2131297276);
        llDownload.setOnClickListener(this);
        rlCommentContainer.setOnClickListener(this);
        if (Utils.hasLollipopMR1()) {
            this.ivPic.setClipToOutline(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The position is read from the tag before branching, so both clickable views need an
        // Integer tag.
        int pos = ((Integer)view.getTag() ).intValue();
        if (view.getId() != 2131296949 ) {
            commentClickAction(pos);
        }
        else {
            Comment comment = ((Profile)adapter.mItems.get(pos)).getComment();
            adapter.handleClick(comment);
        }

    }
}
