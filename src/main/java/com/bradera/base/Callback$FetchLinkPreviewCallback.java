package com.bradera.base;

import com.bradera.model.LinkPreview;

public interface Callback$FetchLinkPreviewCallback extends Callback {
    /**
     * Delivers a single LinkPreview object through onData.
     */
    void onData(LinkPreview linkPreview);
}
