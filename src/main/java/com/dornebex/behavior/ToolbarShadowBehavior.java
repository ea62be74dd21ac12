/*
 * Shows a view only while a sibling AppBarLayout is scrolled away from offset 0, and hides it when
 * the offset is exactly 0. The first dependency change attaches a single offset listener and sets
 * a flag. Later callbacks, including ones for a different app bar, attach nothing more.
 */
package com.dornebex.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.bradera.util.Log;
import com.dornebex.R;

public class ToolbarShadowBehavior extends CoordinatorLayout.Behavior {

    protected static final String TAG = "ToolbarShadowBehavior";

    private int mToolbarHeight;
    private boolean mFirstCreateBehavior;
    private Context mContext;

    public ToolbarShadowBehavior(Context context, AttributeSet attrs) {
        mToolbarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height);
        mFirstCreateBehavior = false;
        mContext = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final View child, View dependency) {
        boolean handled = super.onDependentViewChanged(parent, child, dependency);

        if (dependency instanceof  AppBarLayout) {
            // Guards against adding a listener on every dependency callback; only the first
            // AppBarLayout seen is ever listened to.
            if (!mFirstCreateBehavior) {
            mFirstCreateBehavior = true;
            ((AppBarLayout)dependency).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    Log.d(TAG, "offset:" + verticalOffset + " height:" + appBarLayout.getHeight());
                    // Offset 0 means the app bar is fully expanded; any scroll away from 0 makes
                    // the child visible.
                    if (verticalOffset == 0) {
                        child.setVisibility(View.INVISIBLE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            });
            }

            // Reported as handled for every AppBarLayout dependency, whether or not a listener was
            // added this time.
            handled = true;
        }

        return handled;
    }
}
