package com.bradera.base;

import java.util.List;

public interface Callback$FetchStickerStoreCallback extends Callback {
    /**
     * Raw List of packages; receivers cast the elements.
     */
    void onData(List _packages);
}
