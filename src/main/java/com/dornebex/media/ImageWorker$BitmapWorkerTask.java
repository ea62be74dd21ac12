package com.dornebex.media;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Loads one bitmap for one ImageView. The result is shown only if the view still holds this task's
 * drawable.
 */
class ImageWorker$BitmapWorkerTask extends AsyncTask
{
    
    /**
     * Weak, so a queued task does not keep a discarded view alive.
     */
    private final WeakReference imageViewReference;
    final ImageWorker imageWorker;
    /**
     * Null while the task is queued; assigned from the first execute argument.
     */
    Object data;
    private float mScaleX;
    private float mScaleY;
    private boolean mScaled;
    /**
     * Volatile: set on the background thread and read in onPostExecute on the UI thread.
     */
    private volatile boolean mNeedEvictCache;
    
    public ImageWorker$BitmapWorkerTask(ImageWorker worker, ImageView imageView)
    {
        mScaleX = 1.0F;
        mScaleY = 1.0F;
        mScaled = false;
        mNeedEvictCache = false;
        imageWorker = worker;
        imageViewReference = new WeakReference(imageView);
    }
    
    public ImageWorker$BitmapWorkerTask(ImageWorker worker, ImageView imageView, float scaleX, float scaleY, boolean scaled)
    {
        mScaleX = 1.0F;
        mScaleY = 1.0F;
        mScaled = false;
        mNeedEvictCache = false;
        imageWorker = worker;
        imageViewReference = new WeakReference(imageView);
        mScaleX = scaleX;
        mScaleY = scaleY;
        mScaled = scaled;
    }
    
    /**
     * Returns the view only while its drawable still points to this task. A view reused for
     * another key gives null.
     */
    private ImageView getAttachedImageView()
    {
        ImageView imageView = (ImageView)imageViewReference.get();
        if(this == ImageWorker.getBitmapWorkerTask(imageView))
        {
            return imageView;
        } else
        {
            return null;
        }
    }
    
    private Bitmap resizeBitmap(Bitmap bitmap)
    {
        Bitmap result;
        if(bitmap == null)
        {
            result = null;
        } else
        {
            // Example: 200x100 with ratios 0.5 and 0.5 gives 100x50.
            int width = Math.round((float)bitmap.getWidth() * mScaleX);
            int height = Math.round((float)bitmap.getHeight() * mScaleY);
            Bitmap scaled;
            try
            {
                scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            catch(OutOfMemoryError e)
            {
                // On OOM no bitmap is returned and the caches are flagged to be cleared later on
                // the UI thread.
                mNeedEvictCache = true;
                scaled = null;
            }
            // the source may be returned as is when the size does not change
            if(scaled != bitmap)
            {
                bitmap.recycle();
            }
            return scaled;
        }
        return result;
    }
    
    @Override
    protected Bitmap doInBackground(Object... params)
    {
        Bitmap bitmap;
        data = params[0];
        String s = String.valueOf(data);
        // Skips the work if cancelled, if the view has moved to another task, or if the worker is
        // exiting.
        if(isCancelled() || getAttachedImageView() == null || imageWorker.mExitTasksEarly)
        {
            Log.d(ImageWorker.TAG, (new StringBuilder()).append("NOT EXECUTED: key:").append(s).toString());
            bitmap = null;
        } else
        {
            if(imageWorker.mIsGroup)
            {
                bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(s), imageWorker.mIsGroup);
            } else
            {
                bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(s));
            }
            // Rechecked after the slow load. Discarded bitmaps are recycled at once.
            if(isCancelled() || imageWorker.mExitTasksEarly)
            {
                if(bitmap != null)
                {
                    bitmap.recycle();
                }
                bitmap = null;
            } else
            if(bitmap != null)
            {
                Log.d(ImageWorker.TAG, (new StringBuilder()).append("CREATE!!!: ").append(s).toString());
                if(mScaled)
                {
                    bitmap = resizeBitmap(bitmap);
                }
            } else
            {
                Log.d(ImageWorker.TAG, (new StringBuilder()).append("BITMAP NOT FOUND: key:").append(s).toString());
            }
        }
        return bitmap;
    }
    
    protected void onPostExecute(Bitmap bitmap)
    {
        if(!imageWorker.inUIThread())
        {
            Log.e(ImageWorker.TAG, "FATAL ERROR: Possibly OS BUG: EXIT APP");
            System.gc();
            System.exit(1);
        }
        // Runs before the cancellation check, so memory is freed even when the result is dropped.
        if(mNeedEvictCache && imageWorker.mImageCache != null)
        {
            imageWorker.mImageCache.clearCaches();
        }
        if(isCancelled() || imageWorker.mExitTasksEarly)
        {
            Log.d(ImageWorker.TAG, (new StringBuilder()).append("CANCELED AFTER EXECUTED: key:").append(data).toString());
            if(bitmap != null)
            {
                bitmap.recycle();
            }
        } else
        {
            if(bitmap == null)
            {
                // A missing bitmap is replaced by the default, which is then cached under this
                // key. Later loads of the key hit it without retrying.
                bitmap = imageWorker.getDefaultBitmap(data);
            }
            if(bitmap != null)
            {
                imageWorker.putBitmapInLocalCache(data, bitmap);
            }
            if(imageWorker.mImageCache != null && bitmap != null)
            {
                imageWorker.mImageCache.addBitmapToCache(imageWorker.getMappedKey(String.valueOf(data)), bitmap);
            }
            // Results are cached even when the view was reused; only the display depends on the
            // view still being attached.
            ImageView imageView = getAttachedImageView();
            if(imageView != null)
            {
                if(!imageWorker.inUIThread())
                {
                    Log.d(ImageWorker.TAG, "We are not in UI thread. just return");
                } else
                if(imageView != null)
                {
                    imageWorker.setImageBitmap(imageView, bitmap);
                    return;
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPostExecute((Bitmap)result);
    }
    
    protected void onProgressUpdate(Integer... values)
    {
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        onProgressUpdate((Integer[])values);
    }
}
