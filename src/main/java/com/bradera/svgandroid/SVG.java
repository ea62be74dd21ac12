package com.bradera.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/**
 * A parsed SVG document: the picture it draws and the document's bounds (its viewBox, or its
 * width and height).
 */
public class SVG {
    private final Picture mPicture;
    private final RectF mBounds;

    SVG(Picture picture, RectF bounds) {
        mPicture = picture;
        mBounds = bounds;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public RectF getBounds() {
        return mBounds;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(mPicture);
    }
}
