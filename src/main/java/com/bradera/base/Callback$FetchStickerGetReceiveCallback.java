package com.bradera.base;

import com.bradera.sticker.StickerDataInstall;

public interface Callback$FetchStickerGetReceiveCallback extends Callback {
    /**
     * Delivers one StickerDataInstall object through onData.
     */
    void onData(StickerDataInstall stickerData);
}
