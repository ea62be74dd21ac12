/*
 * Plain comment row: it adds the comment text view and makes a tap anywhere on the row run the
 * shared like-check path.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.TextView;

public class ProfileFriendAdapter$ViewHolderComment extends ProfileFriendAdapter$ViewHolderBasic {
    public TextView mTvComment;

    public ProfileFriendAdapter$ViewHolderComment( ProfileFriendAdapter adapter, View paramView)
    {
      super(adapter, paramView);
      initializeBasicView(paramView);
      this.mTvComment = ((TextView)paramView.findViewById(2131297599));
      paramView.setOnClickListener(this);
    }

    public void onClick(View paramView)
    {
      // The cast requires the row view's tag to be an Integer holding the item's position.
      int i = ((Integer)paramView.getTag()).intValue();
      commentClickAction(i);
    }
}
