/*
 * Makes an image view square by using the width from the normal measure as its height too.
 */
package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the normal measure first so that getMeasuredWidth holds the width the spec allows;
        // the height it measured is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Enforce 1:1 aspect ratio
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
