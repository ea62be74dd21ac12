package com.bradera.base;

public interface Callback$StreamHasThumbnailCallback extends Callback {
    /**
     * Reports the stream url and an int type through a dedicated method.
     */
    void onStreamHasThumbnail(String url, int type);
}
