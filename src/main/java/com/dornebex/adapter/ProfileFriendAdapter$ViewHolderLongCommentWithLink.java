/*
 * Long comment row that also holds a link preview view; read-more and like-check taps are handled
 * by the inherited onClick.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;

public class ProfileFriendAdapter$ViewHolderLongCommentWithLink extends ProfileFriendAdapter$ViewHolderLongComment
{
  public LinkPreviewLayout mLinkPreview;

  public ProfileFriendAdapter$ViewHolderLongCommentWithLink( ProfileFriendAdapter adapter, View paramView)
  {
    super(adapter, paramView);
    this.mLinkPreview = ((LinkPreviewLayout)paramView.findViewById(2131297321));
  }
}
