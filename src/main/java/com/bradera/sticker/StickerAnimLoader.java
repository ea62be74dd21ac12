package com.bradera.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.AnimationDrawable;
import com.bradera.util.ImageCache;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Loads sticker animations into ImageViews. While loading, the image drawable holds an
 * AsyncAnimStickerDrawable placeholder that carries the task. A finished animation or status icon
 * goes in the background, with the image drawable cleared.
 */
public class StickerAnimLoader {

    private static final String TAG = "StickerAnimLoader";
    protected Resources mResources;
    protected Context mContext;

    StickerMetaCache mMetaCache = null;
    ImageCache mImageCache = null;
    private ICatfishUIBinder mService = null;

    private Bitmap mWaitLoadingBitmap;
    private Bitmap mExtractLoadingBitmap;
    private Bitmap mErrorLoadingBitmap;

    private static final String STATUS_ICON_FIRSTNAME="status";

    /**
     * Tasks read this field live through isExitTaskEarly, so changing it affects loads already in
     * flight.
     */
    boolean mExitTasksEarly = false;

    private int mFadeInTime = FADE_IN_TIME;

    public static final int FADE_IN_TIME = 300;
    public static final int DEFAULT_ANIMATION_LOOP= 3;

    public StickerAnimLoader(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Construct animation from frames
     */
    final void attachFramesToView(ImageView view, String stickerID, StickerMessageObject meta, Bitmap[] frames, boolean run){
        // Null view, meta or frames leave the view untouched. frames must hold at least one
        // bitmap, because frames[0] is used on every later path.
        if (view==null || meta == null || frames == null){
            return;
        }
        boolean animationReady = true;
        // Each index entry needs a duration at the same position. If either array is missing or
        // their lengths differ, the first frame is shown as a still image.
        if (meta.stickerFrameDuration == null || meta.stickerFrameIndex == null) {
            animationReady = false;
        } else if (meta.stickerFrameDuration.length != meta.stickerFrameIndex.length) {
            animationReady = false;
        }

        if (!animationReady) {
            // ABORT CREATE animation !!!
            view.setImageBitmap(frames[0]);
            return;
        }

        StickerAnimationDrawable animationDrawable =
                new StickerAnimationDrawable(stickerID, null,meta, false);

        // A loop count of zero or less falls back to 3 loops.
        int loopNumber = (meta.stickerLoopCount>0)?meta.stickerLoopCount:DEFAULT_ANIMATION_LOOP;
        animationDrawable.setLoopNumber(loopNumber);

        // One drawable per decoded bitmap, so an index that repeats reuses the same drawable
        // instead of wrapping the bitmap again.
        BitmapDrawable[] frameDrawables = new BitmapDrawable[frames.length];
        for(int i=0;i<frames.length;i++){
            frameDrawables[i] = new BitmapDrawable(mContext.getResources(), frames[i]);
        }

        // Add each frame to AnimationDrawable
        int[] frameIndices = meta.stickerFrameIndex;
        // Entry i shows frames[frameIndices[i]] for stickerFrameDuration[i]. For example, indices
        // {0,1,0} with durations {100,100,200} play frame 0, then 1, then 0 again for 200. Any
        // index at or past frames.length drops the whole animation and shows the first frame.
        for(int i=0; i<frameIndices.length;i++) {
            int idx = frameIndices[i];
            if (idx>=frameDrawables.length) {
                // ABORT CREATE animation !!!
                view.setImageBitmap(frames[0]);
                return;
            }
            Drawable frameDrawable = frameDrawables[idx];
            animationDrawable.addFrame(frameDrawable, meta.stickerFrameDuration[i]);
        }
        animationDrawable.addFrame(frameDrawables[0],1); // so when finish the last frame in animation, it shows the first frame

        // The image drawable is cleared so a placeholder cannot cover the background animation,
        // and so getStickerTask no longer finds a pending task for this view.
        view.setImageDrawable(null);
        // setBackground exists only from Jelly Bean; older releases need the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean()) {
            view.setBackground(animationDrawable);
        } else {
            view.setBackgroundDrawable(animationDrawable);
        }
        if (run) {
            animationDrawable.start();
        }
    }

    /*
     * Cancel current ongoing loading for this ImageView
     */
    public static boolean cancelPotentialWork(String code, ImageView imageView) {
        // Returns true when a new load should start. A pending task for another sticker is only
        // flagged as canceled; it is not stopped. The same sticker, whether pending or already
        // shown as a background animation, returns false.
        final StickerAnimLoader$StickerTask bitmapDownloaderTask = getStickerTask(imageView);
        final AnimationDrawable bitmapDrawable = getAnimationDrawable(imageView);

        // A pending task takes precedence; the background animation is checked only when no task
        // is found.
        if (bitmapDownloaderTask != null) {
            String stickerID = bitmapDownloaderTask.getStickerID();
            if ((stickerID == null) || (!(stickerID.equals(code)))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same sticker is already being loaded.
                return false;
            }
        } else if (bitmapDrawable != null) {
            if (bitmapDrawable.getCode().equals(code)) return false;
        }
        return true;
    }

    /*
     * Get AnimationDrawable from ImageView.getBackground
     */
    private static AnimationDrawable getAnimationDrawable(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                return (AnimationDrawable)drawable;
            }
        }
        return null;
    }

    /*
     * Get IStickerProvider from ImageView.getBackground or ImageView.getDrawable
     */
    public static IStickerInfoProvider getStickerProviderInfo(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable;
            // The background is checked before the image drawable, so a finished animation wins
            // over a placeholder left in the image.
            if (imageView.getBackground() instanceof IStickerInfoProvider) {
                drawable = imageView.getBackground();
            } else if (imageView.getDrawable() instanceof IStickerInfoProvider) {
                drawable = imageView.getDrawable();
            } else {
                return null;
            }
            return (IStickerInfoProvider)drawable;
        }
        return null;
    }

    /*
     * Get StickerTask from ImageView.getDrawable
     */
    private static StickerAnimLoader$StickerTask getStickerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only placeholders carry a task. The task is held weakly, so this can return null
            // even while a placeholder is shown.
            if (drawable instanceof StickerAnimLoader$AsyncAnimStickerDrawable) {
                final StickerAnimLoader$AsyncAnimStickerDrawable stickerDrawable = (StickerAnimLoader$AsyncAnimStickerDrawable)drawable;
                return stickerDrawable.getStickerTask();
            }
        }
        return null;
    }

    /*
     * Determine what Bitmap should be set to the imageView
     */
    final void setImageBitmap(ImageView view, Bitmap[] bitmap, StickerMessageObject meta){
        Bitmap mStateIcon;
        String message;
        // Null meta means nothing is known yet, so the wait icon is shown.
        if (meta == null) {
            attachStateIconToBackgroundView(mWaitLoadingBitmap, view);
            return;
        }
        switch (meta.stickerStatus) {
            // READY arrives here only when the frames are missing, so the wait icon stands in.
            case READY:
                Log.e(TAG, "UNHANDLED: Sticker Status READY but bitmap returned null");
                mStateIcon = mWaitLoadingBitmap;
                break;
            case DOWNLOADING:
                message = "Sticker Status DOWNLOADING show loading sticker";
                Log.d(TAG, message);
                mStateIcon = mExtractLoadingBitmap;
                break;
            case EXTRACTING:
                message = "Sticker Status EXTRACTING show loading sticker";
                Log.d(TAG, message);
                mStateIcon = mExtractLoadingBitmap;
                break;
            case ERROR:
                message = "Sticker Status ERROR show loading sticker";
                Log.d(TAG, message);
                mStateIcon = mErrorLoadingBitmap;
                break;
            case NOT_EXTRACTED:
                message = "Sticker Status NOT_EXTRACTED show loading sticker";
                Log.d(TAG, message);
                mStateIcon = mWaitLoadingBitmap;
                break;
            // Statuses not listed leave the view unchanged.
            default:
                return;
        }
        attachStateIconToBackgroundView(mStateIcon, view);
    }

    public void attachStateIconToBackgroundView(Bitmap icon, ImageView view) {
        // The image drawable is cleared so the icon in the background is visible.
        view.setImageDrawable(null);
        if (Utils.hasJellyBean()) {
            view.setBackground(new BitmapDrawable(mResources, icon));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(mResources, icon));
        }
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    public StickerMetaCache getMetaCache() {
        return mMetaCache;
    }

    public boolean isExitTasksEarly() {
        return mExitTasksEarly;
    }

    public void loadAnimation(Object stringCode, ImageView view, boolean play, int w, int h) {
        if (stringCode == null) {
            Log.e(TAG, "FATAL: loadAnimation call with NULL string code");
            setImageBitmap(view, null, null);
        }
        if (h > 0) {
            view.getLayoutParams().height = h;
        }
        if (w > 0) {
            view.getLayoutParams().width = w;
        }
        final String code = String.valueOf(stringCode);
        // Only the part before the first colon is the sticker ID: "abc:2" gives "abc".
        final String stickerID = code.split(":")[0];
        // Nothing is done when this view already shows or is loading the same sticker.
        if (cancelPotentialWork(stickerID, view)) {
            Log.d(TAG, "stringCode:"+stringCode+" stikerid:"+stickerID);
            StickerMessageObject meta = (mMetaCache!=null)?mMetaCache.getMetadata(stickerID):null;
            if (meta != null) {
                Log.d(TAG, "Metadata for stickerID=" + stickerID + " FOUND IN CACHE");
                Bitmap frame = null;
                if (mImageCache != null) {
                    // First frames are cached under the sticker ID with "1" appended: "abc" uses
                    // "abc1".
                    frame = mImageCache.getBitmapFromMemCache(stickerID + "1");
                    if (frame != null) {
                        if (view != null) {
                            Log.d(TAG, "Sticker First Frame FOUND IN CACHE: stickerID=" + stickerID + "1");
                            // With a cached first frame, the placeholder shows it at once. The
                            // full sticker is requested only when play is set.
                            StickerAnimLoader$StickerTask task = new StickerAnimLoader$StickerTask(this,view, stickerID, play);
                            StickerAnimLoader$AsyncAnimStickerDrawable aStickerInfoDrawable = new
                                    StickerAnimLoader$AsyncAnimStickerDrawable(mContext.getResources(), meta, frame, task);
                            // The background is cleared so an animation left on a reused view does
                            // not show behind the placeholder.
                            if (Utils.hasJellyBean()) {
                                view.setBackground(null);
                            } else {
                                view.setBackgroundDrawable(null);
                            }
                            view.setImageDrawable(aStickerInfoDrawable);
                            if (play){
                                BraderaSticker.getSticker(task, stickerID, mService);
                            }
                            return;
                        }
                    }
                }
            }
            // With no cached metadata or first frame, the wait icon is shown with null meta and
            // the first frame is requested.
            StickerAnimLoader$StickerTask task = new StickerAnimLoader$StickerTask(this, view, stickerID, play);
            StickerAnimLoader$AsyncAnimStickerDrawable aStickerInfoDrawable = new
                    StickerAnimLoader$AsyncAnimStickerDrawable(mContext.getResources(), null, mWaitLoadingBitmap, task);
            if (Utils.hasJellyBean()) {
                view.setBackground(null);
            } else {
                view.setBackgroundDrawable(null);
            }
            view.setImageDrawable(aStickerInfoDrawable);
            Log.d(TAG, " Request sticker id = " + stickerID);
            BraderaSticker.getStickerFirstFrame(task, stickerID, mService);
        }
    }

    public void setCaches(StickerMetaCache metaCache, ImageCache imageCache) {
        mMetaCache = metaCache;
        mImageCache = imageCache;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void setFadeInTime(int fadeInTime) {
        mFadeInTime = fadeInTime;
    }

    /**
     * Each resource is decoded once here and reused for every view.
     */
    public void setLoadingImage(int waiLoadingImage, int extractLoadingImage,
                                    int errorLoadingImage) {
        mWaitLoadingBitmap = BitmapFactory.decodeResource(mResources, waiLoadingImage);
        mExtractLoadingBitmap = BitmapFactory.decodeResource(mResources, extractLoadingImage);
        mErrorLoadingBitmap = BitmapFactory.decodeResource(mResources, errorLoadingImage);
    }

    public void setUiBinder(ICatfishUIBinder uiBinder){
        mService = uiBinder;
    }

    public void startOnClick(ImageView view) {
        String message;
        if (view.getBackground() instanceof AnimationDrawable){
            ((AnimationDrawable)view.getBackground()).setVisible(true, true);
            message = "+++starting animation";
        } else {
            if (view.getDrawable() instanceof StickerAnimLoader$AsyncAnimStickerDrawable) {
                StringBuilder sb = new StringBuilder();
                StickerAnimLoader$AsyncAnimStickerDrawable ad = (StickerAnimLoader$AsyncAnimStickerDrawable)view.getDrawable();
                // A placeholder with more than one frame triggers a full sticker load that plays
                // once ready.
                if (ad.isAnimationAvailable()) {
                    StickerAnimLoader$StickerTask task = new StickerAnimLoader$StickerTask(this,view, ad.getStickerID(),true);
                    BraderaSticker.getSticker(task, ad.getStickerID(), mService);
                    sb.append("+++starting animation at AsyncDrawable stickerID=").append(ad.getStickerID());
                } else {
                    sb.append("+++NO ANIMATION AsyncDrawable stickerID=").append(ad.getStickerID());
                }
                message = sb.toString();
            } else {
                message = "++ NOT INSTANCE OF AnimationDrawable ++";
            }
        }
        Log.d(TAG, message);
    }

}
