/*
 * Row for a contact-style comment. A tap on the row runs the like check. A tap on the contact
 * container parses a list of users from the comment's status JSON and gives the first one to the
 * activity's commentPromoteHandle.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.model.User;

import java.util.List;

public class ProfileFriendAdapter$ViewHolderContact extends ProfileFriendAdapter$ViewHolderBasic {
  public LinearLayout mLlContactContainer;
  public CircleImageView mContactPict;
  public TextView mTvContactMsg;
  public TextView mTvContactName;

  public ProfileFriendAdapter$ViewHolderContact( ProfileFriendAdapter adapter, View paramView)
  {
    super(adapter, paramView);
    initializeBasicView(paramView);
    this.mContactPict = ((CircleImageView)paramView.findViewById(2131297225));
    this.mTvContactName = ((TextView)paramView.findViewById(2131297565));
    this.mTvContactMsg = ((TextView)paramView.findViewById(2131297563));
    this.mLlContactContainer = ((LinearLayout)paramView.findViewById(2131296883));
    paramView.setOnClickListener(this);
    this.mLlContactContainer.setOnClickListener(this);
  }

  public void onClick(View view) {
    // The container was found by this same id, so any other clicked view, such as the row itself,
    // takes the like-check path using its Integer tag.
    if (view.getId() != 2131296883) {
      int i = ((Integer)view.getTag()).intValue();
      commentClickAction(i);
    }
    else {
      int pos = getLayoutPosition();
      Comment comment = ((Profile)adapter.mItems.get(pos)).getComment();
      // Only element 0 of the parsed list is used, so the status JSON must yield at least one
      // user.
      List<User> listsenders = AlbusUtils.getListUsersFromJSON(comment.getStatusComment());
      ((ProfileFriendActivity) adapter.mContext).commentPromoteHandle(listsenders.get(0));
    }
  }
}
