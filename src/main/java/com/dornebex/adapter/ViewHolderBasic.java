/*
 * Base holder for profile comment rows. It binds the shared header views: highlight card, sender
 * picture, name, date, like count and like container. It keeps the adapter so subclasses can reach
 * its items and context, and it turns a tap on the sender picture into a profile dialog.
 * commentClickAction is the shared path by which subclass taps reach the activity's like check.
 */
package com.dornebex.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.view.CircleImageView;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.dornebex.R;

class ViewHolderBasic extends RecyclerView.ViewHolder
  implements View.OnClickListener
{
  public LinearLayout mLikeContainer;
  public RelativeLayout mRlHighlight;
  public CircleImageView mCivPict;
  public TextView mTvDate;
  public TextView mTvName;
  public TextView mTvSumLike;
  public View mView;
  /**
   * Subclasses read mItems and mContext through this adapter. Every use of mContext in this class
   * casts it to ProfileActivity.
   */
  final ProfileAdapter mAdapter;

  public ViewHolderBasic(ProfileAdapter adapter, View view)
  {
    super(view);
    this.mAdapter = adapter;
    initializeBasicView(view);
  }

  public void commentClickAction(int position)
  {
    // The position indexes mItems directly, so it must be valid for the current list. Both the
    // comment and the same position are passed on to the activity.
    Comment comment = this.mAdapter.mItems.get(position).getComment();
    ((ProfileActivity)this.mAdapter.mContext).commentClickLikeCheck(comment, position);
  }

  public View getCommentView()
  {
    return this.mView;
  }

  public void initializeBasicView(View view)
  {
    // mView stores the argument, while the lookups search itemView. The constructor passes the
    // same view to both.
    this.mView = view;
    this.mRlHighlight = ((RelativeLayout)this.itemView.findViewById(R.id.profile_highlight_card));
    this.mCivPict = ((CircleImageView)this.itemView.findViewById(R.id.civ_photo));
    this.mTvName = ((TextView)this.itemView.findViewById(R.id.tv_sender_profile));
    this.mTvDate = ((TextView)this.itemView.findViewById(R.id.tv_date_profile));
    this.mTvSumLike = ((TextView)this.itemView.findViewById(R.id.tv_sum_like_profile));
    this.mLikeContainer = ((LinearLayout)this.itemView.findViewById(R.id.ll_profile_like_container));
    // Tapping the sender's picture opens their profile, unless it is the current user
    this.mCivPict.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        User sender = null;
        int position = ViewHolderBasic.this.getLayoutPosition();
        Comment comment = ViewHolderBasic.this.mAdapter.mItems.get(position).getComment();
        if (comment != null)
          sender = comment.getSender();
        // A missing comment leaves sender null, so that case also returns here.
        if ((sender == null) || sender.getId().equals(CatfishService.getUserPIN()))
          return;
        Bundle bundle = new Bundle();
        bundle.putString("id", sender.getId());
        bundle.putString("name", sender.getName());
        FragmentManager fragmentManager = ((ProfileActivity)ViewHolderBasic.this.mAdapter.mContext).getSupportFragmentManager();
        NicProfileDialog.newInstance(bundle, fragmentManager).show(fragmentManager, "asdf");
      }
    });
  }

  // Click handling is done by the subclasses
  public void onClick(View view)
  {
  }
}
