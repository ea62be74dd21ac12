/*
 * Callbacks a scrolling view reports: scroll position changes, finger down, and finger up or
 * cancel.
 */
package com.dornebex.scrollable;

public interface ObservableScrollViewCallbacks {
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    public void onDownMotionEvent();

    public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
