/*
 * Adds a link preview layout, found in the same row view, to the long comment holder. Read more
 * and click handling are inherited unchanged.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderLongCommentWithLink extends ProfileAdapter$ViewHolderLongComment
{
  public LinkPreviewLayout mLinkPreview;

  public ProfileAdapter$ViewHolderLongCommentWithLink(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    this.mLinkPreview = ((LinkPreviewLayout)view.findViewById(R.id.link_preview));
  }
}
