/*
 * Sets per-item spacing so every column in a grid gets equal width, by splitting the gap between
 * each item's left and right sides according to its column.
 */
package com.dornebex.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int _spanCount, int _spacing, boolean _includeEdge) {
        spanCount = _spanCount;
        spacing = _spacing;
        includeEdge = _includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position

        // Assumes each item takes exactly one column, laid out in position order.
        int column = position % spanCount;                   // item column

        if (includeEdge) {
            // With 2 columns and spacing 8, column 0 gets left 8 and right 4, and column 1 gets
            // left 4 and right 8. So both edges are 8 and the inner gap is 4 + 4 = 8. Integer
            // division truncates when spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount;             // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount)                                          // top edge
                outRect.top = spacing;
            outRect.bottom = spacing;                                      // bottom edge
        } else {
            // Without edges, the same case gives column 0 left 0 and right 4, and column 1 left 4
            // and right 0.
            outRect.left = column * spacing / spanCount;                  // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            if (position >= spanCount)
                outRect.top = spacing;                                   // item top
        }
    }

}
