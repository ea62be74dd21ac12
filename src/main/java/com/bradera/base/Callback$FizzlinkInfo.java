package com.bradera.base;

public interface Callback$FizzlinkInfo extends Callback {
    /**
     * Delivers id, url, int progress and an array of ids together.
     */
    void onData(String id, String url, int progress, String[] _ids);
}
