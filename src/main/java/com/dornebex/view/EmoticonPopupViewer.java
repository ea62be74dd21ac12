package com.dornebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows a tapped emoticon enlarged in a popup just above where it sits in the text.
 */
public class EmoticonPopupViewer extends EmoPopUpWindow {
    private final Rect mSize;
    private final Rect mBounds;

    /**
     * @param resId  the emoticon's drawable
     * @param size   the size of the enlarged emoticon
     * @param bounds where the emoticon sits inside the text view that was tapped
     */
    public EmoticonPopupViewer(Context context, int resId, Rect size, Rect bounds) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSize = size;
        mBounds = bounds;
        ImageView image = new ImageView(context);
        image.setImageResource(resId);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new ViewGroup.LayoutParams(size.width(), size.height()));
        setContentView(image);
    }

    /**
     * The popup is centred over the emoticon, its bottom edge on the emoticon's top edge.
     */
    public void show(View widget) {
        preShow();
        mWindow.setWidth(mSize.width());
        mWindow.setHeight(mSize.height());
        int[] pos = new int[2];
        widget.getLocationOnScreen(pos);
        int left = pos[0] + widget.getPaddingLeft() + mBounds.centerX() - mSize.width() / 2;
        int top = pos[1] + widget.getPaddingTop() + mBounds.top - mSize.height();
        mWindow.showAtLocation(widget, Gravity.NO_GRAVITY, left, top);
        onShow();
    }
}
