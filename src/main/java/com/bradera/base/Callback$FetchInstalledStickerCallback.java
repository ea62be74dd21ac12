package com.bradera.base;

import java.util.List;

public interface Callback$FetchInstalledStickerCallback extends Callback {
    /**
     * Raw List of installed packages; receivers cast the elements.
     */
    void onData(List _packages);
}
