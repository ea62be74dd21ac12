package com.bradera.sticker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bradera.util.AnimationDrawable;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;

/**
 * Receives the sticker callbacks and attaches the result to the ImageView.
 */
public class StickerAnimLoader$StickerTask implements IStickerClientInterface, IStickerExitTaskEarly {

    /**
     * Held weakly so a pending load does not keep a discarded view alive. Every callback checks
     * for null.
     */
    private final WeakReference imageViewReference;
    private final String stickerID;
    final StickerAnimLoader loader;
    private boolean mCanceled;

    public boolean mPlay = true;

    public StickerAnimLoader$StickerTask(StickerAnimLoader theLoader, ImageView imageView, String code, boolean run) {
        loader = theLoader;
        mCanceled = false;
        mPlay = run;
        imageViewReference = new WeakReference(imageView);
        stickerID = code;
        mPlay = run;
    }

    /**
     * This only sets a flag that the ready callbacks check. Passing false clears it.
     */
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

    @Override
    public void onStickerReady(Bitmap stickerBitmap, StickerMessageObject meta){
        String message;
        if (meta == null) {
            Log.e("StickerAnimLoader", "Invalid metadata");
            return;
        }
        message = "onStickerReady(FIRST FRAME): Receive stickerBitmap, meta";
        Log.d("StickerAnimLoader", message);
        // Metadata is cached before the bitmap checks, so later loads of this sticker can take the
        // cached first-frame path.
        if (loader.mMetaCache != null){
            loader.mMetaCache.putMetadata(stickerID,meta);
        }
        if ((stickerBitmap != null) && (loader.mImageCache != null)) {
            // Only one bitmap is kept per key. A new copy is recycled and the cached one is shown
            // instead. The identity check keeps the cached bitmap from being recycled when the
            // same object comes back.
            Bitmap frame = loader.mImageCache.getBitmapFromMemCache(stickerID + "1");
            if (frame == null) {
                message = "onStickerReady: Put Bitmap in Cache: ID= " + stickerID + "1";
                Log.d("StickerAnimLoader", message);
                loader.mImageCache.addBitmapToCache(stickerID + "1", stickerBitmap);
            } else {
                message = "onStickerReady: Bitmap already in Cache: ID= " + stickerID + "1";
                Log.d("StickerAnimLoader", message);
                if (stickerBitmap != frame) {
                    stickerBitmap.recycle();
                    stickerBitmap = frame;
                }
            }
        }
        final ImageView view = (ImageView)imageViewReference.get();
        // A canceled task leaves the view alone. A live view with no bitmap gets the status icon
        // instead.
        if ((view == null) || (stickerBitmap == null) || mCanceled) {
            if ((view != null) && (!(mCanceled))) {
                loader.setImageBitmap(view, null, meta);
            }
        } else {
            message = "*** STICKER NAME: " + meta.stickerName;
            Log.d("StickerAnimLoader", message);
            StickerAnimLoader$AsyncAnimStickerDrawable aStickerInfoDrawable = new
                    StickerAnimLoader$AsyncAnimStickerDrawable(loader.mContext.getResources(), meta, stickerBitmap, null);
            if (Utils.hasJellyBean()) {
                view.setBackground(null);
            } else {
                view.setBackgroundDrawable(null);
            }
            view.setImageDrawable(aStickerInfoDrawable);
        }
    }

    @Override
    public void onStickerReady(Bitmap[] stickerBitmap, AnimationDrawable anim, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerReady: Receive stickerBitmap, animationDrawable, meta");
        if (meta!=null && (loader.mMetaCache!= null)){
            loader.mMetaCache.putMetadata(stickerID,meta);
        }
        if (stickerBitmap != null) {
            Log.d("StickerAnimLoader", "onStickerReady: has bitmap");
            final ImageView view = (ImageView)imageViewReference.get();
            if ((view == null) || mCanceled) {
                Log.e("StickerAnimLoader", "onStickerReady: ImageView is not valid OR CANCELED");
            } else {
                // An animation built by the sender is attached as is and started only when play
                // was requested.
                if (anim != null) {
                    Log.d("StickerAnimLoader", "onStickerReady: Has animationDrawable: set to imageview");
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
                    // With no animation supplied, one is built here from the frames only when the
                    // status is READY. Any other status shows its icon.
                    if (meta.stickerStatus != StickerService$StickerStatus.READY){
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
            final ImageView imageView = (ImageView)imageViewReference.get();
            if ((imageView != null) && (!(mCanceled))) {
                loader.setImageBitmap(imageView, null, meta);
            }
        }
    }

    @Override
    public void onStickerWaitingForDownload(int waitTime, StickerMessageObject meta){
        Log.d("StickerAnimLoader", "onStickerWaitingForDownload");
        // The icon follows meta's status; waitTime does not change what is shown.
        final ImageView view = (ImageView)imageViewReference.get();
        if (view != null) {
            loader.setImageBitmap(view, null, meta);
        }
    }

}
