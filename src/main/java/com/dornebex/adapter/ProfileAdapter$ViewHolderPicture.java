/*
 * Binds a picture comment with a caption and a thumbnail, whose outline clipping depends on the
 * platform check. Tapping the thumbnail passes its comment and the comment's image file path to
 * the adapter's handleFileComment. Any other tap goes to commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.util.Utils;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderPicture extends ProfileAdapter$ViewHolderBasic
{
  public ImageView mIvThumbPic;
  public TextView mTvComment;

  public ProfileAdapter$ViewHolderPicture(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mTvComment = ((TextView)view.findViewById(R.id.tv_comment));
    this.mIvThumbPic = ((ImageView)view.findViewById(R.id.iv_thumb_pic));
    if (Utils.hasLollipopMR1())
      this.mIvThumbPic.setClipToOutline(true);
    view.setOnClickListener(this);
    this.mIvThumbPic.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    // Branching on the id matters because the casts differ: the row needs an Integer tag and the
    // thumbnail a Comment tag. A tag of the wrong type throws ClassCastException.
    if (view.getId() != R.id.iv_thumb_pic)
    {
      int position = ((Integer)view.getTag()).intValue();
      commentClickAction(position);
    }
    else
    {
      // the thumbnail's tag holds the comment itself
      Comment comment = (Comment)view.getTag();
      this.mAdapter.handleFileComment(comment, comment.getImageFilePath());
    }
  }
}
