package com.dornebex.activity;

/**
 * Fired on EventBus when a fizzlink is to be shared to a friend; the screen on top hands it on.
 */
public class FrNewFizzlinkEvent {

    private final FizzLink mFizzLink;

    public FrNewFizzlinkEvent(FizzLink fizzLink) {
        mFizzLink = fizzLink;
    }

    public FizzLink getFizzLink() {
        return mFizzLink;
    }
}
