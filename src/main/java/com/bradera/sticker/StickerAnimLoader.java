/*
 * Loads sticker images into ImageViews. It shows a placeholder first, then replaces it with a
 * still frame, an animation or a status icon as the sticker callbacks arrive. loadAnimation puts
 * an AsyncAnimStickerDrawable holding a StickerTask into the view's foreground and requests either
 * the first frame or the whole sticker; the task later receives the callbacks and draws the result
 * only if the view is still reachable and the task was not canceled. Animations and status icons
 * go into the view's background with the foreground cleared, while placeholders and still frames
 * go into the foreground with the background cleared, and cancelPotentialWork inspects both slots
 * to decide whether a view already holds or is loading a sticker. Caches, the UI binder and the
 * status icons are supplied through setCaches, setUiBinder and setLoadingImage; the caches are
 * optional and each use checks them for null.
 */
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
import java.lang.ref.WeakReference;

public class StickerAnimLoader {

    private static final String TAG = "StickerAnimLoader";
    protected Resources mResources;
    protected Context mContext;

    /**
     * Both caches stay null until setCaches; every reader checks for null, so loading still works
     * without them but then always goes back to the sticker service.
     */
    StickerMetaCache mMetaCache = null;
    ImageCache mImageCache = null;
    private ICatfishUIBinder mService = null;

    /**
     * Status icons decoded by setLoadingImage; setImageBitmap picks one of them by sticker status
     * and shows it as the view background.
     */
    private Bitmap mWaitLoadingBitmap;
    private Bitmap mExtractLoadingBitmap;
    private Bitmap mErrorLoadingBitmap;

    private static final String STATUS_ICON_FIRSTNAME="status";

    /**
     * Read by every StickerTask of this loader through isExitTaskEarly, so one setExitTasksEarly
     * call reaches all pending tasks at once.
     */
    boolean mExitTasksEarly = false;

    private int mFadeInTime = FADE_IN_TIME;

    public static final int FADE_IN_TIME = 300;
    /**
     * Loop count used by attachFramesToView when the metadata gives a loop count of zero or less.
     */
    public static final int DEFAULT_ANIMATION_LOOP= 3;

    public StickerAnimLoader(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Construct animation from frames
     */
    final void attachFramesToView(ImageView view, String stickerID, StickerMessageObject meta, Bitmap[] frames, boolean run){
        // Without a view, metadata or frames nothing is drawn and the view keeps whatever it
        // showed before.
        if (view==null || meta == null || frames == null){
            return;
        }
        // The frame index and duration arrays are read pairwise by position, so both must exist
        // and have equal length; otherwise the first frame is shown as a still image instead of an
        // animation.
        boolean animationReady = true;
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

        // For example stickerLoopCount 2 gives 2 loops, while 0 or a negative count gives
        // DEFAULT_ANIMATION_LOOP, which is 3.
        int loopNumber = (meta.stickerLoopCount>0)?meta.stickerLoopCount:DEFAULT_ANIMATION_LOOP;
        animationDrawable.setLoopNumber(loopNumber);

        // One drawable per decoded frame; the index list below may reuse a frame, so the same
        // drawable can appear several times in the animation.
        BitmapDrawable[] frameDrawables = new BitmapDrawable[frames.length];
        for(int i=0;i<frames.length;i++){
            frameDrawables[i] = new BitmapDrawable(mContext.getResources(), frames[i]);
        }

        // Add each frame to AnimationDrawable
        int[] frameIndices = meta.stickerFrameIndex;
        // Entry i shows frame stickerFrameIndex[i] for stickerFrameDuration[i]. With three frames,
        // indices {0, 2, 1} and durations {100, 100, 200}, the frames play in the order 0, 2, 1.
        // An index of 3 would reach past the three frames, so the method drops the half-built
        // animation and shows frames[0] as a plain bitmap.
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

        // The foreground is cleared so that an earlier placeholder does not cover the animation
        // placed in the background.
        view.setImageDrawable(null);
        if (Utils.hasJellyBean()) {
            view.setBackground(animationDrawable);
        } else {
            view.setBackgroundDrawable(animationDrawable);
        }
        // When run is false the animation is attached but not started.
        if (run) {
            animationDrawable.start();
        }
    }

    /*
     * Cancel current ongoing loading for this ImageView
     */
    public static boolean cancelPotentialWork(String code, ImageView imageView) {
        // Returns true when the caller should start a new load for code. A pending task for
        // another sticker, or one with no ID, is flagged as canceled and true is returned; its
        // later callbacks then skip drawing. A pending task for the same ID returns false. With no
        // pending task, a background animation whose code equals code also returns false, and
        // every other case returns true.
        final StickerAnimLoader.StickerTask bitmapDownloaderTask = getStickerTask(imageView);
        final AnimationDrawable bitmapDrawable = getAnimationDrawable(imageView);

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
        // Only the background slot is checked, because that is where animations are attached.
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
        // The background is checked before the foreground, so a background provider wins even when
        // the foreground drawable also provides sticker info; the result is null when neither slot
        // does.
        if (imageView != null) {
            Drawable drawable;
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
    private static StickerAnimLoader.StickerTask getStickerTask(ImageView imageView) {
        // Pending work is found only through the foreground placeholder; this returns null once
        // the weakly held task has been collected or when the placeholder was built without a
        // task.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof StickerAnimLoader.AsyncAnimStickerDrawable) {
                final StickerAnimLoader.AsyncAnimStickerDrawable stickerDrawable = (StickerAnimLoader.AsyncAnimStickerDrawable)drawable;
                return stickerDrawable.getStickerTask();
            }
        }
        return null;
    }

    /*
     * Determine what Bitmap should be set to the imageView
     */
    final void setImageBitmap(ImageView view, Bitmap[] bitmap, StickerMessageObject meta){
        // Shows a status icon chosen from the metadata's status; null metadata shows the wait
        // icon.
        Bitmap mStateIcon;
        String message;
        if (meta == null) {
            attachStateIconToBackgroundView(mWaitLoadingBitmap, view);
            return;
        }
        // READY reaching here means no frame arrived despite a ready status, so it is logged as an
        // error and the wait icon is shown. DOWNLOADING and EXTRACTING share the extract icon,
        // NOT_EXTRACTED uses the wait icon and ERROR uses the error icon.
        switch (meta.stickerStatus) {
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
            // Any other status returns without touching the view.
            default:
                return;
        }
        attachStateIconToBackgroundView(mStateIcon, view);
    }

    public void attachStateIconToBackgroundView(Bitmap icon, ImageView view) {
        // Clearing the foreground first keeps a placeholder or still frame from covering the icon
        // drawn in the background; each call wraps the icon in a new BitmapDrawable.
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

    /**
     * Binds the sticker named by stringCode to view and starts loading it; play decides whether
     * the full animation is fetched and started. Positive w and h overwrite the layout height and
     * width, while zero or negative values leave them unchanged.
     */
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
        // Only the part before the first colon is the sticker ID: the code "42:abc" gives "42",
        // and a code with no colon is used whole.
        final String code = String.valueOf(stringCode);
        final String stickerID = code.split(":")[0];
        // Nothing happens when the view already shows, or is already loading, the same sticker.
        if (cancelPotentialWork(stickerID, view)) {
            Log.d(TAG, "stringCode:"+stringCode+" stikerid:"+stickerID);
            StickerMessageObject meta = (mMetaCache!=null)?mMetaCache.getMetadata(stickerID):null;
            if (meta != null) {
                Log.d(TAG, "Metadata for stickerID=" + stickerID + " FOUND IN CACHE");
                Bitmap frame = null;
                if (mImageCache != null) {
                    // First frames are cached under the sticker ID followed by "1", so sticker
                    // "42" is stored under "421"; onStickerReady writes with the same key.
                    frame = mImageCache.getBitmapFromMemCache(stickerID + "1");
                    if (frame != null) {
                        if (view != null) {
                            Log.d(TAG, "Sticker First Frame FOUND IN CACHE: stickerID=" + stickerID + "1");
                            // Fast path, when metadata and first frame are both cached. The frame
                            // is shown at once as a placeholder carrying the metadata. The full
                            // sticker is requested only when play is true; otherwise the still
                            // frame stays until startOnClick requests the animation.
                            StickerAnimLoader.StickerTask task = new StickerAnimLoader.StickerTask(this,view, stickerID, play);
                            StickerAnimLoader.AsyncAnimStickerDrawable aStickerInfoDrawable = new
                                    StickerAnimLoader.AsyncAnimStickerDrawable(mContext.getResources(), meta, frame, task);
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
            // Slow path, taken when either the metadata or the first frame is missing from the
            // cache: the wait icon is shown as a placeholder without metadata, and only the first
            // frame is requested for the new task.
            StickerAnimLoader.StickerTask task = new StickerAnimLoader.StickerTask(this, view, stickerID, play);
            StickerAnimLoader.AsyncAnimStickerDrawable aStickerInfoDrawable = new
                    StickerAnimLoader.AsyncAnimStickerDrawable(mContext.getResources(), null, mWaitLoadingBitmap, task);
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
     * Decodes the three status icons from resource IDs; they must be set before setImageBitmap or
     * attachStateIconToBackgroundView can show them.
     */
    public void setLoadingImage(int waiLoadingImage, int extractLoadingImage,
                                    int errorLoadingImage) {
        mWaitLoadingBitmap = BitmapFactory.decodeResource(mResources, waiLoadingImage);
        mExtractLoadingBitmap = BitmapFactory.decodeResource(mResources, extractLoadingImage);
        mErrorLoadingBitmap = BitmapFactory.decodeResource(mResources, errorLoadingImage);
    }

    /**
     * The binder is passed to every sticker request made by loadAnimation and startOnClick.
     */
    public void setUiBinder(ICatfishUIBinder uiBinder){
        mService = uiBinder;
    }

    /**
     * A background AnimationDrawable gets setVisible(true, true). A foreground placeholder whose
     * metadata reports more than one frame gets a new task with play set, and the full sticker is
     * requested for it. A placeholder without metadata, or with a single frame, only logs that no
     * animation exists.
     */
    public void startOnClick(ImageView view) {
        String message;
        if (view.getBackground() instanceof AnimationDrawable){
            ((AnimationDrawable)view.getBackground()).setVisible(true, true);
            message = "+++starting animation";
        } else {
            if (view.getDrawable() instanceof StickerAnimLoader.AsyncAnimStickerDrawable) {
                StringBuilder sb = new StringBuilder();
                StickerAnimLoader.AsyncAnimStickerDrawable ad = (StickerAnimLoader.AsyncAnimStickerDrawable)view.getDrawable();
                if (ad.isAnimationAvailable()) {
                    StickerAnimLoader.StickerTask task = new StickerAnimLoader.StickerTask(this,view, ad.getStickerID(),true);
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


/**
 * Placeholder drawable which tells which sticker is coming to the ImageView
 * and holds the task that updates the ImageView when the sticker is ready.
 */
static class AsyncAnimStickerDrawable extends BitmapDrawable implements IStickerInfoProvider {
    /**
     * Weak, so the placeholder does not by itself keep the task alive; a null task is allowed and
     * makes getStickerTask return null.
     */
    private final WeakReference stickerTaskReference;
    /**
     * Null for the wait-icon placeholder; the getters then fall back to one frame, a null sticker
     * ID or "Unknown".
     */
    private final StickerMessageObject mMeta;

    public AsyncAnimStickerDrawable(Resources res, StickerMessageObject meta, Bitmap frame, StickerAnimLoader.StickerTask stickerTask) {
        super(res, frame);
        mMeta = meta;
        stickerTaskReference = new WeakReference(stickerTask);
    }

    @Override
    public Drawable getFirstFrame() {
        // The placeholder is itself the first frame it shows.
        return this;
    }

    @Override
    public int getNumberOfFrames() {
        return (mMeta == null) ? 1 : mMeta.stickerFrameCount;
    }

    @Override
    public String getProviderID() {
        return String.valueOf("StickerAnimLoader");
    }

    public String getStickerID() {
        return (mMeta == null) ? null : mMeta.stickerId;
    }

    @Override
    public String getStickerPackageDescription() {
        return (mMeta == null) ? "Unknown" : mMeta.stickerPackageDescription;
    }

    @Override
    public String getStickerPackageID() {
        return (mMeta == null) ? "Unknown" : mMeta.stickerPackageId;
    }

    @Override
    public String getStickerPackageName() {
        return (mMeta == null) ? "Unknown" : mMeta.stickerPackageName;
    }

    @Override
    public String getStickerPackagePriceInfo() {
        if (mMeta == null) {
            return "Unknown";
        }
        // stickerPackagePrice is used as an ordinal into StickerPackageType.values(); any constant
        // other than the three handled below yields "Unknown".
        StickerService.StickerPackageType priceInfo =
                StickerService.StickerPackageType.values()[mMeta.stickerPackagePrice];
        switch(priceInfo) {
            case FREE:
                return "Free";
            case BUILT_IN:
                return "Builtin Free";
            case PAID:
                return "Paid";
        }
        return "Unknown";
    }

    @Override
    public String getStickerPackagePublisher() {
        return (mMeta == null) ? "Unknown" : mMeta.stickerPackagePublisher;
    }

    public StickerAnimLoader.StickerTask getStickerTask() {
        return (StickerAnimLoader.StickerTask)stickerTaskReference.get();
    }

    /**
     * Only a placeholder with metadata, a sticker ID and more than one frame counts as animatable;
     * startOnClick relies on this to decide whether to request the full sticker.
     */
    public boolean isAnimationAvailable() {
        return ((mMeta == null) || (mMeta.stickerId == null)) ?
                false : (mMeta.stickerFrameCount>1);
    }

}

/**
 * Receives the sticker callbacks and attaches the result to the ImageView.
 */
public static class StickerTask implements IStickerClientInterface, IStickerExitTaskEarly {

    /**
     * Weak, so a pending task does not keep a detached view alive; each callback checks for null
     * before drawing.
     */
    private final WeakReference imageViewReference;
    /**
     * The ID without any colon suffix; it is used for cache keys and for matching in
     * cancelPotentialWork.
     */
    private final String stickerID;
    final StickerAnimLoader loader;
    /**
     * Set by cancelPotentialWork when the view is rebound to another sticker; once set, the
     * onStickerReady callbacks skip drawing.
     */
    private boolean mCanceled;

    /**
     * Whether an animation is started as soon as it is attached to the view.
     */
    public boolean mPlay = true;

    public StickerTask(StickerAnimLoader theLoader, ImageView imageView, String code, boolean run) {
        loader = theLoader;
        mCanceled = false;
        mPlay = run;
        imageViewReference = new WeakReference(imageView);
        stickerID = code;
        mPlay = run;
    }

    public void cancel(boolean doCancel) {
        mCanceled = doCancel;
    }

    public String getStickerID() {
        return stickerID;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public boolean isExitTaskEarly() {
        return loader.mExitTasksEarly;
    }

    /**
     * Shows the status icon chosen from meta on a view that is still reachable; null meta gives
     * the wait icon.
     */
    @Override
    public void onStickerError(int errorCode, String errorMessage, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerError: PLEASE READ TODOLIST :))");
        Log.d("StickerAnimLoader", " Sticker error with message:" + errorMessage);
        // Error code 100 clears both caches
        if (errorCode == 100) {
            if (loader.mImageCache != null) loader.mImageCache.clearCaches();
            if (loader.mMetaCache != null) loader.mMetaCache.clearCaches();
        }
        final ImageView view = (ImageView)imageViewReference.get();
        if (view != null) {
            loader.setImageBitmap(view, null, meta);
        }
    }

    @Override
    public void onStickerIconReady(Bitmap stickerBitmap, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerIconReady");
    }

    /**
     * Handles a single first frame. The metadata is cached, and the bitmap is added to the image
     * cache under the ID plus "1" unless an entry already exists there.
     */
    @Override
    public void onStickerReady(Bitmap stickerBitmap, StickerMessageObject meta){
        String message;
        if (meta == null) {
            Log.e("StickerAnimLoader", "Invalid metadata");
            return;
        }
        message = "onStickerReady(FIRST FRAME): Receive stickerBitmap, meta";
        Log.d("StickerAnimLoader", message);
        if (loader.mMetaCache != null){
            loader.mMetaCache.putMetadata(stickerID,meta);
        }
        if ((stickerBitmap != null) && (loader.mImageCache != null)) {
            Bitmap frame = loader.mImageCache.getBitmapFromMemCache(stickerID + "1");
            if (frame == null) {
                message = "onStickerReady: Put Bitmap in Cache: ID= " + stickerID + "1";
                Log.d("StickerAnimLoader", message);
                loader.mImageCache.addBitmapToCache(stickerID + "1", stickerBitmap);
            } else {
                message = "onStickerReady: Bitmap already in Cache: ID= " + stickerID + "1";
                Log.d("StickerAnimLoader", message);
                // If the cache already holds a different bitmap for this key, the incoming one is
                // recycled and the cached one is used instead, so the view shows the cached
                // instance.
                if (stickerBitmap != frame) {
                    stickerBitmap.recycle();
                    stickerBitmap = frame;
                }
            }
        }
        final ImageView view = (ImageView)imageViewReference.get();
        // With no view, or with a canceled task, nothing is drawn; a reachable, uncanceled view
        // with no bitmap shows the status icon for meta.
        if ((view == null) || (stickerBitmap == null) || mCanceled) {
            if ((view != null) && (!(mCanceled))) {
                loader.setImageBitmap(view, null, meta);
            }
        } else {
            message = "*** STICKER NAME: " + meta.stickerName;
            Log.d("StickerAnimLoader", message);
            // The still frame becomes a placeholder that carries metadata but no task, so
            // cancelPotentialWork finds no pending work on this view, and startOnClick can later
            // request the animation.
            StickerAnimLoader.AsyncAnimStickerDrawable aStickerInfoDrawable = new
                    StickerAnimLoader.AsyncAnimStickerDrawable(loader.mContext.getResources(), meta, stickerBitmap, null);
            if (Utils.hasJellyBean()) {
                view.setBackground(null);
            } else {
                view.setBackgroundDrawable(null);
            }
            view.setImageDrawable(aStickerInfoDrawable);
        }
    }

    /**
     * Handles the full sticker. A supplied animation is used directly. Without one, frames whose
     * metadata status is READY are assembled by attachFramesToView, and any other status, or
     * missing metadata, shows a status icon.
     */
    @Override
    public void onStickerReady(Bitmap[] stickerBitmap, AnimationDrawable anim, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerReady: Receive stickerBitmap, animationDrawable, meta");
        // Metadata is cached even when the task was canceled or the view is gone.
        if (meta!=null && (loader.mMetaCache!= null)){
            loader.mMetaCache.putMetadata(stickerID,meta);
        }
        if (stickerBitmap != null) {
            Log.d("StickerAnimLoader", "onStickerReady: has bitmap");
            final ImageView view = (ImageView)imageViewReference.get();
            // Nothing is drawn when the view has been released or the task was canceled.
            if ((view == null) || mCanceled) {
                Log.e("StickerAnimLoader", "onStickerReady: ImageView is not valid OR CANCELED");
            } else {
                if (anim != null) {
                    Log.d("StickerAnimLoader", "onStickerReady: Has animationDrawable: set to imageview");
                    // The foreground is cleared so that the animation placed in the background
                    // shows.
                    view.setImageDrawable(null);
                    if (Utils.hasJellyBean()) {
                        view.setBackground(anim);
                    } else {
                        view.setBackgroundDrawable(anim);
                    }
                    if (mPlay){
                        anim.start();
                    }
                } else {
                    Log.d("StickerAnimLoader", "onStickerReady: animationDrawable is NULL: check meta status sticker");
                    if (meta == null || meta.stickerStatus != StickerService.StickerStatus.READY){
                        Log.d("StickerAnimLoader", "onStickerReady: animationDrawable is NULL: show status sticker");
                        loader.setImageBitmap(view, null, meta);
                    } else {
                        Log.d("StickerAnimLoader", "onStickerReady: animationDrawable is NULL: create animation drawable here");
                        loader.attachFramesToView(view, stickerID, meta, stickerBitmap, mPlay);
                    }
                }
            }
        } else {
            Log.d("StickerAnimLoader", "onStickerReady: has bitmap");
            // Without frames, a reachable, uncanceled view shows the status icon for meta.
            final ImageView imageView = (ImageView)imageViewReference.get();
            if ((imageView != null) && (!(mCanceled))) {
                loader.setImageBitmap(imageView, null, meta);
            }
        }
    }

    /**
     * Shows the status icon chosen from meta while the sticker waits for download; null meta gives
     * the wait icon.
     */
    @Override
    public void onStickerWaitingForDownload(int waitTime, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerWaitingForDownload");
        final ImageView view = (ImageView)imageViewReference.get();
        if (view != null) {
            loader.setImageBitmap(view, null, meta);
        }
    }

}}
