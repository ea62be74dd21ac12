package com.bradera.base;

/**
 * Base outcome pair that every typed callback below extends.
 */
public interface Callback {
    void onError();

    void onSuccess();
}
