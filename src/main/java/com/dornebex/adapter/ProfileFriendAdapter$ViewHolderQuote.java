/*
 * Row for a comment that quotes another comment. A tap on the quote block asks the activity to
 * jump to the quoted comment, taking the row's comment at its layout position. Any other tap,
 * including one on the row itself, runs the like check with the row's Integer tag.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileFriendActivity;
import com.bradera.model.Comment;
import com.bradera.model.Profile;

public class ProfileFriendAdapter$ViewHolderQuote extends ProfileFriendAdapter$ViewHolderBasic {
    public ImageView mIvQuoted;
    public LinearLayout mLlQuote;
    public TextView mTvComment;
    public TextView mTvQuoteName;
    public TextView mTvQuoteText;

    public ProfileFriendAdapter$ViewHolderQuote( ProfileFriendAdapter adapter, View paramView)
    {
      super(adapter, paramView);
      initializeBasicView(paramView);
      this.mLlQuote = ((LinearLayout)paramView.findViewById(2131297034));
      this.mTvComment = ((TextView)paramView.findViewById(2131297599));
      this.mTvQuoteName = ((TextView)paramView.findViewById(2131297734));
      this.mTvQuoteText = ((TextView)paramView.findViewById(2131297731));
      this.mIvQuoted = ((ImageView)paramView.findViewById(2131296823));
      // The row and the quote block share this listener, and onClick tells them apart by the quote
      // block's id.
      paramView.setOnClickListener(this);
      this.mLlQuote.setOnClickListener(this);
    }

    public void onClick(View view)
    {
      int i = view.getId();
      if (i != 2131297034)
      {
        int j = ((Integer)view.getTag()).intValue();
        commentClickAction(j);
      }
      else
      {
        int k = getLayoutPosition();
        Comment localComment = ((Profile)adapter.mItems.get(k)).getComment();
        ((ProfileFriendActivity)adapter.mContext).jumpToQuotedComment(localComment);
      }
    }
}
