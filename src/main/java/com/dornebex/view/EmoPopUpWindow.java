package com.dornebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class EmoPopUpWindow implements PopupWindow.OnDismissListener
{
    private static final String TAG = "EmoPopUpWindow";

    protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;
    protected Drawable mBackground = null;
    protected WindowManager mWindowManager;

    /**
     * Where the popup window is placed when shown.
     */
    public enum PopupLocation
    {
        CENTER,
        BOTTOM,
        UP,
        ABOVE_ANCHOR,
        BOTTOM_ANCHOR;
    }

    /**
     * Creates the popup window for the given context; touching outside dismisses it.
     */
    public EmoPopUpWindow(Context context)
    {
        mContext = context;
        mWindow = new PopupWindow(context);
        // Taps outside the content dismiss the popup. ACTION_OUTSIDE is only delivered once
        // setOutsideTouchable(true) has been set, as preShow does.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    EmoPopUpWindow.this.dismiss();

                    return true;
                }

                return false;
            }
        });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Dismiss the popup window.
     */
    public void dismiss()
    {
        mWindow.dismiss();
    }

    /**
     * Return the popup window's content view.
     */
    public View getContentView()
    {
        return mWindow.getContentView();
    }

    /**
     * Return caller activity's context.
     */
    public Context getContext()
    {
        return mContext;
    }

    @Override
    public void onDismiss()
    {

    }

    protected void onShow()
    {

    }

    /**
     * Must run after setContentView and before the window is shown; it throws when no content view
     * was given.
     */
    protected void preShow()
    {
        if (mRootView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");

        // A background is always set, because PopupWindow handles outside touches and the back key
        // through its background drawable.
        if (mBackground == null)
            mWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            mWindow.setBackgroundDrawable(mBackground);

        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mRootView.setFocusableInTouchMode(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mRootView);
    }

    private PopupLocation mLocation;

    /**
     * Set the drawable used as the popup window background.
     */
    public void setBackgroundDrawable(Drawable background)
    {
        mBackground = background;
    }

    /**
     * Sets the content view. Calling this will set the view that is displayed within the popup window.
     */
    public void setContentView(int layoutResID)
    {
        LayoutInflater inspector = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(inspector.inflate(layoutResID, null));
    }

    /**
     * Sets the content view. Calling this will set the view that is displayed within the popup window.
     */
    public void setContentView(View root)
    {
        mRootView = root;

        mWindow.setContentView(root);
    }

    /**
     * Set listener on window dismissed.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        mWindow.setOnDismissListener(listener);
    }

    /**
     * Popup the window.
     */
    public void showAtLocation(View anchor, PopupLocation location)
    {
        // location must not be null; the switch below throws NullPointerException on a null enum.
        mLocation = location;

        /* Measure the content so the popup can be centered horizontally on the screen */
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = mRootView.getMeasuredWidth();
        int height = mRootView.getMeasuredHeight();

        int screenWidth = 0;
        int screenHeight = 0;

        // Without a window manager both screen sizes stay 0, so the popup lands at negative or
        // zero offsets.
        if (mWindowManager != null)
        {
            screenWidth = mWindowManager.getDefaultDisplay().getWidth();
            screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        }

        // Centred horizontally for every location, e.g. screen 1080 and popup 400 give left = 540
        // - 200 = 340. The anchor cases recompute it.
        int left = screenWidth / 2 - width / 2;
        int top = 0;

        int[] pos = new int[2];

        switch(mLocation)
        {
            case CENTER:
                // e.g. screen 1920 and popup 600 give top = 960 - 300 = 660.
                top = screenHeight / 2 - height / 2;

                mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);

                break;

            case BOTTOM:
                // The popup's bottom edge sits on the screen's bottom edge.
                top = screenHeight - height;

                mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);

                break;

            case UP:
                // top stays 0, so the popup sits against the top of the screen.
                mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);

                break;

            case ABOVE_ANCHOR:
                /* Get the offset of anchor view on screen */
                anchor.getLocationOnScreen(pos);

                // e.g. anchor at (100, 500) of size 200 x 80 has centre (200, 540). A 400 x 300
                // popup is then shown at (-200, 240).
                Rect anchorRect = new Rect(pos[0], pos[1], pos[0] + anchor.getWidth(), pos[1] + anchor.getHeight());

                // Place the popup's bottom-right corner at the center of the anchor view
                mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.centerX() - width, anchorRect.centerY() - height);

                break;

            case BOTTOM_ANCHOR:
                anchor.getLocationOnScreen(pos);

                // The same anchor and popup give (-200, 540), with the popup hanging below the
                // anchor's centre.
                anchorRect = new Rect(pos[0], pos[1], pos[0] + anchor.getWidth(), pos[1] + anchor.getHeight());

                // Place the popup's top-right corner at the center of the anchor view
                mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.centerX() - width, anchorRect.centerY());

                break;
        }
    }
}
