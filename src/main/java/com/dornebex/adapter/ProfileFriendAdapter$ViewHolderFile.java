/*
 * File-attachment row. A tap on the download icon or the attach container passes the row's comment
 * to the adapter's handleClick. Any other tap, such as one on the row itself, runs the like check.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.model.Profile;

public class ProfileFriendAdapter$ViewHolderFile extends ProfileFriendAdapter$ViewHolderBasic {
  public ImageView mIvDownload;
  public ImageView mIvThumbFile;
  public LinearLayout mLlAttachContainer;
  public ProgressBar mProgressBar;
  public TextView mTvFileName;

  public ProfileFriendAdapter$ViewHolderFile( ProfileFriendAdapter adapter, View paramView)
  {
    super(adapter, paramView);
    initializeBasicView(paramView);
    this.mTvFileName = ((TextView)paramView.findViewById(2131297633));
    this.mIvThumbFile = ((ImageView)paramView.findViewById(2131296844));
    this.mIvDownload = ((ImageView)paramView.findViewById(2131296724));
    this.mProgressBar = ((ProgressBar)paramView.findViewById(2131297156));
    this.mLlAttachContainer = ((LinearLayout)paramView.findViewById(2131296883));
    paramView.setOnClickListener(this);
    this.mLlAttachContainer.setOnClickListener(this);
    this.mIvDownload.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    int i = view.getId();
    // These are the ids the download icon and attach container were found by. Here the position
    // comes from getLayoutPosition, while the other branch reads it from the clicked view's tag.
    if ((i == 2131296724) || (i == 2131296883))
    {
      int j = getLayoutPosition();
      Comment localComment = ((Profile)adapter.mItems.get(j)).getComment();
      adapter.handleClick(localComment);
    }
    else
    {
      int j = ((Integer)view.getTag()).intValue();
      commentClickAction(j);
    }
  }
}
