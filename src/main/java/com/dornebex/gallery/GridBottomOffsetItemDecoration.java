/*
 * Adds a bottom gap under the last row of a RecyclerView grid and, when built with a Drawable,
 * draws that drawable into the gap. getLastRowChildCount works out how many items sit in the last
 * row, and getItemOffsets reserves the space for them. onDrawOver then paints the gap after the
 * items are drawn.
 */
package com.dornebex.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridBottomOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int mOffsetPx;
    private Drawable mOffsetDrawable;
    private int mNumColumns;

    public GridBottomOffsetItemDecoration(int offsetPx, int numColumns) {
        mOffsetPx = offsetPx;
        mNumColumns = numColumns;
    }

    public GridBottomOffsetItemDecoration(Drawable drawable, int numColumns) {
        mOffsetDrawable = drawable;
        mNumColumns = numColumns;
    }

    /**
     * With 7 items in 3 columns, 7 % 3 = 1 item is in the last row; with 6 items the remainder is
     * 0, so a full row of 3 is returned. Zero columns throws ArithmeticException.
     */
    private int getLastRowChildCount(int itemsCount)
    {
        int nColumns = mNumColumns;

        int numItem = itemsCount;

        int lastRowChildCount = numItem % nColumns;

        if (lastRowChildCount == 0)
            lastRowChildCount = nColumns;

        return lastRowChildCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int totalItemCount = state.getItemCount();

        final int lastRowChildCount = getLastRowChildCount(totalItemCount);

        // With 7 items and 3 columns only position 6 gets the offset; with 6 items, positions 3 to
        // 5 do.
        final boolean needOffset = parent.getChildAdapterPosition(view) >= (totalItemCount - lastRowChildCount);

        if (needOffset) {
            // A positive pixel offset wins; otherwise the drawable's intrinsic height is used, or
            // 0 when neither was given. The drawable constructor leaves mOffsetPx at 0, so it
            // falls through to the drawable.
            int offset = mOffsetPx > 0 ? mOffsetPx : mOffsetDrawable == null ? 0 : mOffsetDrawable.getIntrinsicHeight();
            outRect.bottom = offset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (mOffsetDrawable == null) return;

        final int totalItemCount = state.getItemCount();
        final int lastRowChildCount = getLastRowChildCount(totalItemCount);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int top = 0;
        int bottom = 0;

        // top ends as the bottom of the last attached last-row view found. The drawable is drawn
        // once, across the full padded width below it, and not at all when no such view is attached.
        boolean found = false;
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View view = parent.getChildAt(i);

            if (view != null && parent.getChildAdapterPosition(view) >= (totalItemCount - lastRowChildCount)) {
                top = view.getBottom();
                found = true;
            }

            // Recomputed on each pass, so after the loop bottom matches the final top.
            bottom = top + mOffsetDrawable.getIntrinsicHeight();
        }

        if (!found) return;

        mOffsetDrawable.setBounds(left, top, right, bottom);
        mOffsetDrawable.draw(c);
    }
}
