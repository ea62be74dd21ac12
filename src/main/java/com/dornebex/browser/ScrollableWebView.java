/*
 * Extends WebView so that each scroll change is reported to one registered callback, along with
 * the new and old horizontal and vertical offsets.
 */
package com.dornebex.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(final int l, final int t,
                final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base class has handled the scroll; with no callback set, scrolling
        // proceeds unreported.
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScroll(this, l, t, oldl, oldt);
    }

    public void setOnScrollChangedCallback(
                final OnScrollChangedCallback scrollChangedCallback) {
        mOnScrollChangedCallback = scrollChangedCallback;
    }

    public static interface OnScrollChangedCallback {
        public void onScroll(WebView ww, int l, int t, int oldl, int oldt);
    }
}
