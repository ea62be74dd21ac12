package com.dornebex.util;

import com.bradera.signal.Signal;

public class UIIfaceCF {

    /**
     * Callback for incoming Signal objects; it returns a boolean result to the caller.
     */
    public interface OnIBraderaExt {
        /**
         *
         * Called when a signal is received.
         *
         * @param in the received Signal
         */
        boolean onSignalEvent(Signal in);
    }
}
