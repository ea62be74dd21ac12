/*
 * Binds a comment whose text can be shortened behind a read more link. Tapping read more hides the
 * link and asks the adapter's long message worker to load the full text into the comment view,
 * keyed by the comment sequence. Other taps go to commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.util.Log;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderLongComment extends ProfileAdapter$ViewHolderBasic
{
  public TextView mTvComment;
  public TextView mTvReadMore;

  public ProfileAdapter$ViewHolderLongComment(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mTvComment = ((TextView)view.findViewById(R.id.tv_comment));
    this.mTvReadMore = ((TextView)view.findViewById(R.id.tv_read_more));
    view.setOnClickListener(this);
    this.mTvReadMore.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    Log.d(ProfileAdapter.TAG, "on llComment clicked");
    if (view.getId() != R.id.tv_read_more)
    {
      int tagPosition = ((Integer)view.getTag()).intValue();
      commentClickAction(tagPosition);
    }
    else
    {
      int position = getLayoutPosition();
      Comment comment = ((Profile)this.mAdapter.mItems.get(position)).getComment();
      // 8 is View.GONE, so the link stops taking space. It is hidden even when no worker is set.
      this.mTvReadMore.setVisibility(8);
      if (this.mAdapter.mLongMessageWorker != null)
      {
        this.mAdapter.mLongMessageWorker.loadMessage(String.valueOf(comment.getSequence()), this.mTvComment, true);
        // Integer.MAX_VALUE lifts the line limit so the loaded text is not cut off.
        this.mTvComment.setMaxLines(2147483647);
      }
    }
  }
}
