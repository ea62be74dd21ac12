/*
 * Turns touches on a RecyclerView into item click and long-press callbacks by feeding every
 * intercepted event to a GestureDetector. A tap reports the row under the finger through
 * onItemClick, and a long press reports it through onItemLongClick. The listener never claims the
 * touch stream.
 */
package com.dornebex.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    private GestureDetector mGestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView view, OnItemClickListener listener) {
        mListener = listener;
        // onSingleTapUp returns true, so the detector reports the tap's up event as handled, which
        // is the signal onInterceptTouchEvent waits for.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                // The press position is mapped to the child under it; a press on empty space finds
                // no child and fires nothing.
                View child = view.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, view.getChildPosition(child));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, rv.getChildPosition(child));
        }
        // Returning false leaves scrolling and the children's own touch handling untouched.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // empty
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
