/*
 * Takes the bitmap produced by a background scaling task and shows it in a TouchImageView that is
 * held only through a weak reference, so a pending load does not keep the view alive. When the
 * task was cancelled, or the view has been collected or was never given, the bitmap is recycled
 * instead of shown.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.dornebex.media.TouchImageView;
import com.bradera.media.ImageReScaler;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class AsyncLoadScaledBitmap extends ImageReScaler {
    private WeakReference mImageView;

    public AsyncLoadScaledBitmap(Context context, int boundsize) {
        super(context, boundsize);
    }

    public AsyncLoadScaledBitmap(Context context, TouchImageView iv, int boundsize) {
        super(context, boundsize);
        mImageView = new WeakReference(iv);
    }

    protected void onPostExecute(Bitmap result) {
        if (result == null)
            return;
        if (result.isRecycled())
            return;
        if (isCancelled()) {
            result.recycle();
            return;
        }
        // mImageView stays null when the two-argument constructor was used, so with that
        // constructor every non-null, unrecycled result ends up recycled.
        TouchImageView iv = mImageView == null ? null : (TouchImageView) mImageView.get();
        Log.d("ProfileImageViewerAdapter","bitmap="+result);
        if (iv != null) {
            iv.setImageBitmap(result);

        } else {
            result.recycle();
        }
    }
}
