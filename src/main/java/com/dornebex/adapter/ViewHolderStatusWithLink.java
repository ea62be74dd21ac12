/*
 * Status row that also has a link preview area, looked up once by id. Click handling comes
 * unchanged from ViewHolderStatus, and its own adapter field holds the same adapter as the
 * parent's.
 */
package com.dornebex.adapter;

import android.view.View;

import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.R;

public class ViewHolderStatusWithLink extends ViewHolderStatus {

    final ProfileAdapter adapter;

    LinkPreviewLayout mLinkPreview = null;

    public ViewHolderStatusWithLink(final ProfileAdapter adapter, final View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        mLinkPreview = itemView.findViewById(R.id.link_preview);
    }
}
