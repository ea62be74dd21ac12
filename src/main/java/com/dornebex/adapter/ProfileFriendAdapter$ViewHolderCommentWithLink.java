/*
 * Comment row with an added link preview view; taps behave exactly as in the plain comment row
 * because onClick is inherited.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;

public class ProfileFriendAdapter$ViewHolderCommentWithLink extends ProfileFriendAdapter$ViewHolderComment
{
  LinkPreviewLayout mLinkPreview = null;

  public ProfileFriendAdapter$ViewHolderCommentWithLink(ProfileFriendAdapter adapter,View paramView)
{
  super(adapter, paramView);
  mLinkPreview = ((LinkPreviewLayout)paramView.findViewById(2131297321));
}

}
