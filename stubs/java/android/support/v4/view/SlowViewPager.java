// Stand-in for a ViewPager variant of an outside library that no registry serves (it is not part
// of the support library): a ViewPager whose page changes scroll slowly.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SlowViewPager extends ViewPager {
    private static final int SCROLL_DURATION = 1000;

    public SlowViewPager(Context context) {
        super(context);
        useSlowScroller(context);
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        useSlowScroller(context);
    }

    private void useSlowScroller(Context context) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the pager keeps its own scroller and pages at the normal speed
        }
    }
}
