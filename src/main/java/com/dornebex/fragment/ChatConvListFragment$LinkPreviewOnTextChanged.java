/*
 * On each text change, finds the first link in the draft and schedules a delayed preview fetch
 * when that link is new. A text change never fetches at once; the fetch waits for the delayed post
 * of mLinkPreviewRunnable on mLinkPreview's handler.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;

class ChatConvListFragment$LinkPreviewOnTextChanged
        implements UIIface.OnTextChangedIface
{
    final ChatConvListFragment fragment;

    ChatConvListFragment$LinkPreviewOnTextChanged(ChatConvListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void afterTextChanged(String text)
    {
        // HTML tags are stripped before searching, so the captured link comes from plain text.
        String firstLink = LinkViewUtils.getFirstLinkCapture(
                AlbusUtils.removeUnecessaryHtmlTag(text));

        Log.d(ChatConvListFragment.TAG, "~~~ captured URL ~~~ " + firstLink + " | " + this.fragment.mLinkPreview.getLink() + " " + this.fragment.mCurrentMessageType);

        // Cancel any pending fetch first when the link changes, so each such edit restarts the
        // delay and only the last link within it is fetched.
        if (!this.fragment.mLinkPreview.getLink().equals(firstLink))
            this.fragment.mLinkPreview.getHandler()
                    .removeCallbacks(this.fragment.mLinkPreviewRunnable);

        // A new, non-empty link is taken only when toShowing() is true. The preview is hidden
        // until the fetch runs, and the fetch is posted after LINK_PREVIEW_DELAY_DURATION only
        // while the network is available.
        if (!firstLink.isEmpty() && !this.fragment.mLinkPreview.getLink().equals(firstLink)
                && this.fragment.mLinkPreview.toShowing())
        {
            this.fragment.mLinkPreview.setLink(firstLink);
            this.fragment.mLinkPreview.showPreview(false);
            if(AlbusUtils.isNetworkAvailable(this.fragment.getActivity())) {
                this.fragment.mLinkPreview.getHandler()
                        .postDelayed(this.fragment.mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
            }
        }
        else if (!this.fragment.mLinkPreview.getLink().equals(firstLink))
        {
            // Here the link changed but is not fetched, because it is empty or toShowing() is
            // false. The preview is hidden, but setLink is not called, so mLinkPreview keeps the
            // old link.
            this.fragment.mLinkPreview.showPreview(false);
        }
    }

    /**
     * Only the final text matters, so per-keystroke changes are ignored.
     */
    public void onTextChanged(String text) {}
}
