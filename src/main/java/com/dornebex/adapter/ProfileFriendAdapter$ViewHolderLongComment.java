/*
 * Comment row whose text may be cut short, with a read-more control. A tap on read-more hides the
 * control. If the adapter has a mLongMessageWorker, it then asks the worker to load the full
 * message, keyed by the comment's sequence, into the comment text view and removes the line limit.
 * Any other tap runs the like check.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.util.Log;

public class ProfileFriendAdapter$ViewHolderLongComment extends ProfileFriendAdapter$ViewHolderBasic {
    public TextView mTvComment;
    public TextView mTvReadMore;

    public ProfileFriendAdapter$ViewHolderLongComment( ProfileFriendAdapter adapter,View paramView)
    {
      super(adapter, paramView);
      initializeBasicView(paramView);
      this.mTvComment = ((TextView)paramView.findViewById(2131297599));
      this.mTvReadMore = ((TextView)paramView.findViewById(2131297737));
      paramView.setOnClickListener(this);
      this.mTvReadMore.setOnClickListener(this);
    }

    public void onClick(View view)
    {
      Log.d(ProfileFriendAdapter.TAG, "on llComment clicked");
      int i = view.getId();
      if (i != 2131297737)
      {
        int j = ((Integer)view.getTag()).intValue();
        commentClickAction(j);
      }
      else
      {
        int k = getLayoutPosition();
        Comment localComment = ((Profile)adapter.mItems.get(k)).getComment();
        // 8 is View.GONE, so the control disappears and frees its space; this happens even when
        // there is no worker, in which case the text stays as it was.
        this.mTvReadMore.setVisibility(8);
        if (adapter.mLongMessageWorker != null)
        {
          String str = String.valueOf(localComment.getSequence());
          TextView localTextView = mTvComment;
          adapter.mLongMessageWorker.loadMessage(str, localTextView, true);
          // Integer.MAX_VALUE as the line limit lets the loaded text show in full.
          this.mTvComment.setMaxLines(2147483647);
        }
      }
    }
}
