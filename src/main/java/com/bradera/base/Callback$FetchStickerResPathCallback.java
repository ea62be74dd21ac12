package com.bradera.base;

import com.bradera.sticker.StickerDataInstall;

/**
 * Same signature as the sticker get-receive callback.
 */
public interface Callback$FetchStickerResPathCallback extends Callback {
    void onData(StickerDataInstall stickerData);
}
