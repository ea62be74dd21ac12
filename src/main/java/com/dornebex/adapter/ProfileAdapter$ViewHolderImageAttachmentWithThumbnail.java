/*
 * Binds an image comment shown as a thumbnail, with a download area, progress bar, progress text
 * and cancel control. A tap on the download area passes the row's comment to the adapter's
 * handleClick. A tap on the comment bubble goes to commentClickAction.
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
import com.dornebex.R;

public class ProfileAdapter$ViewHolderImageAttachmentWithThumbnail extends ProfileAdapter$ViewHolderBasic
{
  public ImageView ivPic = null;
  public LinearLayout llDownload = null;
  public ProgressBar pbDownload = null;
  public RelativeLayout rlCancel = null;
  public RelativeLayout rlCommentContainer = null;
  public TextView tvProgress = null;

  public ProfileAdapter$ViewHolderImageAttachmentWithThumbnail(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    this.ivPic = ((ImageView)view.findViewById(R.id.iv_pic));
    this.llDownload = ((LinearLayout)view.findViewById(R.id.ll_download));
    this.rlCancel = ((RelativeLayout)view.findViewById(R.id.rl_progress_cancel));
    this.tvProgress = ((TextView)view.findViewById(R.id.tv_progress));
    this.pbDownload = ((ProgressBar)view.findViewById(R.id.pb_download));
    this.rlCommentContainer = ((RelativeLayout)view.findViewById(R.id.rl_comment_bubble_container));
    // Unlike the sibling holders, this one gives the root view no click listener. Taps arrive only
    // from the download area and the comment bubble.
    this.llDownload.setOnClickListener(this);
    this.rlCommentContainer.setOnClickListener(this);
    if (Utils.hasLollipopMR1())
      this.ivPic.setClipToOutline(true);
  }

  public void onClick(View view)
  {
    // The position is read before the branch, so both tapped views need an Integer position tag.
    int position = ((Integer)view.getTag()).intValue();
    if (view.getId() != R.id.ll_download)
    {
      commentClickAction(position);
    }
    else
    {
      Comment comment = ((Profile)this.mAdapter.mItems.get(position)).getComment();
      this.mAdapter.handleClick(comment);
    }
  }
}
