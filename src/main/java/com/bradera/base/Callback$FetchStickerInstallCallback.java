package com.bradera.base;

import java.util.List;

public interface Callback$FetchStickerInstallCallback extends Callback {
    /**
     * Delivers package ids as a typed List of String.
     */
    void onData(List<String> packagesId);
}
