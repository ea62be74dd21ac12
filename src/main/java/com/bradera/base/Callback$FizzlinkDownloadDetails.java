package com.bradera.base;

import com.bradera.model.Fizzlink;

public interface Callback$FizzlinkDownloadDetails extends Callback {
    /**
     * Delivers one Fizzlink object through onData.
     */
    void onData(Fizzlink _fizzlink);
}
