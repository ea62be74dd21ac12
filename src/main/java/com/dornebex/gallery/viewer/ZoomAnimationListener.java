/*
 * Callback for zoom progress, giving scale and pivot point, plus completion.
 */
package com.dornebex.gallery.viewer;

public interface ZoomAnimationListener {
    void onZoom(float scale, float px, float py);

    void onComplete();
}
