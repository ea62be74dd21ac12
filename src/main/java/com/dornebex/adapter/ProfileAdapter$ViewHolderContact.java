/*
 * Binds a comment row that carries a shared contact, with its picture, name, message and an
 * attachment container. A tap on the container parses the users from the comment's status JSON and
 * passes the first one to the activity's promote handler. Taps anywhere else go to
 * commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.bradera.model.Profile;
import com.bradera.model.User;

import java.util.List;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderContact extends ProfileAdapter$ViewHolderBasic
{
  public CircleImageView mContactPict;
  public LinearLayout mLlContactContainer;
  public TextView mTvContactMsg;
  public TextView mTvContactName;

  public ProfileAdapter$ViewHolderContact(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mContactPict = ((CircleImageView)view.findViewById(R.id.civ_profile_contact));
    this.mTvContactName = ((TextView)view.findViewById(R.id.tv_name));
    this.mTvContactMsg = ((TextView)view.findViewById(R.id.tv_msg));
    this.mLlContactContainer = ((LinearLayout)view.findViewById(R.id.ll_attach_container));
    view.setOnClickListener(this);
    this.mLlContactContainer.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    // Other taps read the position from the clicked view's tag, which must be an Integer. The
    // container path uses getLayoutPosition instead, so the container needs no tag.
    if (view.getId() != R.id.ll_attach_container)
    {
      int tagPosition = ((Integer)view.getTag()).intValue();
      commentClickAction(tagPosition);
    }
    else
    {
      int position = getLayoutPosition();
      List users = AlbusUtils.getListUsersFromJSON(((Profile)this.mAdapter.mItems.get(position)).getComment().getStatusComment());
      ((ProfileActivity)this.mAdapter.mContext).commentPromoteHandle((User)users.get(0));
    }
  }
}
