package com.dornebex.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

 /**
  * Placeholder drawable holding a weak link to its load task, so the view does not keep the task
  * alive.
  */
 class ImageWorker$AsyncDrawable
    extends BitmapDrawable
{
    private final WeakReference bitmapWorkerTaskReference;

    public ImageWorker$AsyncDrawable(Resources resources, Bitmap bitmap, ImageWorker$BitmapWorkerTask task)
    {
        super(resources, bitmap);
        bitmapWorkerTaskReference = new WeakReference(task);
    }

    /**
     * Returns null once the task has been collected.
     */
    public ImageWorker$BitmapWorkerTask getBitmapWorkerTask()
    {
        return (ImageWorker$BitmapWorkerTask)bitmapWorkerTaskReference.get();
    }
}
