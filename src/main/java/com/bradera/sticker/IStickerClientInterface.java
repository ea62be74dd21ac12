/*
 * Callback contract for one sticker request. Each method reports one outcome: a still bitmap, an
 * animated frame set, an icon, download progress or an error code with its message. Every outcome
 * is tagged with the StickerMessageObject it concerns. DefaultStickerClientInterface wraps another
 * implementation, forwards each call to it unchanged and also carries a public flag recording
 * whether an icon was requested.
 */
package com.bradera.sticker;

import android.graphics.Bitmap;

import com.bradera.util.AnimationDrawable;

public interface IStickerClientInterface {
    public abstract void onStickerReady(Bitmap sticker, StickerMessageObject stickerObj);

    /**
     * Animated variant: the frames arrive as a Bitmap array together with an AnimationDrawable.
     */
    public abstract void onStickerReady(Bitmap[] sticker, AnimationDrawable d, StickerMessageObject stickerObj);

    public abstract void onStickerIconReady(Bitmap sticker, StickerMessageObject stickerObj);

    /**
     * Called while the sticker still has to be downloaded, with progress as an int.
     */
    public abstract void onStickerWaitingForDownload(int progress, StickerMessageObject stickerObj);

    public abstract void onStickerError(int errno, String message, StickerMessageObject stickerObj);

    /**
     * Forwards all five callbacks to the wrapped client with the same arguments.
     */
    public class DefaultStickerClientInterface implements IStickerClientInterface {

        private IStickerClientInterface mStickerClient = null;
        /**
         * Public and mutable; no method of this class reads it, and it is set only from the
         * constructor.
         */
        public boolean isStickerIconRequested = false;

        /**
         * The client is stored as given, so a null client makes every forwarded callback throw
         * NullPointerException.
         */
        public DefaultStickerClientInterface(IStickerClientInterface client, boolean isIconRequested) {
            mStickerClient = client;
            isStickerIconRequested = isIconRequested;
        }
        @Override
        public void onStickerReady(Bitmap sticker, StickerMessageObject stickerObj) {
            mStickerClient.onStickerReady(sticker, stickerObj);
        }

        @Override
        public void onStickerReady(Bitmap[] sticker, AnimationDrawable d, StickerMessageObject stickerObj) {
            mStickerClient.onStickerReady(sticker, d, stickerObj);
        }

        @Override
        public void onStickerIconReady(Bitmap sticker, StickerMessageObject stickerObj) {
            mStickerClient.onStickerIconReady(sticker, stickerObj);
        }

        @Override
        public void onStickerWaitingForDownload(int progress, StickerMessageObject stickerObj) {
            mStickerClient.onStickerWaitingForDownload(progress, stickerObj);
        }

        @Override
        public void onStickerError(int errno, String message, StickerMessageObject stickerObj) {
            mStickerClient.onStickerError(errno, message, stickerObj);
        }
    }

}
