package com.bradera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a
 * bitmap to an ImageView. It handles things like using a memory cache,
 * running the work in a background thread and setting a placeholder image.
 *  
 *  </p>
 *  <div>
 *  <div style="text-indent: 2em;"><span style="font-size: 20px;">How to use?</span></div><div>
 *  1. Simple usage:
 *  <pre class="prettyprint">
 *  		mImageWorker.loadImage(data, imageView);
 *  </pre>
 *  2. Set {@link ImageWorkerAdapter} with positions:
 *   <pre class="prettyprint">
 *		mAdapter =  new ImageWorkerAdapter() {
 *			@Override public int getSize() {
 *				return mCursor.getCount();   } 
 *			@Override public Object getItem(int position) {
 *				if (mCursor != null && mCursor.moveToPosition(position)) {
 *					return mCursor.getString(5); }
 *				return null;   } };
 *		mImageWorker.setAdapter(mAdapter);
 *  </pre>
 *  
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	private static final int FADE_IN_TIME = 100;
	/**
	 * Results of loadImage: CANCEL when not called on the UI thread, DONE when the view was set at
	 * once, PENDING otherwise.
	 */
	public static int IMAGELOAD_CANCEL = -1;
	public static int IMAGELOAD_DONE = 0;
	public static int IMAGELOAD_PENDING = 1;
	protected Context mContext;
	protected ImageWorkerAdapter mImageWorkerAdapter;
	private Bitmap mDefaultBitmap, mLoadingBitmap;
	ImageCache         mImageCache = null;

	protected boolean mFadeInBitmap = false;
	private boolean mFadeInRefresh = false;

	/**
	 * Volatile because background tasks read it while the UI thread sets it.
	 */
	volatile boolean mExitTasksEarly = false;
	private int mFadeInTime = FADE_IN_TIME;
	boolean mIsGroup = false;
	private String mLocalCacheKey = null;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * Returns false only when the view already has a running task for an equal key. Any other
	 * bound task is cancelled and true is returned, as it is when the view has no task. A queued
	 * task has null data, so it always counts as different.
	 */
	public static boolean cancelPotentialWork(Object dataKey, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(dataKey)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		return true;
	}
	/**
	 * This method must be called from UI thread
	 * 
	 * */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Only one local entry is remembered. A key that does not match it, or whose local lookup
	 * returns null, falls back to the loading bitmap.
	 */
	private Bitmap getLoadingBitmap(Object dataKey) {
		String key = String.valueOf(dataKey);
		if (isInLocalCache(key)) {
			Bitmap loadingBitmap = getBitmapFromLocalCache(key);
			if (loadingBitmap != null) {
				return loadingBitmap;
			}
		}
		return mLoadingBitmap;
	}

	final boolean inUIThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	protected Bitmap getBitmapFromLocalCache(Object dataKey) {
		return null;
	}

	protected Bitmap getDefaultBitmap(Object data) {
		return mDefaultBitmap;
	}

	protected Drawable getDefaultDrawable(Object data) { return null; }

	public int getFadeInTime() { return mFadeInTime; }

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public String getLocalCacheKey() { return mLocalCacheKey; }

	protected String getMappedKey(String dataKey) {
		return dataKey;
	}

	public boolean isExitTasksEarly() {
		return mExitTasksEarly;
	}

	/**
	 * True only for a non-null key equal to the single remembered key.
	 */
	public boolean isInLocalCache(String key) {
		return  (key != null) && (mLocalCacheKey != null) && mLocalCacheKey.equals(key);
	}

	/**
	 *  This method must be called from UI thread
	 * @param position
	 * @param imageView
	 * @return
	 */
	public int loadImage(int position, ImageView imageView) {
		if (mImageWorkerAdapter == null) {
			throw new NullPointerException(
					"Data not set, must call setAdapter() first.");
		}
		// The item may be null, which loadImage shows as the loading bitmap.
		return loadImage(mImageWorkerAdapter.getItem(position), imageView, true);
	}
	/**
	 * This method must be called from UI thread
	 * 
	 * @param data
	 * 						The item data underlying this ImageView. This is used to get Bitmap from mImageWorkerAdapter.
	 * @param imageView
	 *            The ImageView to load the bitmap into.
	 * @return
	 */
	public int loadImage(Object data, ImageView imageView) {
		// mIsGroup is one shared field that each task copies when it is created, so a later
		// loadImage call does not change it for tasks still queued.
		mIsGroup = false;
		return loadImage(data, imageView, true, 1f, 1f, false, true);
	}

	/**
	 * This method must be called from UI thread
	 * 
	 * @param data
	 * 						The item data underlying this ImageView. This is used to get Bitmap from mImageWorkerAdapter.
	 * @param imageView
	 *            The ImageView to load the bitmap into.
	 * @param execTask
	 *            If true, execute a new BitmapWorkerTask.
	 * @return
	 */
	public int loadImage(Object data, ImageView imageView, boolean execTask) {
		// Leaves mIsGroup as the previous call set it.
		return loadImage(data, imageView, execTask, 1f, 1f, false, true);
	}
	/**
	 * This method must be called from UI thread
	 * 
	 * @param data
	 * 						The item data underlying this ImageView. This is used to get Bitmap from mImageWorkerAdapter.
	 * @param imageView
	 *            The ImageView to load the bitmap into.
	 * @param execTask
	 *            If true, execute a new BitmapWorkerTask.
	 * @param scaleX
	 * 						Scale factor, 1: keep size of source image
	 * @param scaleY
	 * 						Scale factor, 1: keep size of source image
	 * @param scaled
	 * 						If true, the processed bitmap is resized by scaleX and scaleY
	 * @param onAndroidCPU
	 * 						If true, the task runs on the serial executor, otherwise on the thread pool executor
	 * @return
	 */
	public int loadImage(Object data, ImageView imageView, boolean execTask, float scaleX, float scaleY, boolean scaled, boolean onAndroidCPU) {
		// Off the UI thread the view is left untouched and CANCEL is returned.
		if (!inUIThread()) {
			Log.e(TAG, "FATAL: We are not in UI thread: Load image CANCEL");
			return IMAGELOAD_CANCEL;
		}
		// Replacing the drawable detaches any earlier task from this view, so that task's result
		// will not be bound.
		if (data == null) {
			Log.d(TAG, "loadImage with NULL data");
			imageView.setImageBitmap(getLoadingBitmap(null));
			return IMAGELOAD_DONE;
		}
		// An object whose string form is empty is treated like null data.
		String key = String.valueOf(data);		
		if (key == null || key.isEmpty()) {
			Log.d(TAG, "loadImage with NULL datakey");
			imageView.setImageBitmap(getLoadingBitmap(null));
			return IMAGELOAD_DONE;
		}
		Bitmap bitmap = null;

		// First try the memory cache
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(getMappedKey(key));
		}
		if (bitmap == null) {
			// Second try in local cache
			bitmap = getBitmapFromLocalCache(data);
		}
		if (bitmap != null) {
			Log.d(TAG, "IMAGE CACHE HIT!!!: " + key);
			// Cache hits are set directly unless fade on refresh is enabled.
			if (mFadeInRefresh) {
				setImageBitmap(imageView, bitmap);
			} else {
				imageView.setImageBitmap(bitmap);
			}
			return IMAGELOAD_DONE;
		}

		// When an equal load is already running, the view is left alone and PENDING is returned.
		if (cancelPotentialWork(data, imageView)) {
			// Without a task, the view gets the loading bitmap, or the locally cached one when the
			// data matches the remembered local key.
			if (execTask && !mExitTasksEarly) {
				final BitmapWorkerTask task = scaled ? new BitmapWorkerTask(this, imageView, scaleX, scaleY, true) : new BitmapWorkerTask(this, imageView);
				// The AsyncDrawable must be on the view before the task runs. getAttachedImageView
				// in the background checks that the view's drawable still points back to this
				// task, and later loads find and cancel it through the same drawable.
				final AsyncDrawable asyncDrawable =
						new AsyncDrawable(mContext.getResources(), getLoadingBitmap(null), task);
				imageView.setImageDrawable(asyncDrawable);
				// The serial executor runs one task at a time, while the pool runs several in
				// parallel. Before Honeycomb, execute uses the platform default.
				if (Utils.hasHoneycomb()) {
					if (onAndroidCPU) {
						task.executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, data);
					} else {
						task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, data);
					}
				} else {
					task.execute(data);
				}
				Log.d(TAG, "Execute: " + key);
			}
			else {
				imageView.setImageBitmap(getLoadingBitmap(data));
			}
		}

		return IMAGELOAD_PENDING;
	}
	/**
	 * This method must be called from UI thread
	 * 
	 * @param data
	 * 						The item data underlying this ImageView. This is used to get Bitmap from mImageWorkerAdapter.
	 * @param isGroup
	 * 						ImageView is Program/Group
	 * @param imageView
	 *            The ImageView to load the bitmap into.
	 * @return
	 */
	public int loadImage(Object data, boolean isGroup, ImageView imageView) {
		mIsGroup = isGroup;
		return loadImage(data, imageView, true, 1f, 1f, false, true);
	}

	/**
	 * Define {@link BitmapWorkerTask} processBitmap method
	 * 
	 * @param data
	 * @return
	 */
	protected abstract Bitmap processBitmap(Object data);

	protected Bitmap processBitmap(Object data, boolean isGroup ) { return null; }

	/**
	 * Only the key is remembered here; subclasses that override this also keep the bitmap.
	 */
	protected void putBitmapInLocalCache(Object data, Bitmap bitmap) {
		setLocalCacheKey(String.valueOf(data));
	}


	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}
	/**
	 * Set the default icon to indicate that there is no bitmap associated
	 * @param resId
	 */
	public void setDefaultBitmap(int resId) {
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}
	/**
	 * Set the default bitmap to indicate that there is no bitmap associated
	 * <p>If the associated data is of a user, the default bitmap should be the default avatar</p>
	 * @param bitmap
	 */
	public void setDefaultBitmap(Bitmap bitmap) {
		mDefaultBitmap = bitmap;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void setFadeInRefresh(boolean fadeInRefresh) {
		this.mFadeInRefresh = fadeInRefresh;
	}

	@SuppressWarnings("deprecation")
	protected void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		// The fade starts from the loading image or, when none is set, from a transparent layer,
		// and lasts mFadeInTime milliseconds.
		if (mFadeInBitmap) {
			Bitmap b = getLoadingBitmap(null);
			if (b != null) {
				final TransitionDrawable td =
						new TransitionDrawable(new Drawable[] {
								new BitmapDrawable(mContext.getResources(), b),
								new BitmapDrawable(mContext.getResources(), bitmap) });

				imageView.setImageDrawable(td);
				td.startTransition(mFadeInTime);
			} else {
				final TransitionDrawable td =
						new TransitionDrawable(new Drawable[] {
								new ColorDrawable(android.R.color.transparent),
								new BitmapDrawable(mContext.getResources(), bitmap) });

				imageView.setImageDrawable(td);
				td.startTransition(mFadeInTime);
			}
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
	/**
	 * Set ImageCache to be used by ImageWorker object
	 * @param imageCache
	 */
	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	@SuppressWarnings("deprecation")
	protected void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			Bitmap b = getLoadingBitmap(null);
			if (b != null) {
				final TransitionDrawable td =
						new TransitionDrawable(new Drawable[] {
								new BitmapDrawable(mContext.getResources(), b),	drawable });
				imageView.setImageDrawable(td);
				td.startTransition(mFadeInTime);
			} else {
				final TransitionDrawable td =
						new TransitionDrawable(new Drawable[] {
								new ColorDrawable(android.R.color.transparent),	drawable });

				imageView.setImageDrawable(td);
				td.startTransition(mFadeInTime);
			}
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setImageFadeIn(boolean fadeIn, int fadeInTime) {
		mFadeInBitmap = fadeIn;
		mFadeInTime = fadeInTime;
	}
	/**
	 * Set the loading bitmap when first starting the workerTask
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}
	/**
	 * Set the loading bitmap when first starting the workerTask
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}
	public void setLocalCacheKey(String key) {
		mLocalCacheKey = key;
	}

	/**
	 * A custom Drawable that will be attached to the ImageView while the work
	 * is in progress. Contains a reference to the actual worker task, so that
	 * it can be stopped if a new binding is required, and makes sure that only
	 * the last started worker task can bind its result.
	 */
	static class AsyncDrawable extends BitmapDrawable {
	    /**
	     * Weak, so the drawable does not keep the task alive; once the reference is cleared, the
	     * view reports no pending task.
	     */
	    private final WeakReference bitmapWorkerTaskReference;

	    public AsyncDrawable(Resources res, Bitmap bitmap,
	            BitmapWorkerTask bitmapWorkerTask) {
	        super(res, bitmap);
	        bitmapWorkerTaskReference =
	            new WeakReference(bitmapWorkerTask);
	    }

	    public BitmapWorkerTask getBitmapWorkerTask() {
	        return (BitmapWorkerTask) bitmapWorkerTaskReference.get();
	    }
	}

	/**
	 * The actual {@link android.os.AsyncTask} that will asynchronously process the image.
	 */
	static class BitmapWorkerTask extends android.os.AsyncTask<Object, Integer, Bitmap> {
	    /**
	     * Weak, so a pending task does not keep the view alive.
	     */
	    private final WeakReference imageViewReference;
	    final ImageWorker imageWorker;
	    private float mScaleX = 1f;
		private float mScaleY = 1f;
		private boolean mScaled = false;
	    private volatile boolean mNeedEvictCache = false;
	    private final boolean mIsGroup;

	    Object data;

	    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView) {
	    	this.imageWorker = imageWorker;
	    	mIsGroup = imageWorker.mIsGroup;
	        imageViewReference = new WeakReference(imageView);
	    }

	    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView, float scaleX, float scaleY, boolean scaled) {
	    	this.imageWorker = imageWorker;
	    	mIsGroup = imageWorker.mIsGroup;
	        imageViewReference = new WeakReference(imageView);
	        mScaleX = scaleX;
	        mScaleY = scaleY;
	        mScaled = scaled;
	    }

		/**
		 * Returns the view only while its drawable still refers to this task. A newer load, or
		 * setting any other drawable on the view, detaches it, so a stale result is never bound.
		 */
		private ImageView getAttachedImageView() {
	        final ImageView imageView = (ImageView) imageViewReference.get();
	        final BitmapWorkerTask bitmapWorkerTask =
	            ImageWorker.getBitmapWorkerTask(imageView);
	        if (this == bitmapWorkerTask) {
	            return imageView;
	        }

	        return null;
	    }

	    /**
	     * Scales this bitmap by mScaleX and mScaleY and recycles the source bitmap
	     * @param bitmap
	     * @return
	     */
	    private Bitmap resizeBitmap(Bitmap bitmap) {
	    	// Target sizes are truncated: 333x101 at scale 0.5 gives 166x50.
	    	if (bitmap == null) {
				return null;
			}
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();
	    	int dstWidth = (int)(srcWidth * mScaleX);
	    	int dstHeight = (int)(srcHeight * mScaleY);
	    	
	    	Bitmap resizedBitmap = null;
	    	try {
	    		resizedBitmap = Bitmap.createScaledBitmap(bitmap,dstWidth,dstHeight,false);
	    	}
	    	catch (OutOfMemoryError e) {
	    		mNeedEvictCache = true;
	    	}
	    	// The source is recycled unless it is the returned bitmap itself.
	    	if (resizedBitmap != bitmap) {
	    		bitmap.recycle();
	    	}
			return resizedBitmap;
		}

		/**
	     * Background processing.
	     */
	    @Override
	    protected Bitmap doInBackground(Object... params) {
	        // The key is recorded only once the task starts running. A task still queued therefore
	        // has null data, and cancelPotentialWork cancels and replaces it even when its key
	        // matches.
	        data = params[0];
	        final String dataString = String.valueOf(data);
	        Bitmap bitmap = null;

	        // If this task has not been cancelled by another thread and the ImageView that was
	        // originally bound to this task is still bound back to this task and our "exit early"
	        // flag is not set then process the bitmap
	        if (!isCancelled() && getAttachedImageView() != null && !imageWorker.mExitTasksEarly) {
	        	if (mIsGroup)
	                bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(dataString), mIsGroup);
	        	else
	        		bitmap = imageWorker.processBitmap(imageWorker.getMappedKey(dataString));
	            if (bitmap != null) {
	    			Log.d(ImageWorker.TAG, "CREATE!!!: " + dataString);
	    			// resize bitmap
	    			if (mScaled) {
	    				bitmap = resizeBitmap(bitmap);
	    			}
	            } else {
	            	Log.d(ImageWorker.TAG, "BITMAP NOT FOUND: key:" + dataString);
	            }        
	        } else {
	        	Log.d(ImageWorker.TAG, "NOT EXECUTED: key:" + dataString);
	        }

	        return bitmap;
	    }

	    /**
	     * Once the image is processed, associates it to the imageView
	     */
		@Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // The process is exited if this runs off the main thread.
	        boolean _isInUIThread = imageWorker.inUIThread();
			if (!_isInUIThread) {
	        	Log.e(ImageWorker.TAG, "FATAL ERROR: Possibly OS BUG: EXIT APP");
	        	System.gc();
	        	System.exit(1);
	        }
	        // Clearing the caches after an out-of-memory during scaling comes before the cancel
	        // check, so it happens even when the result is discarded.
	        if (mNeedEvictCache) {
				if (imageWorker.mImageCache != null) {
					imageWorker.mImageCache.clearCaches();
				}
			}
	        // A cancelled or early-exit result is recycled and is neither cached nor shown.
	        if (isCancelled() || imageWorker.mExitTasksEarly) {
	        	Log.d(ImageWorker.TAG, "CANCELED AFTER EXECUTED: key:" + data);
	            if (bitmap != null) {
	            	bitmap.recycle();
	            }
	            return;
	        }
	        else { 
				// A produced bitmap goes into the local cache and into the memory cache under the
				// mapped key.
				if (bitmap != null) {
			    	imageWorker.putBitmapInLocalCache(data, bitmap);
	        	}
	        	if (imageWorker.mImageCache != null && bitmap != null) {
	            	imageWorker.mImageCache.addBitmapToCache(imageWorker.getMappedKey(String.valueOf(data)), bitmap);
	        	}
	        }
	        // A missing bitmap is replaced by the default one, which is also stored in the memory
	        // cache under the key. Later loads of that key then hit the cache instead of retrying.
	        if (bitmap == null) {
	        	bitmap = imageWorker.getDefaultBitmap(data);
	        	if (imageWorker.mImageCache != null && bitmap != null) {
	        		String key = String.valueOf(data);
					imageWorker.mImageCache.addBitmapToCache(imageWorker.getMappedKey(key), bitmap);
				}
	        }
	        // The result is bound only if the view is still attached to this task.
	        final ImageView imageView = getAttachedImageView();
	        if (bitmap == null && imageView == null) {
	            return;
	        }
	        if (!_isInUIThread) {
	        	Log.d(ImageWorker.TAG, "We are not in UI thread. just return");
				return;
			}
			// With neither a bitmap nor a default, the default drawable is tried. If that is null
			// too, the loading image stays.
			if (bitmap != null && imageView != null) {
				imageWorker.setImageBitmap(imageView, bitmap);
			} else if (imageView != null) {
				Drawable drawable = imageWorker.getDefaultDrawable(String.valueOf(data));
				if (drawable != null) {
					imageWorker.setImageDrawable(imageView, drawable);
				}			
			}
	    }

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

	/**
	 * Maps a position to the data passed to loadImage.
	 */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);
		public abstract int getSize();
	}
}
