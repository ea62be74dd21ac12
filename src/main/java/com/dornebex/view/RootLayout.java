package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.dornebex.R;

/**
 * Root layout that keeps the header container and the list view
 * background at their previous positions when the layout changes.
 */
public class RootLayout extends FrameLayout
{
    private View mHeaderContainer;
    private View mListViewBackground;
    private boolean mInitialized                = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until the list background sits directly below the header (its top equals the header height),
     * or when it is absent, layout is plain. After that, every pass moves the header and list
     * background back to the tops they had before the pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Looked up on layout, once children exist. A view not found is searched again on every
        // pass.
        if (mHeaderContainer == null) {
            mHeaderContainer = findViewById(R.id.header_container);
        }
        if (mListViewBackground == null) {
            mListViewBackground = findViewById(R.id.list_view_background);
        }
        if (mHeaderContainer == null) {
            // Simple layout
            super.onLayout(changed, left, top, right, bottom);
        }
        else if (!mInitialized) {
            // Minimal layout for initialization
            super.onLayout(changed, left, top, right, bottom);
            if ((mListViewBackground == null) || (mListViewBackground.getTop() == mHeaderContainer.getHeight())) mInitialized = true;
        }
        else {
            final int oldDecorViewTop = mHeaderContainer.getTop();
            final int oldListTop = mListViewBackground != null ? mListViewBackground.getTop() : 0;

            super.onLayout(changed, left, top, right, bottom);

            // Keep the header view at its previous top
            final int headerViewTop = mHeaderContainer.getTop();
            if (headerViewTop != oldDecorViewTop) {
                mHeaderContainer.offsetTopAndBottom(oldDecorViewTop - headerViewTop);
            }

            // Enforce the top of the list stays where it was
            final int newListTop = mListViewBackground != null ? mListViewBackground.getTop() : 0;
            if (newListTop != oldListTop) {
                // If the old top was 120 and super placed it at 200, the view is offset by -80.
                mListViewBackground.offsetTopAndBottom(oldListTop - newListTop);
            }
        }
    }
}
