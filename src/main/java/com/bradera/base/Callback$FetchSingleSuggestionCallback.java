package com.bradera.base;

import com.bradera.model.User;

/**
 * Delivers a single User rather than a list.
 */
public interface Callback$FetchSingleSuggestionCallback extends Callback {
    void onData(User user);
}
