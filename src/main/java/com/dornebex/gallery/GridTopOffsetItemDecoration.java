/*
 * Reserves a top gap above the first row of a RecyclerView grid and, when built with a Drawable,
 * draws that drawable across the top of the list.
 */
package com.dornebex.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridTopOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mOffsetDrawable;
    private int mOffsetPx;
    private int mNumColumns;

    public GridTopOffsetItemDecoration(int offsetPx, int numColumns) {
        mOffsetPx = offsetPx;
        mNumColumns = numColumns;
    }

    public GridTopOffsetItemDecoration(Drawable drawable, int numColumns) {
        mOffsetDrawable = drawable;
        mNumColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Positions below mNumColumns form the first row: with 3 columns, positions 0, 1 and 2.
        final boolean needOffset = parent.getChildAdapterPosition(view) < mNumColumns;

        if (needOffset) {
            // A positive pixel offset wins; otherwise the drawable's height is used, or 0 when
            // neither was given.
            int offset = mOffsetPx > 0 ? mOffsetPx : mOffsetDrawable == null ? 0 : mOffsetDrawable.getIntrinsicHeight();

            outRect.top = offset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (mOffsetDrawable == null) return;

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Drawn at the parent's top padding on every frame rather than at the first row's
        // position, and over the items since this runs in onDrawOver.
        final int top = parent.getPaddingTop();
        final int bottom = top + mOffsetDrawable.getIntrinsicHeight();

        mOffsetDrawable.setBounds(left, top, right, bottom);
        mOffsetDrawable.draw(c);
    }
}
