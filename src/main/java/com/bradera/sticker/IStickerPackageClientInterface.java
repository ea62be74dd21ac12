/*
 * Callbacks for a package request: the whole array of package objects, one updated package, or
 * download progress while waiting.
 */
package com.bradera.sticker;

public interface IStickerPackageClientInterface {
    public abstract void onStickerPackageReady(StickerMessageObject[] stickerObj);

    public abstract void onStickerPackageUpdate(StickerMessageObject stickerObj);

    public abstract void onStickerPackageWaiting(int downloadProgress);
}
