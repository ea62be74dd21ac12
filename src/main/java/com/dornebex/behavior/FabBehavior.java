/*
 * Extends the standard floating action button behavior so the button also follows a LinearLayout
 * sibling that acts as a toolbar. Each time that sibling moves, its Y is divided by the toolbar
 * height. Only when the ratio is exactly 0 or -1 is the button animated, to translationY 0 or down
 * by its height plus bottom margin. Positions in between trigger nothing.
 */
package com.dornebex.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.bradera.util.Log;
import com.dornebex.R;

public class FabBehavior extends FloatingActionButton.Behavior {

    private static final String TAG = "FabBehavior";

    /**
     * Toolbar height in pixels, read from a dimension resource; the divisor that turns the
     * sibling's Y into a ratio.
     */
    private int mToolbarHeight;
    private int mCurrentFabId = 0;

    public FabBehavior(Context context, AttributeSet attrs) {
        super();

        mToolbarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Keeps the base class's dependencies and adds any LinearLayout sibling.
        return super.layoutDependsOn(parent, child, dependency)
                || dependency instanceof LinearLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean handled = super.onDependentViewChanged(parent, child, dependency);

        if (dependency instanceof LinearLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;

            // Example: toolbar height 56 and sibling Y -56 give ratio -1; sibling Y 0 gives ratio
            // 0.
            float ratio = dependency.getY() / (float) mToolbarHeight;

            // Exact float compare: only the fully shown or fully scrolled-off toolbar animates.
            // Example: FAB height 56 and margin 16 give distance 72, and ratio -1 gives
            // translationY -72 × -1 = 72, moving the button down.
            if( ratio == 0f || ratio == -1f ){
                Log.d(TAG, "isFabShown:" + child.isShown());
                ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(child, "translationY",
                        -distanceToScroll * ratio);

                moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                moveAnimation.setDuration(200);
                moveAnimation.start();

            }
        }
        return handled;
    }
}
