package com.dornebex.imagespan;

import android.text.Spannable;

import java.util.ArrayList;

/**
 * Remembers every span it sets on a Spannable so that exactly those spans can be removed later.
 */
public class TextFormatter$SpanTracker
{
    private ArrayList mSpans = new ArrayList();

    public TextFormatter$SpanTracker()
    {
    }

    private void trackSpan(Object s)
    {
        if (s == null) return;
        mSpans.add(s);
    }

    public boolean isEmpty()
    {
        return mSpans.size() > 0 ? false : true;
    }

    /**
     * Removes the recorded spans and forgets them. A null Spannable leaves the list unchanged.
     */
    public void releaseSpans(Spannable span)
    {
        if (span == null) {
            return;
        }
        Object s = null;
        for (int i=0;i<mSpans.size();i++) {
            s = mSpans.get(i);
            if (s != null) {
                span.removeSpan(s);
            }
        }
        mSpans.clear();
    }

    /**
     * Does nothing when either argument is null. Otherwise the span is recorded only after it has
     * been set.
     */
    public void setSpan(Spannable span, Object s, int start, int end, int flags)
    {
        if (span == null || s == null) {
            return;
        }
        span.setSpan(s, start, end, flags);
        trackSpan(s);
    }
}
