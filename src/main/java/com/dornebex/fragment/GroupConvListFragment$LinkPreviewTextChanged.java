/*
 * Drives the link preview from the message input. After each edit it takes the first link in the
 * text, with unneeded HTML tags removed, and compares it with the link the preview holds. A new
 * non-empty link that toShowing() allows is stored, the preview is hidden and mLinkPreviewRunnable
 * is scheduled. Any other changed link just hides the preview.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;

class GroupConvListFragment$LinkPreviewTextChanged implements UIIface.OnTextChangedIface {
   final GroupConvListFragment mFragment;

   GroupConvListFragment$LinkPreviewTextChanged(GroupConvListFragment fragment) {
      this.mFragment = fragment;
   }

   public void afterTextChanged(String text) {
      String capturedLink = LinkViewUtils.getFirstLinkCapture(AlbusUtils.removeUnecessaryHtmlTag(text));
      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("~~~ captured URL ~~~ ").append(capturedLink).append(" | ").append(this.mFragment.mLinkPreview.getLink()).append(" ").append(this.mFragment.mCurrentMessageType).toString());
      // An edit that changes the link cancels the pending preview fetch. Only the last such edit
      // within LINK_PREVIEW_DELAY_DURATION starts one.
      if(!this.mFragment.mLinkPreview.getLink().equals(capturedLink)) {
         this.mFragment.mLinkPreview.getHandler().removeCallbacks(this.mFragment.mLinkPreviewRunnable);
      }
      if(!capturedLink.isEmpty() && !this.mFragment.mLinkPreview.getLink().equals(capturedLink) && this.mFragment.mLinkPreview.toShowing()) {
         this.mFragment.mLinkPreview.setLink(capturedLink);
         this.mFragment.mLinkPreview.showPreview(false);
         // Without network, the link is stored and the preview hidden, but no fetch is scheduled.
         if(AlbusUtils.isNetworkAvailable(this.mFragment.getActivity())) {
            this.mFragment.mLinkPreview.getHandler().postDelayed(this.mFragment.mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
         }
      } else if(!this.mFragment.mLinkPreview.getLink().equals(capturedLink)) {
         this.mFragment.mLinkPreview.showPreview(false);
      }

   }

   public void onTextChanged(String text) {
   }
}
