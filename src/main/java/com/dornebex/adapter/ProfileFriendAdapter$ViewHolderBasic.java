/*
 * Base holder for one row of the profile-friend list: it finds the header views shared by every
 * row type and wires the avatar so a tap opens a NicProfileDialog for the comment's sender.
 * Subclasses add their own views and override onClick. Their taps go either to commentClickAction,
 * which passes the row's comment and position to ProfileFriendActivity's like check, or to an
 * action for that row type. Most paths read the row from the adapter's mItems, cast each element
 * to Profile, and cast mContext to ProfileFriendActivity before calling activity methods.
 */
package com.dornebex.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.view.CircleImageView;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.model.User;

public class ProfileFriendAdapter$ViewHolderBasic extends RecyclerView.ViewHolder implements View.OnClickListener {
  public CircleImageView mCivPict;
  public LinearLayout mLikeContainer;
  public RelativeLayout mRlHighlight;
  public TextView mTvDate;
  public TextView mTvName;
  public TextView mTvSumLike;
  public View mView;
  final ProfileFriendAdapter adapter;

  public ProfileFriendAdapter$ViewHolderBasic( ProfileFriendAdapter adapter, View paramView) {
    super(paramView);
    this.adapter = adapter;
    initializeBasicView(paramView);
  }

  /**
   * paramInt must be a valid index into mItems; the same index is passed on to the activity
   * together with the comment.
   */
  public void commentClickAction(int paramInt)
  {
    Comment localComment = ((Profile)adapter.mItems.get(paramInt)).getComment();
    ((ProfileFriendActivity)adapter.mContext).commentClickLikeCheck(localComment, paramInt);
  }

  public View getCommentView()
  {
    return this.mView;
  }

  /**
   * The constructor runs this, and most subclass constructors run it again, so it must stay safe
   * to repeat; it only reassigns fields and the avatar listener.
   */
  public void initializeBasicView(View paramView)
  {
    this.mView = paramView;
    this.mRlHighlight = ((RelativeLayout)this.itemView.findViewById(2131297312));
    this.mCivPict = ((CircleImageView)this.itemView.findViewById(2131297238));
    this.mTvName = ((TextView)this.itemView.findViewById(2131297600));
    this.mTvDate = ((TextView)this.itemView.findViewById(2131297610));
    this.mTvSumLike = ((TextView)this.itemView.findViewById(2131297779));
    this.mLikeContainer = ((LinearLayout)this.itemView.findViewById(2131296984));
    CircleImageView localCircleImageView = this.mCivPict;
    // Tapping the avatar opens the sender's profile dialog
    View.OnClickListener localClickListener = new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // The layout position is read at tap time, so the dialog follows the row as it is
        // currently laid out.
        int i = getLayoutPosition();
        Comment localComment = ((Profile)adapter.mItems.get(i)).getComment();
        User localUser = null;
        if (localComment != null) {
          localUser = localComment.getSender();
        }
        // A row with no comment, or a comment with no sender, ignores the avatar tap.
        if (localUser == null) {
          return;
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("id", localUser.getId());
        localBundle.putString("name", localUser.getName());
        // The same support fragment manager is passed to newInstance and to show.
        FragmentManager localFragmentManager = ((ProfileFriendActivity)adapter.mContext).getSupportFragmentManager();
        NicProfileDialog.newInstance(localBundle, localFragmentManager).show(localFragmentManager, "asdf");
      }
    };
    localCircleImageView.setOnClickListener(localClickListener);
  }

  /**
   * Left empty because this class never registers itself as a listener; subclasses that do
   * register override this.
   */
  @Override
  public void onClick(View paramView) {}

}
