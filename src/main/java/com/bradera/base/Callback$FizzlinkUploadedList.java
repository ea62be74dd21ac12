package com.bradera.base;

import com.bradera.model.Fizzlink;

import java.util.List;

public interface Callback$FizzlinkUploadedList extends Callback {
    /**
     * Delivers a typed List of Fizzlink objects.
     */
    void onData(List<Fizzlink> fizzlinks);
}
