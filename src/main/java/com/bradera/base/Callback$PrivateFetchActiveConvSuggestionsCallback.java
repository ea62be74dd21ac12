package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$PrivateFetchActiveConvSuggestionsCallback extends Callback {
    /**
     * Delivers the selected users as a typed List of User.
     */
    void onData(List<User> selected);
}
