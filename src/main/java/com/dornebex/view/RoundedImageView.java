/*
 * Draws an image view with rounded corners by painting a mask over the image after it is drawn.
 * The mask is a rounded-rectangle path with inverse fill, so it covers only the corner areas, and
 * the paint's CLEAR mode erases them. The path is rebuilt whenever the size changes or
 * setCornerRadius is called. init puts the view on a software layer so that clearing can produce
 * transparency.
 */
package com.dornebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.dornebex.R;

public class RoundedImageView extends ImageView
{
    /**
     * Overwritten in init from the button corner radius dimension.
     */
    private int mCornerRadius                   = 6;
    private Paint mMaskPaint                    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mMaskPath;

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Builds an inverse rounded-rect path that clears everything outside the corners
    private void generateMaskPath(int width, int height) {
        mMaskPath = new Path();
        mMaskPath.addRoundRect(new RectF(0,  0, width, height),
                mCornerRadius, mCornerRadius, Path.Direction.CW);
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private void init(Context context) {
        // CLEAR transfer modes need a layer with pixels of its own to erase, which a software
        // layer provides.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mMaskPaint.setColor(context.getResources().getColor(R.color.myap_main_background));
        mCornerRadius = (int) context.getResources().getDimension(R.dimen.button_corner_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.isOpaque()) {
            // On an opaque canvas, cleared pixels cannot become transparent, so drawing goes into
            // an offscreen layer at full alpha.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xff);
        }
        super.onDraw(canvas);
        // The path exists only after the first size change or setCornerRadius, so earlier draws
        // show square corners.
        if (mMaskPath != null) {
            canvas.drawPath(mMaskPath, mMaskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when a dimension actually changed.
        if ((w != oldw) || (h != oldh)) {
            generateMaskPath(w, h);
        }
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        // Uses the current size; before layout, that is 0 by 0.
        generateMaskPath(getWidth(), getHeight());
        invalidate();
    }
}
