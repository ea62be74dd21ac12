/*
 * Picture comment row. A tap on the thumbnail passes the comment and its image file path to the
 * adapter's handleFileComment. Any other tap runs the like check.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.util.Utils;

public class ProfileFriendAdapter$ViewHolderPicture extends ProfileFriendAdapter$ViewHolderBasic {
    public ImageView mIvThumbPic;
    public TextView mTvComment;

    public ProfileFriendAdapter$ViewHolderPicture( ProfileFriendAdapter adapter, View paramView)
    {
      super(adapter, paramView);
      initializeBasicView(paramView);
      this.mTvComment = ((TextView)paramView.findViewById(2131297599));
      this.mIvThumbPic = ((ImageView)paramView.findViewById(2131296846));
      if (Utils.hasLollipopMR1())
        this.mIvThumbPic.setClipToOutline(true);
      paramView.setOnClickListener(this);
      this.mIvThumbPic.setOnClickListener(this);
    }

    public void onClick(View view)
    {
      int i = view.getId();
      if (i != 2131296846)
      {
        int j = ((Integer)view.getTag()).intValue();
        commentClickAction(j);
      }
      else
      {
        // The row's tag holds an Integer position, but the thumbnail's tag must hold the Comment
        // itself, or this cast fails.
        Comment localComment = (Comment)view.getTag();
        String str = localComment.getImageFilePath();
        adapter.handleFileComment(localComment, str);
      }
    }
}
