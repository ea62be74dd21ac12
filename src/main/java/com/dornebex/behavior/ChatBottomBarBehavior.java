/*
 * Slides a chat bottom bar in and out as a sibling AppBarLayout scrolls. When CoordinatorLayout
 * reports a change in an app bar, it attaches one offset listener to each app bar it has not seen
 * before. At offset 0, when the app bar is fully expanded, the bar slides down by its own height.
 * It stays put instead if the hosting ProfileActivity reports that the comment button was clicked.
 * At any other offset it slides back to 0 and clears that flag. The context must be a
 * ProfileActivity, or the casts in the listener fail.
 */
package com.dornebex.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.util.Log;

public class ChatBottomBarBehavior extends CoordinatorLayout.Behavior<ChatsBottomBarView> {
    protected static final String TAG = "ChatBottomBarBehavior";

    Context mContext;
    /**
     * Last app bar that got a listener; compared by identity so repeated dependency callbacks for
     * the same bar don't add more listeners.
     */
    AppBarLayout mListenedAppBar;
    public ChatBottomBarBehavior(Context context, AttributeSet attrs) {
        mContext = context;

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ChatsBottomBarView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final ChatsBottomBarView child, View dependency) {
        boolean handled = super.onDependentViewChanged(parent, child, dependency);
        Log.d(TAG, "here");
        if (dependency instanceof  AppBarLayout) {
            if (dependency != mListenedAppBar) {
            mListenedAppBar = (AppBarLayout) dependency;
            ((AppBarLayout)dependency).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                int scrollRange = -1;
                int pointToShow = 0;
                boolean show = false;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // hide
                    if (verticalOffset == 0) {
                        // While the activity's comment-click flag is set, the expanded state
                        // leaves the bar where it is instead of hiding it.
                        if (((ProfileActivity)mContext).isBtnCommentClicked()) {
                            return;
                        } else {
                            Log.d(TAG, "here");
                            // Translating by the bar's own height pushes it just below its resting
                            // position; alpha stays 1, so only position changes.
                            // ViewPropertyAnimator starts on its own, with no explicit start().
                            child.animate()
                                    .translationY(child.getHeight())
                                    .alpha(1.0f)
                                    .setDuration(100)
                                    .setInterpolator(new AccelerateInterpolator());

                        }
                    } else {        // show
                        // Leaving offset 0 consumes the flag, so the next return to offset 0 hides
                        // the bar again.
                        if (((ProfileActivity)mContext).isBtnCommentClicked()) {
                            ((ProfileActivity)mContext).setBtnCommentClicked(false);
                        }
                        // The bar may have been made invisible or gone elsewhere; it must be
                        // visible before sliding in, or the animation would not show.
                        if (child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) {
                            child.setVisibility(View.VISIBLE);
                        }
                        child.animate()
                                .translationY(0)
                                .alpha(1.0f)
                                .setDuration(100)
                                .setInterpolator(new AccelerateInterpolator());


                    }
                }
            });
            }

            // Reported as handled for every AppBarLayout dependency, even one that already has a
            // listener.
            handled = true;
        }

        return handled;
    }
}
