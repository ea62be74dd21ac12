/*
 * Binds a plain text comment row. It holds the comment text view and sends any tap on the row to
 * commentClickAction, using the row position read from the clicked view's tag.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.TextView;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderComment extends ProfileAdapter$ViewHolderBasic
{
  public TextView mTvComment;

  public ProfileAdapter$ViewHolderComment(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mTvComment = ((TextView)view.findViewById(R.id.tv_comment));
    view.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    commentClickAction(((Integer)view.getTag()).intValue());
  }
}
