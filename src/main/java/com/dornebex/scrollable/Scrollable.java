/*
 * A contract for a view that scrolls vertically, sends scroll events to
 * ObservableScrollViewCallbacks listeners, lets a parent ViewGroup intercept touches and can be
 * scrolled to a position in code.
 */
package com.dornebex.scrollable;

import android.view.ViewGroup;

public interface Scrollable {
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    /**
     * Deprecated in favour of adding and removing listeners one at a time.
     */
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void clearScrollViewCallbacks();

    public void scrollVerticallyTo(int y);

    public int getCurrentScrollY();
}
