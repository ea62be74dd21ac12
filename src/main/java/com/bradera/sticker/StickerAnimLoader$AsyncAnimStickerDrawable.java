package com.bradera.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Placeholder drawable which tells which sticker is coming to the ImageView
 * and holds the task that updates the ImageView when the sticker is ready.
 */
class StickerAnimLoader$AsyncAnimStickerDrawable extends BitmapDrawable implements IStickerInfoProvider {
    /**
     * Held weakly so the placeholder does not keep the task and its view alive. getStickerTask may
     * return null.
     */
    private final WeakReference stickerTaskReference;
    private final StickerMessageObject mMeta;

    public StickerAnimLoader$AsyncAnimStickerDrawable(Resources res, StickerMessageObject meta, Bitmap frame, StickerAnimLoader$StickerTask stickerTask) {
        super(res, frame);
        mMeta = meta;
        stickerTaskReference = new WeakReference(stickerTask);
    }

    @Override
    public Drawable getFirstFrame() {
        // The placeholder itself serves as the first frame.
        return this;
    }

    @Override
    public int getNumberOfFrames() {
        // Without metadata, as with the wait placeholder, it counts as one frame.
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
        // stickerPackagePrice is used as an ordinal of StickerPackageType. A value outside that
        // enum's range throws ArrayIndexOutOfBoundsException. Types not listed give "Unknown".
        StickerService$StickerPackageType priceInfo =
                StickerService$StickerPackageType.values()[mMeta.stickerPackagePrice];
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

    public StickerAnimLoader$StickerTask getStickerTask() {
        return (StickerAnimLoader$StickerTask)stickerTaskReference.get();
    }

    public boolean isAnimationAvailable() {
        // An animation is available only with a known sticker ID and more than one frame.
        return ((mMeta == null) || (mMeta.stickerId == null)) ?
                false : (mMeta.stickerFrameCount>1);
    }

}
