package com.bradera.gif;

/**
 * An AnimationListener can be registered in order to be notified of key events
 * during an animation.
 */
public interface AnimationListener {
    /**
     * Notifies the completion of the animation.
     */
    void onAnimationCompleted(int frame);
}
