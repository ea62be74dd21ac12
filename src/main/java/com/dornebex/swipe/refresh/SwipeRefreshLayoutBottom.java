package com.dornebex.swipe.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the updates list: the support SwipeRefreshLayout with the
 * listener and colour setters the updates page calls.
 */
public class SwipeRefreshLayoutBottom extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayoutBottom(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setColorScheme(int color1, int color2, int color3, int color4) {
        setColorSchemeColors(color1, color2, color3, color4);
    }
}
