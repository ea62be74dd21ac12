/*
 * Binds a comment that quotes another one. It shows the reply text along with the quoted sender,
 * the quoted text and an image. Tapping the quote box asks the activity to jump to the quoted
 * comment, passing the replying comment at this row. Other taps go to commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileActivity;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderQuote extends ProfileAdapter$ViewHolderBasic
{
  public LinearLayout mLlQuote;
  public ImageView mIvQuoted;
  public TextView mTvComment;
  public TextView mTvQuoteName;
  public TextView mTvQuoteText;

  public ProfileAdapter$ViewHolderQuote(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mLlQuote = ((LinearLayout)view.findViewById(R.id.ll_comment_quote_container));
    this.mTvComment = ((TextView)view.findViewById(R.id.tv_comment));
    this.mTvQuoteName = ((TextView)view.findViewById(R.id.tv_sender));
    this.mTvQuoteText = ((TextView)view.findViewById(R.id.tv_quote));
    this.mIvQuoted = ((ImageView)view.findViewById(R.id.iv_status));
    view.setOnClickListener(this);
    this.mLlQuote.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    if (view.getId() != R.id.ll_comment_quote_container)
    {
      int tagPosition = ((Integer)view.getTag()).intValue();
      commentClickAction(tagPosition);
    }
    else
    {
      // The quote box is resolved through getLayoutPosition and needs no tag. mContext must be a
      // ProfileActivity, or the cast throws ClassCastException.
      int position = getLayoutPosition();
      Comment comment = ((Profile)this.mAdapter.mItems.get(position)).getComment();
      ((ProfileActivity)this.mAdapter.mContext).jumpToQuotedComment(comment);
    }
  }
}
