/*
 * Shows sticker images in ImageViews. loadImage first looks up the sticker id in the memory cache.
 * On a miss it attaches a StikerTask to the view through an AsyncDrawable and asks BraderaSticker
 * to fetch the icon. The task receives callbacks, caches the result, and paints it only if the
 * view is still bound to that same task, which keeps reused views from showing another sticker.
 * While no bitmap exists, setImageBitmap puts a status icon on the view background, chosen from
 * the sticker status. Status bitmaps, caches and service are fields that start null until
 * setLoadingImage, setCaches and setUiBinder fill them.
 */
package com.bradera.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.AnimationDrawable;
import com.bradera.util.ImageCache;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;

/**
 * 
 * Stiker ImageLoader 
 *
 */
public class StikerImageLoader  {
    
    private final static String TAG = "StikerImageLoader";
    
    protected Context mContext;
    protected Resources mResources;
    ImageCache mImageCache = null;
    StickerMetaCache mMetaCache = null;
    /**
     * Duration in milliseconds passed to TransitionDrawable.startTransition.
     */
    private int mFadeInTime = FADE_IN_TIME;
    private static final int FADE_IN_TIME = 500;
    private boolean mExitTasksEarly = false;
    
    /**
     * Status icons decoded by setLoadingImage; the waiting, extracting and error states each use
     * one of them.
     */
    private Bitmap mWaitLoadingBitmap;
    private Bitmap mExtractLoadingBitmap;
    private Bitmap mErrorLoadingBitmap;
    /**
     * Service handle passed to every BraderaSticker fetch; set through setUiBinder.
     */
    private ICatfishUIBinder mService = null;
    
    
    public StikerImageLoader(Context context) {
        super();
        mContext = context;
        mResources = context.getResources();
    }
    
    /**
     * Decides whether a new load should start for data on imageView. It returns false when the
     * view is not visible, or when its current task already loads the same full code, for example
     * "abc:2" against "abc:2". A different code such as "abc:3" cancels the old task and returns
     * true, as does a view with no task. Cancelling only sets the task's flag, so the old fetch
     * keeps running but its ready bitmap is no longer painted.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {
        // A hidden view never starts work, so loadImage leaves it unchanged on a cache miss.
        if (imageView.getVisibility() == View.VISIBLE) {
            final StikerTask stikerWorkerTask = getStikerWorkerTask(imageView);
    
            if (stikerWorkerTask == null) {
                Log.d(TAG, "stikerWorkerTask is null");
            }else{
                Log.d(TAG, "stikerWorkerTask != null");
            }

            if (stikerWorkerTask != null) {
                final String bitmapData = stikerWorkerTask.mStikerCode;
                Log.d(TAG, "bitmapData:"+bitmapData+" data:"+  data);
                // If bitmapData is not yet set or it differs from the new data
                if (bitmapData == null || !bitmapData.equals(data)) {
                    // Cancel previous task
                    stikerWorkerTask.cancel(true);
                } else {
                    // The same work is already in progress
                    Log.d(TAG, "cancelPotentialWork - same work already in progress");
                    return false;
                }
            }
        } else {
            Log.d(TAG, "not visible");
            return false;
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Finds the task bound to a view, first through an AsyncDrawable image, which loadImage sets,
     * then through a com.bradera.util AnimationDrawable background. Returns null for a null view,
     * for other drawables, or when the weakly held task is gone.
     */
    static StikerTask getStikerWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getStickerClientInterface();
            }
            
            final Drawable background = imageView.getBackground();
            if (background instanceof AnimationDrawable) {
                final AnimationDrawable animationDrawable = (AnimationDrawable)background;
                // The reference held by the animation is cast to StikerTask, so it has to be one
                // for this call to succeed.
                return (StikerTask)animationDrawable.getStickerClientInterface();
            }
        }
        return null;
    }

    /**
     * Paints a ready bitmap with a fade, or, when bitmap is null, a status icon on the background.
     * A null stickerMsg means no status is known and shows the waiting icon.
     */
    final void setImageBitmap(ImageView imageView, Bitmap bitmap, StickerMessageObject stickerMsg) {
        if (imageView == null) {
            return;
        }

        if (stickerMsg == null) {
            attachStateIconToBackgroundView(mWaitLoadingBitmap,imageView);
            return;
        }
        
        // Assign sticker image
        if (bitmap != null) {
            // The first layer fades into the sticker bitmap over getFadeInTime() milliseconds.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(mContext.getResources(), bitmap)
            });

            // The background is kept when the package id equals a non-empty sticker id, for
            // example both "12". In every other case it is cleared, so the status icon does not
            // stay behind the sticker.
            boolean isDrawAnimation = true;
            if (stickerMsg != null) {
                if (stickerMsg.stickerPackageId != null && stickerMsg.stickerId != null) {
                    if (stickerMsg.stickerId.compareTo("") != 0) {
                        if (stickerMsg.stickerPackageId.compareTo(stickerMsg.stickerId) == 0) {
                            isDrawAnimation = false;
                        }
                    }
                }
            }
            
            if (isDrawAnimation) {
                if (!Utils.hasJellyBean()) {
                    imageView.setBackgroundDrawable(null);
                } else {
                    imageView.setBackground(null);
                }
            }
            
            imageView.setImageDrawable(td);
            td.startTransition(getFadeInTime());
            
        } else {
            //Image tidak ready....
            //Show Sticker Status
            Bitmap loadingBitmap = null;
            // DOWNLOADING and EXTRACTING share the extracting icon, NOT_EXTRACTED and READY use
            // the waiting icon, and ERROR uses the error icon.
            switch (stickerMsg.stickerStatus) {
                case DOWNLOADING:
                {
                    // show waiting for extracted icon
                    Log.e(TAG,"Sticker Status DOWNLOADING show loading sticker");
                    loadingBitmap =  mExtractLoadingBitmap;
                    break;    
                }
                    
                case EXTRACTING:
                {
                    // show waiting for extracted icon
                    Log.e(TAG, "Sticker Status EXTRACTING show loading sticker");
                    loadingBitmap = mExtractLoadingBitmap;
                    break;
        
                }
                case NOT_EXTRACTED:
                {
                   Log.e(TAG, "Sticker Status NOT_EXTRACTED show loading sticker");
                   loadingBitmap = mWaitLoadingBitmap; 
                   break;
                }
                case READY:
                {
                    Log.e(TAG, "Sticker Status READY, but bitmap null, Unhandled");
                    loadingBitmap = mWaitLoadingBitmap; 
                    break;
                }
                case ERROR:
                {
                    Log.e(TAG, "Sticker Status ERROR show loading sticker");
                    loadingBitmap = mErrorLoadingBitmap; 
                    break;
                }
                // Any other status leaves the view exactly as it was.
                default:
                {
                    return;
                }
            }
            attachStateIconToBackgroundView(loadingBitmap,imageView);
        }        
    }
    
    /**
     * setBackgroundDrawable is used below Jelly Bean, where setBackground is not available. A new
     * BitmapDrawable is built on each call, and a null bitmap, as before setLoadingImage runs,
     * still replaces the background.
     */
    public void attachStateIconToBackgroundView(Bitmap bitmap, ImageView imageView){
        if (!Utils.hasJellyBean()) {
            imageView.setBackgroundDrawable(new BitmapDrawable(mResources, bitmap));
        } else {
            imageView.setBackground(new BitmapDrawable(mResources, bitmap));
        }        
    }
    
    public int getFadeInTime() {
        return mFadeInTime;
    }
    
    public ImageCache getImageCache() {
        return mImageCache;
    }
    
    public StickerMetaCache getMetaCache(){
        return mMetaCache;
    }

    public boolean isExitTasksEarly() {
        return mExitTasksEarly;
    }

    /**
     * Loads a sticker rather than a package icon.
     */
    public void loadImage(Object stikerCode, ImageView stickerImageView, boolean playAnimation) {
        loadImage(stikerCode,stickerImageView,playAnimation,false);
    }

    /**
     * The code is turned into a string, and only the part before the first ':' is used as cache
     * key and fetch id. So "abc:2" is looked up as "abc", and a code without ':' is used whole.
     * cancelPotentialWork and the task compare the full string.
     */
    public void loadImage(Object stikerCode, ImageView stickerImageView, boolean playAnimation, boolean isStickerPackage) {

        Bitmap bitmap = null;

        if (stikerCode == null) {
            setImageBitmap(stickerImageView, null,null);
        }
        String stikerCodeStr = String.valueOf(stikerCode);
        String stikerId = stikerCodeStr.split(":")[0];

        if (mImageCache != null) {
            bitmap = mImageCache.getBitmapFromMemCache(stikerId);
            Log.d(TAG,"memcache not null dan sticker id = "+stikerId);
        }

        // A cache hit is painted at once and starts no task.
        if (bitmap != null) {
            // Bitmap found in memory cache
            if (isStickerPackage) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(
                        mContext.getResources(), bitmap);
                stickerImageView.setImageDrawable(bitmapDrawable); 
            } else {
                // For a sticker, the background status icon is cleared and both transition layers
                // hold the same cached bitmap.
                if (!Utils.hasJellyBean()) {
                    stickerImageView.setBackgroundDrawable(null);
                } else {
                    stickerImageView.setBackground(null);
                }
                final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new BitmapDrawable(mContext.getResources(),
                            bitmap), new BitmapDrawable(mContext.getResources(),
                                    bitmap)
                });

                stickerImageView.setImageDrawable(td);
                td.startTransition(getFadeInTime());
            }
            Log.d(TAG, "bitmap found on memcache");
        } else if (cancelPotentialWork(stikerCodeStr, stickerImageView)) {
            final StikerTask task = new StikerTask(stickerImageView, stikerCodeStr, playAnimation);
            // The AsyncDrawable binds the task to the view so later calls can find and cancel it.
            // A package icon shows the waiting bitmap as its image, while a sticker gets an empty
            // image with the waiting icon on its background.
            if (isStickerPackage) {
                stickerImageView.setImageDrawable(new AsyncDrawable(mContext.getResources(),
                        mWaitLoadingBitmap, task));
                BraderaSticker.getStickerPackageIcon(task,stikerId,mService);
            } else {
                final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(),
                        null, task);
                stickerImageView.setImageDrawable(asyncDrawable);
                attachStateIconToBackgroundView(mWaitLoadingBitmap, stickerImageView);
                BraderaSticker.getStickerIcon(task, stikerId, mService);
            }
        }        
    }

    /**
     * Either cache may be null; every use of them in this class checks for null first.
     */
    public void setCaches(StickerMetaCache stickerMetaCache, ImageCache imageCache) {
        mMetaCache = stickerMetaCache;
        mImageCache = imageCache;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * Arguments are drawable resource ids, decoded once into bitmaps that serve every later status
     * icon.
     */
    public void setLoadingImage(int loadingWaiting, int loadingExtracted, int loadingError) {
        mWaitLoadingBitmap = BitmapFactory.decodeResource(mResources, loadingWaiting);
        mExtractLoadingBitmap = BitmapFactory.decodeResource(mResources, loadingExtracted);
        mErrorLoadingBitmap = BitmapFactory.decodeResource(mResources, loadingError);
    }

    public void setUiBinder(ICatfishUIBinder uiBinder)
    {
        mService = uiBinder;
    }
    
    /**
     * Acts only when the background is the com.bradera.util AnimationDrawable; anything else is
     * only logged.
     */
    public void startOnClick(ImageView imageView) {
        final Drawable d = imageView.getBackground();
        if (d instanceof AnimationDrawable) {
           AnimationDrawable ad = (AnimationDrawable)d;
           ad.setVisible(true, true);
           Log.d(TAG, "+++starting animation");
        } else {
            Log.d(TAG, "++ NOT INSTANCE OF AnimationDrawable ++");
        }
    }

    /**
     * Image drawable that also marks which task owns the view; it holds the task through a weak
     * reference, so the drawable does not keep it alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference stickerClientInterfaceReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                StikerTask stikerClientInterface) {
            super(res, bitmap);
            stickerClientInterfaceReference = new WeakReference(stikerClientInterface);
        }

        public StikerTask getStickerClientInterface() {
            return (StikerTask)stickerClientInterfaceReference.get();
        }
    }

    /**
     * 
     * Stiker task to manage sticker load into ImageView
     *
     */
    public class StikerTask implements IStickerClientInterface  {

        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference imageViewReference;
        /**
         * Full sticker code as passed to loadImage, compared by cancelPotentialWork to detect the
         * same work.
         */
        public final String mStikerCode;
        /**
         * Set by cancel; a cancelled task still fills the caches, but onStickerIconReady then
         * paints nothing.
         */
        private boolean mCancle;
        private boolean mPlay;

        public StikerTask(ImageView imageView, String stikerCode, boolean play) {
            mCancle = false;
            mPlay = true;
            imageViewReference = new WeakReference(imageView);
            mStikerCode = stikerCode;
            mPlay = play;
        }

        /**
         * Returns the view only while it is still bound to this task. If the view was collected or
         * reused for another code, it returns null and the callbacks leave the view alone.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = (ImageView)imageViewReference.get();
            final StikerTask stikerWorkerTask = StikerImageLoader.getStikerWorkerTask(imageView);

            if (this == stikerWorkerTask) {
                return imageView;
            }

            return null;
        }

        /**
         * Only records the flag; the fetch itself goes on.
         */
        public void cancel(boolean b) {
            mCancle = b;
        }

        @Override
        public void onStickerError(int errCode, String errorMessage, StickerMessageObject stickerMsg) {
            Log.d(TAG," Sticker error with message:"+errorMessage);
            
            // Error code 100 clears the image cache
            if (errCode == 100) {
                if (mImageCache != null) {
                    mImageCache.clearCaches();
                }
            }
            
            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                setImageBitmap(imageView,null,stickerMsg);
            }
        }

        @Override
        public void onStickerReady(Bitmap[] bitmaps, AnimationDrawable animation, StickerMessageObject stickerMsg) {
        }

        @Override
        public void onStickerReady(Bitmap bitmap, StickerMessageObject stickerMsg) {
        }

        /**
         * Records metadata and the bitmap under the id before ':' even when the task was
         * cancelled, so a later loadImage can hit the cache.
         */
        @Override
        public void onStickerIconReady(Bitmap bitmap, StickerMessageObject stickerMsg) {
            Log.d(TAG, "icon ready");
            
            //Bitmap final png result
            Bitmap finalPngBitmap = null;

            String stickerPackageId = mStikerCode.split(":")[0];

            if (stickerMsg != null) {
                if (mMetaCache != null) {
                    mMetaCache.putMetadata(stickerPackageId, stickerMsg);
                }
            }

            if (bitmap != null) {
                finalPngBitmap = bitmap;
                if (mImageCache != null) {

                    Bitmap bitmapOfCache = mImageCache.getBitmapFromMemCache(stickerPackageId);

                    // With no cached bitmap for this id, the new one is stored and shown.
                    if (bitmapOfCache == null) {
                        Log.d(TAG, "Put Bitmap in Cache: ID=" + stickerPackageId);
                        mImageCache.addBitmapToCache(stickerPackageId, bitmap);
                    } else {
                        Log.d(TAG, "Bitmap already in cache: ID=" + stickerPackageId);
                        // If the cache already holds a different bitmap for this id, the cached
                        // one is shown and the new one is recycled, so only one bitmap per id
                        // stays in use; recycling comes after the switch, since a recycled bitmap
                        // can no longer be drawn.
                        if (bitmap != bitmapOfCache) {
                            //Menggunakan cache
                            finalPngBitmap = bitmapOfCache;

                            bitmap.recycle();
                        }
                    }
                }
            }

            final ImageView imageView = getAttachedImageView();
            // Paints only when the view is still bound, a bitmap exists and the task was not
            // cancelled.
            if (imageView != null && finalPngBitmap != null && !mCancle) {
                setImageBitmap(imageView,finalPngBitmap,stickerMsg);
            }
        }

        @Override
        public void onStickerWaitingForDownload(int progress, StickerMessageObject stickerMsg) {
            Log.d(TAG," Sticker waiting for download ");
            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                setImageBitmap(imageView,null,stickerMsg);
            }        
        }

    }

}
