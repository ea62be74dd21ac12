package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView
{
    private OnLayoutListener mOnLayoutListener;

    /**
     * Implement this listener interface so to be notified when the
     * {@link CustomTextView#onLayout(boolean, int, int, int ,int) onLayout} method is called.
     * This lets you perform actions on layout new event of {@link CustomTextView}.
     */
    public interface OnLayoutListener
    {
        /**
         * Called on {@link CustomTextView} when its required layouting occurs.
         */
        public void onLayouted(TextView textView);

    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomTextView(Context context)
    {
        super(context);
    }

    /**
     * Runs on every layout pass, not only when the size changes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Calls the listener after the superclass has laid out, so the text's lines and bounds are
        // final when it is notified.
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null)
        {
            mOnLayoutListener.onLayouted(this);
        }
    }

    public void setOnLayoutListener(OnLayoutListener listener)
    {
        // Passing null stops the notifications.
        mOnLayoutListener = listener;
    }
}
