/*
 * Animates a sticker whose source bitmap stacks frames vertically, each clipHeight tall. run
 * sleeps between ticks, so it belongs on a worker thread. On each tick it crops frame i %
 * frameNumber and posts it to the ImageView, but only while the view's tag still equals the key.
 * When the loop ends, it removes the key from the shared map.
 */
package com.bradera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import java.util.Map;

/**
 * Simple Thread to display Animated Stikers.
 *
 */

public class StikerAnimator implements Runnable {

    public static final String TAG ="StikerAnimator";

    private int mDuration = 20;
    private Bitmap mImage = null;
    private ImageView mImageView = null;
    private int mFrameNumber = 0;
    private Map mAnimatorMap = null;
    private String mKey = null;
    private int mClipWidth = 0;
    private int mClipHeight = 0;

    /**
     * Constructor
     */
    public StikerAnimator(ImageView imageView, Bitmap inBitmap , int frameNumber , Map animatorMap, String key, int clipWidth, int clipHeight){

        mImage = inBitmap;
        mImageView = imageView;
        mFrameNumber = frameNumber;
        mAnimatorMap = animatorMap;
        mKey = key;
        mClipWidth = clipWidth;
        mClipHeight = clipHeight;
    }

    /**
     * The output is clipWidth by clipHeight, ARGB_8888. The source is shifted up by
     * frameNumber * clipHeight, so only the requested frame appears.
     */
    private Bitmap getcropedBitmapFrame(int frameNumber) {

        int clipHeight = mClipHeight;
        int clipWidth = mClipWidth;
        int clipIndent = 0;

        // Draws the source shifted up so the wanted frame lands at the top. For example, with
        // frame 2 and clipHeight 64 the draw offset is -128, so source rows 128..191 fill the
        // 0..63 output.
        Bitmap bitmap = Bitmap.createBitmap(clipWidth,clipHeight,Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mImage,0,-clipHeight * frameNumber,null);
        canvas.drawRect(clipIndent, clipHeight * 1 , clipWidth, (clipHeight*1)+clipHeight, paint);

        return bitmap;
    }

    /**
     * Update the ImageView with new animated Bitmap for a limited number of ticks
     *
     */
    public void run() {

        for(int i=0; true; i++) {

            // With mDuration 20 the check lets i run from 0 to 20, giving 21 ticks about 500 ms
            // apart.
            if(i > mDuration)
                break;

            // mFrameNumber must be positive, because zero makes this modulo throw
            // ArithmeticException.
            int frameNumber = i % mFrameNumber;

            Bitmap outBitmap = null;

            outBitmap = getcropedBitmapFrame(frameNumber);

            final String tag = (String)(mImageView.getTag());

            Log.d(TAG , "tag=" + tag + " key=" + mKey + " frame=" + frameNumber + " tick=" + i);

            // The tag must be a non-null String, because compareTo is called on it. A tag change
            // stops frames from reaching the view, but the loop keeps running until its ticks end.
            if(mImageView != null && tag.compareTo(mKey) == 0) {
                final Bitmap frameBitmap = outBitmap;
                // post hands the bitmap swap to the view's own thread; frameBitmap is a final copy
                // so the inner Runnable can capture it.
                mImageView.post(new Runnable() {
                    public void run() {
                        mImageView.setImageBitmap(frameBitmap);
                    }
                });
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                break;
            }
        }

        // Reached after the last tick or after an interrupt, so the key is removed from the map in
        // both cases.
        mAnimatorMap.remove(mKey);

    }
}
