/*
 * A RelativeLayout whose height always equals its width, because onMeasure passes the width spec
 * as both measure specs; used for square grid cells.
 */
package com.dornebex.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasuredSpec, int heightMeasuredSpec) {
        // The incoming height spec is ignored, so in the three-column grid each cell is exactly as
        // tall as its column is wide.
        super.onMeasure(widthMeasuredSpec, widthMeasuredSpec); // Snippet to make height equal to width
    }
}
