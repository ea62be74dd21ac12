package com.dornebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dornebex.imagespan.IClickableImageSpan;

/**
 * A text view for messages with emoticons: a tap on an emoticon span hands the span its place in
 * the text, so it can show itself enlarged. Any other touch is a plain TextView touch.
 */
public class EmoTextView extends TextView {

    public EmoTextView(Context context) {
        super(context);
    }

    public EmoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean mScrollDisabled = false;

    /** A text inside a list row stays where it is: the view does not scroll its own text. */
    public void disableScroll(boolean disable) {
        mScrollDisabled = disable;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!mScrollDisabled) super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spanned && getLayout() != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            Spanned text = (Spanned) getText();
            IClickableImageSpan[] spans = text.getSpans(offset, offset, IClickableImageSpan.class);
            if (spans.length > 0) {
                int start = text.getSpanStart(spans[0]);
                int end = text.getSpanEnd(spans[0]);
                // The span's area in this view, without the paddings.
                Rect bounds = new Rect(Math.round(layout.getPrimaryHorizontal(start)), layout.getLineTop(line),
                        Math.round(end < text.length() || layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line)),
                        layout.getLineBottom(line));
                if (x >= bounds.left && x <= bounds.right) {
                    spans[0].onClick(this, bounds);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
