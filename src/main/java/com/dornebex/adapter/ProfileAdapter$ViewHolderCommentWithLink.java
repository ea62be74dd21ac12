/*
 * Adds a link preview layout, found in the same row view, to the plain comment holder. Click
 * handling is inherited unchanged.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderCommentWithLink extends ProfileAdapter$ViewHolderComment
{
  LinkPreviewLayout mLinkPreview = null;

  public ProfileAdapter$ViewHolderCommentWithLink(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    this.mLinkPreview = ((LinkPreviewLayout)view.findViewById(R.id.link_preview));
  }
}
