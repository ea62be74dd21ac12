/*
 * Loads bitmaps into ImageViews off the UI thread, with a memory ImageCache and a one-key local
 * cache in front. loadImage runs on the UI thread: it checks both caches, cancels any task on the
 * view that targets another key, shows a loading bitmap inside an AsyncDrawable holding the new
 * task, and starts a BitmapWorkerTask. The task calls the subclass's processBitmap in the
 * background and may scale the result. Back on the UI thread it caches the result or the default
 * bitmap, and sets it only if the view still holds that task.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.bradera.util.Log;
import com.bradera.util.Utils;
import android.content.res.Resources;
import java.lang.ref.WeakReference;

public abstract class ImageWorker {
    /**
     * Return codes of loadImage. DONE means the view was set at once or no load will happen.
     * PENDING means a task was started, a same-key task is already running, or only the
     * placeholder was shown. CANCEL means the call came off the UI thread.
     */
    public static int IMAGELOAD_DONE = 0;
    public static int IMAGELOAD_PENDING = 1;
    public static int IMAGELOAD_CANCEL = -1;


    static final String TAG = ImageWorker.class.getSimpleName();

    /**
     * Optional memory cache, checked before the local cache and filled by tasks under getMappedKey
     * of the key; null disables it.
     */
    ImageCache mImageCache = null;

    private Bitmap mLoadingBitmap = null;
    private Bitmap mDefaultBitmap = null;
    protected boolean mFadeInBitmap = false;
    private boolean mFadeInRefresh = false;

    /**
     * Volatile because background tasks read it in doInBackground. When true, new loads start no
     * task and running tasks drop their results.
     */
    volatile boolean mExitTasksEarly = false;

    private static final int FADE_IN_TIME = 100;
    private int mFadeInTime = FADE_IN_TIME;


    protected Context mContext;

    /**
     * Tasks copy this when they are created, so a later call that changes it does not affect
     * tasks still queued.
     */
    boolean mIsGroup = false;

    /**
     * Key of the last bitmap a task passed to putBitmapInLocalCache; only one key is kept, and
     * subclasses hold the matching bitmap.
     */
    private String mLocalCacheKey = null;

    protected ImageWorker.ImageWorkerAdapter mImageWorkerAdapter;


    protected ImageWorker(Context context) {
        mContext = context;
    }


    /**
     * Runs on the worker thread with the mapped key as a string; a null result makes the task fall
     * back to the default bitmap.
     */
    protected abstract Bitmap processBitmap(Object datakey);

    protected abstract Bitmap processBitmap(Object data, boolean group);


    protected String getMappedKey(String key) {
        return key;
    }


    public boolean isExitTasksEarly() {
        return mExitTasksEarly;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }


    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }


    public void setImageFadeIn(boolean fadeIn, int time) {
        mFadeInBitmap = fadeIn;
        mFadeInTime = time;
    }

    public int getFadeInTime() {
        return mFadeInTime;
    }


    /**
     * Makes cache hits in loadImage fade in too; otherwise they are set without a transition.
     */
    public void setFadeInRefresh(boolean refresh) {
        mFadeInRefresh = refresh;
    }


    /**
     * With fade-in on, cross-fades from the view's current drawable to the new bitmap over
     * mFadeInTime milliseconds; a null bitmap leaves the view unchanged.
     */
    protected void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if(bitmap == null) {
            return;
        }

        if (mFadeInBitmap) {

            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            imageView.getDrawable(),
                            new BitmapDrawable(mContext.getResources(), bitmap) });

            imageView.setImageDrawable(td);
            td.startTransition(mFadeInTime);
        } else {
            imageView.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }


    protected void setImageDrawable(ImageView imageView, Drawable drawable) {
        if(drawable == null) {
            return;
        }

        if (mFadeInBitmap) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            imageView.getDrawable(),
                            drawable });

            imageView.setImageDrawable(td);
            td.startTransition(mFadeInTime);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }


    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void setDefaultBitmap(Bitmap bitmap) {
        mDefaultBitmap = bitmap;
    }

    public void setDefaultBitmap(int resId) {
        mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    protected Drawable getDefaultDrawable(Object datakey) {
        return null;
    }

    /**
     * Fallback that a task shows and caches when processBitmap returns null; subclasses may choose
     * one per key.
     */
    protected Bitmap getDefaultBitmap(Object datakey) {
        return mDefaultBitmap;
    }



    public void setAdapter(ImageWorker.ImageWorkerAdapter adapter) {
        mImageWorkerAdapter = adapter;
    }

    public ImageWorker.ImageWorkerAdapter getAdapter() {
        return mImageWorkerAdapter;
    }

    protected Object transformDataKey(Object datakey) {
        return datakey;
    }


    /**
     * Prefers the image held in the local cache for this key over mLoadingBitmap, so a view
     * reloading the same key does not flash the placeholder.
     */
    private Bitmap getLoadingBitmap(Object datakey) {

        // for avoiding image blinking, we check data key which whether it is in local cache.

        String keyString = String.valueOf(datakey);

        if(isInLocalCache(keyString)) {
            Bitmap bitmap = getBitmapFromLocalCache(keyString);
            if(bitmap != null) {
                return bitmap;
            }
        }

        return mLoadingBitmap;
    }

    /**
     * The base returns null, so without an override only the memory cache can give a synchronous
     * hit.
     */
    protected Bitmap getBitmapFromLocalCache(Object datakey) {
        return null;
    }

    /**
     * Subclasses that store a bitmap must call this so isInLocalCache matches the key they hold.
     */
    protected void putBitmapInLocalCache(Object datakey, Bitmap bitmap) {
        setLocalCacheKey(String.valueOf(datakey));
    }

    public boolean isInLocalCache(String datakey) {
        if(datakey != null) {
            if(mLocalCacheKey != null) {
                return mLocalCacheKey.equals(datakey);
            }
        }

        return false;
    }

    public void setLocalCacheKey(String key) {
        mLocalCacheKey = key;
    }

    public String getLocalCacheKey() {
        return mLocalCacheKey;
    }




    /**
     * load the image for the adapter item at the given position
     */
    public int loadImage(int num, ImageView imageView) {
        // The position is mapped to a data key through the adapter; mIsGroup keeps whatever value
        // an earlier call left.
        if (mImageWorkerAdapter == null) {
            throw new NullPointerException("Data not set, must call setAdapter() first.");
        }
        return loadImage(mImageWorkerAdapter.getItem(num), imageView, true);
    }



    public int loadImage(Object datakey, ImageView imageView) {
        mIsGroup = false;
        return loadImage(datakey, imageView, true);
    }



    public int loadImage(Object datakey, boolean group, ImageView imageView) {
        mIsGroup = group;
        return loadImage(datakey, imageView, true);
    }



    public int loadImage(Object datakey, ImageView imageView, Rect bounds) {
        mIsGroup = false;
        return loadImage(datakey, imageView, true, 1f, 1f, false, bounds, true, true);
    }



    /**
     * Unlike the other bounds overload, this one leaves mIsGroup as it was.
     */
    public int loadImage(Object datakey, ImageView imageView, Rect bounds, boolean async) {
        return loadImage(datakey, imageView, async, 1f, 1f, false, bounds, true, true);
    }




    public int loadImage(Object datakey, boolean group, ImageView imageView, Rect bounds) {
        mIsGroup = group;
        return loadImage(datakey, imageView, true, 1f, 1f, false, bounds, true, true);
    }





    public int loadImage(Object datakey, ImageView imageView, boolean async) {

        return loadImage(datakey, imageView, async, 1f, 1f, false, null, true, true);
    }



    public int loadImage(Object datakey, ImageView imageView, boolean async, boolean fitView) {

        return loadImage(datakey, imageView, async, 1f, 1f, false, null, true, fitView);
    }



    public int loadImage(Object datakey, ImageView imageView, boolean async,
                  float xRatio, float yRatio, boolean resize, boolean enableImageCache) {

        return loadImage(datakey, imageView, async, xRatio, yRatio, resize, null, enableImageCache, true);
    }

    /**
     *
     * load image (main function)
     *
     *
     */
    public int loadImage(final Object datakey, final ImageView imageView, final boolean asyncmode,
                  float xRatio, float yRatio, final boolean resize, final Rect imageViewBounds,
                  final boolean enableImageCache, final boolean fitView) {

        // Transformed first, so every later check, cache lookup and task uses the converted key.
        final Object convDatakey = transformDataKey(datakey);

        // Views may only be changed on the main thread, so other callers get CANCEL and nothing is
        // touched.
        if (!inUIThread()) {
            Log.e(TAG, "FATAL: We are not in UI thread: Load image CANCEL");
            return IMAGELOAD_CANCEL;
        }

        if (convDatakey == null) {
            Log.d(TAG, "loadImage with NULL data");

            imageView.setImageBitmap(getLoadingBitmap(null));

            return IMAGELOAD_DONE;
        }

        final String keyString = String.valueOf(convDatakey);
        if (keyString == null || keyString.isEmpty()) {
            Log.d(TAG, "loadImage with NULL datakey");
            imageView.setImageBitmap(getLoadingBitmap(null));
            return IMAGELOAD_DONE;
        }


        Bitmap bitmap = null;


        // Check image cache
        if (mImageCache != null) {
            // The memory cache is looked up by the mapped key, the local cache by the converted
            // key.
            bitmap = mImageCache.getBitmapFromMemCache(getMappedKey(keyString));
        }

        if (bitmap == null) {
            bitmap = getBitmapFromLocalCache(convDatakey);
        }


        if (bitmap != null) {
            Log.d(TAG, "IMAGE CACHE HIT!!!: " + keyString);
            if (mFadeInRefresh) {
                setImageBitmap(imageView, bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
            return IMAGELOAD_DONE;
        }





        // False means a task for the same key already owns this view, so nothing more is done and
        // PENDING is returned; otherwise any older task has been cancelled.
        if (cancelPotentialWork(convDatakey, imageView)) {


            // When exiting early, the view keeps its current drawable and no task starts.
            if (mExitTasksEarly) {
                return IMAGELOAD_DONE;
            }

            final ImageWorker.BitmapWorkerTask task;

            // When no loading bitmap is set, LayoutUtil draws a placeholder for this view and key.
            Bitmap loadingBitmap = getLoadingBitmap(null);

            if( loadingBitmap == null ) {
                loadingBitmap = LayoutUtil.makeLoadingBitmap(imageView, keyString, fitView);
            }


            // show only the loading bitmap, or start the async load
            if (!asyncmode) {
                imageView.setImageBitmap(loadingBitmap);
                return IMAGELOAD_PENDING;

            } else {

                if (resize) {
                    task = new ImageWorker.BitmapWorkerTask(this, imageView, xRatio, yRatio, resize);

                } else {

                    task = new ImageWorker.BitmapWorkerTask(this, imageView);
                }


                // The drawable carries the task, so later loads and the task itself can tell which
                // task owns this view.
                final ImageWorker.AsyncDrawable asyncDrawable = new ImageWorker.AsyncDrawable(mContext.getResources(),
                        loadingBitmap, task);


                if (imageViewBounds != null) {
                    asyncDrawable.setBounds(imageViewBounds);
                }

                imageView.setImageDrawable(asyncDrawable);


                // On Honeycomb and later, tasks run one at a time in submission order.
                if (Utils.hasHoneycomb()) {
                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, convDatakey);
                    Log.d(TAG, "Execute: SERIAL THREAD MODE:" + keyString);

                } else {
                    task.execute(convDatakey);

                    Log.d(TAG, "Execute: DEFAULT THREAD MODE:" + keyString);
                }

            }

        }

        return IMAGELOAD_PENDING;
    }


    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same datakey. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final ImageWorker.BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;


            // A task's data is assigned only when doInBackground starts, so a task still queued
            // has null data and is cancelled even when its key matches.
            if(bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }

        }

        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    /**
     * Finds the task through the AsyncDrawable currently on the view; any other drawable, or a
     * null view, gives null.
     */
    static ImageWorker.BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ImageWorker.AsyncDrawable) {
                final ImageWorker.AsyncDrawable asyncDrawable = (ImageWorker.AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    final boolean inUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }



    public void setImageCache(ImageCache cache) {
        mImageCache = cache;
    }

    /**
     * Cancels, with interruption, whatever task the view's AsyncDrawable points to; the view keeps
     * its drawable.
     */
    public static void cancelWork(ImageView imageView) {
        final ImageWorker.BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }


    public ImageCache getImageCache() {
        return mImageCache;
    }

 /**
  * Placeholder drawable that links a view to its pending task; the link is weak, so the drawable
  * does not keep the task reachable.
  */
 static class AsyncDrawable
    extends BitmapDrawable
{
    private final WeakReference bitmapWorkerTaskReference;

    public AsyncDrawable(Resources resources, Bitmap bitmap, ImageWorker.BitmapWorkerTask task)
    {
        super(resources, bitmap);
        bitmapWorkerTaskReference = new WeakReference(task);
    }

    public ImageWorker.BitmapWorkerTask getBitmapWorkerTask()
    {
        return (ImageWorker.BitmapWorkerTask)bitmapWorkerTaskReference.get();
    }
}

/**
 * Raw AsyncTask: the Object parameters are data keys and the result is a Bitmap, bridged by the
 * Object overloads at the end.
 */
static class BitmapWorkerTask extends AsyncTask
{
    
    private final WeakReference imageViewReference;
    final ImageWorker imageWorker;
    Object data;
    /**
     * Group flag of the worker when this task was created.
     */
    private final boolean mGroup;
    private float mScaleX;
    private float mScaleY;
    private boolean mScaled;
    /**
     * Set on the worker thread when scaling runs out of memory, and read in onPostExecute to clear
     * the image cache; hence volatile.
     */
    private volatile boolean mNeedEvictCache;
    
    public BitmapWorkerTask(ImageWorker worker, ImageView imageView)
    {
        mGroup = worker.mIsGroup;
        mScaleX = 1.0F;
        mScaleY = 1.0F;
        mScaled = false;
        mNeedEvictCache = false;
        imageWorker = worker;
        imageViewReference = new WeakReference(imageView);
    }
    
    public BitmapWorkerTask(ImageWorker worker, ImageView imageView, float scaleX, float scaleY, boolean scaled)
    {
        mGroup = worker.mIsGroup;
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
     * Returns the view only while its current drawable still points to this task; if the view was
     * reused for another load, the result is not shown.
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
            // Each side is scaled and rounded: 200 x 101 at 0.5 x 0.5 gives 100 x 51, because 50.5
            // rounds up.
            int width = Math.round((float)bitmap.getWidth() * mScaleX);
            int height = Math.round((float)bitmap.getHeight() * mScaleY);
            Bitmap scaled;
            try
            {
                scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            catch(OutOfMemoryError e)
            {
                // On out of memory, flags the cache for clearing and returns null; the source is
                // still recycled below.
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
        // Skips the work when already cancelled, when the view has moved on to another task or
        // been collected, or when the worker is exiting early.
        if(isCancelled() || getAttachedImageView() == null || imageWorker.mExitTasksEarly)
        {
            Log.d(ImageWorker.TAG, (new StringBuilder()).append("NOT EXECUTED: key:").append(s).toString());
            bitmap = null;
        } else
        {
            // The group flag copied at creation picks which processBitmap overload runs; both
            // receive the mapped key.
            if(mGroup)
            {
                bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(s), mGroup);
            } else
            {
                bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(s));
            }
            // Re-checks after the possibly slow load and recycles a result that will not be shown.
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
        // Results are applied to views, so anything but the main thread ends the process after a
        // forced garbage collection.
        if(!imageWorker.inUIThread())
        {
            Log.e(ImageWorker.TAG, "FATAL ERROR: Possibly OS BUG: EXIT APP");
            System.gc();
            System.exit(1);
        }
        // Clears the memory cache after an out-of-memory during scaling, before anything new is
        // added.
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
            // A null result becomes the default bitmap, which is then cached under this key like a
            // real result, so later loads of the key hit the cache.
            if(bitmap == null)
            {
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
            // The bitmap is cached even when the view no longer wants it; it is shown only if this
            // task still owns the view.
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

/**
 * Maps a position to a data key for loadImage(int, ImageView).
 */
public abstract static class ImageWorkerAdapter
{
    public abstract Object getItem(int i);

    public abstract int getSize();
}}
