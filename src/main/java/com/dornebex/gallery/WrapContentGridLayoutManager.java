/*
 * A GridLayoutManager for the video grid that catches any IndexOutOfBoundsException thrown while
 * laying out children, logs it under the fragment's tag and lets the pass end instead of crashing.
 * Each constructor forwards to the matching GridLayoutManager constructor and keeps the fragment
 * reference.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bradera.util.Log;

class WrapContentGridLayoutManager extends GridLayoutManager {
    final OpenGalleryVideoFolderFragment fragment;

    public WrapContentGridLayoutManager(OpenGalleryVideoFolderFragment fragment, Context context, int spanCount) {
        super(context, spanCount);
        this.fragment = fragment;
    }

    public WrapContentGridLayoutManager(OpenGalleryVideoFolderFragment fragment, Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.fragment = fragment;
    }

    public WrapContentGridLayoutManager(OpenGalleryVideoFolderFragment fragment, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The exception is not rethrown and only a fixed message is logged, without its stack
            // trace.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(OpenGalleryVideoFolderFragment.TAG, "IndexOutOfBoundsException in RecyclerView happens");
        }
    }
}
