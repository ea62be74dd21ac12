package com.bradera.base;

public interface Callback$RegistrationCallback extends Callback {
    /**
     * Adds an extra outcome beyond onError and onSuccess for existing registration.
     */
    void onAlreadyRegistered();
}
