package com.bradera.base;

import java.util.List;

public interface Callback$FetchListStickerItemCallback extends Callback {
    /**
     * Raw List of stickers; receivers cast the elements.
     */
    void onData(List _stickers);
}
