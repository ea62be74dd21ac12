// Stand-in for the obfuscated circular reveal helper of a back-port library that no registry
// serves under this name; the platform has the animation itself, so this hands on to
// android.view.ViewAnimationUtils.
package io.codetail.a;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

public class j {
    /** A circular reveal of the view around (centerX, centerY). */
    public static Animator a(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
