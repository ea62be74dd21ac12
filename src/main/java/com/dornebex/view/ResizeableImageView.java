/*
 * Measures an image view so its height follows its width. The width is scaled by the ratio of the
 * landscape or portrait card dimension to the square card dimension, chosen by the drawable's
 * orientation. Without a drawable, it measures as a plain ImageView.
 */
package com.dornebex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.dornebex.R;

/*
    Simpler ImageView to resize card image according to card orientation
 */
public class ResizeableImageView extends ImageView
{
    private static final String TAG = ResizeableImageView.class.getSimpleName();
    private Context context;

    public ResizeableImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ResizeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ResizeableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();
            float defaultWidth = context.getResources().getDimension(R.dimen.default_square_card_size);
            float portraitWidth = context.getResources().getDimension(R.dimen.default_portrait_card_size);
            float landscapeWidth = context.getResources().getDimension(R.dimen.default_landscape_card_size);
            float resizeScale = 1;
            // Only the drawable's shape picks the case; equal sides, as in a square image, keep
            // scale 1.
            if (imageWidth > imageHeight) {
                resizeScale = landscapeWidth / defaultWidth;
            }
            else if (imageWidth < imageHeight) {
                resizeScale = portraitWidth / defaultWidth;
            }
            // Takes the spec size whatever its mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with landscape 150 and square 100 gives scale 1.5 and height 450;
            // the height spec is ignored.
            int height = Math.round(width * resizeScale);
            setMeasuredDimension(Math.round(width), height);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
