package com.bradera.base;

import java.util.List;

/**
 * Raw List parameter; receivers must cast each element themselves.
 */
public interface Callback$FetchEventDialogCallback extends Callback {
    void onData(List _event);
}
