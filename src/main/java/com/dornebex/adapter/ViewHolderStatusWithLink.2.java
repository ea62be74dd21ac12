/*
 * Extends the status row holder with the link preview view from the same layout; the click
 * handling from ViewHolderStatus is inherited unchanged.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.R;

public class ViewHolderStatusWithLink extends ViewHolderStatus {
    LinkPreviewLayout mLinkPreview = null;
    final ProfileFriendAdapter adapter;

    public ViewHolderStatusWithLink(ProfileFriendAdapter a, View view) {
        super(a, view);
        this.adapter = a;
        mLinkPreview = (LinkPreviewLayout) view.findViewById(R.id.link_preview);
    }
}
