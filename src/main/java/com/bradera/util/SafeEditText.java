/*
 * Extends EditText so that IndexOutOfBoundsException raised while laying out spanned text is
 * caught and worked around, and makes ClickableImageSpan regions clickable. When measuring fails,
 * spaces are inserted around spans one span at a time until measuring succeeds, the inserted
 * spaces that turn out unneeded are then removed, and as a last resort the text is shown without
 * spans. setText retries once without the first StyleSpan, setGravity retries with plain text, and
 * drawing errors are swallowed. Touches are hit-tested against the touched span's on-screen
 * rectangle, and the release that follows a handled long press is not treated as a span click.
 */
package com.bradera.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.clickablespan.ClickableImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an hack to handle an android BUG affecting the EditText when having Spanned text (i.e. with ImageSpans).
 */
public class SafeEditText extends EditText {

    private static final String TAG = "SafeEditText";
    /**
     * Set by performLongClick and cleared by the next ACTION_UP in onTouchEvent.
     */
    private boolean mDiscardNextActionUp = false;

    /**
     * Constructor. This simply delegate to super.
     *
     * @param context The context.
     */
    public SafeEditText(Context context) {
        super(context);
    }

    /**
     * Constructor. This simply delegate to super.
     *
     * @param context The context.
     * @param attrs The attributes in the XML file.
     */
    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor. This simply delegate to super.
     *
     * @param context The context.
     * @param attrs The attributes in the XML file.
     * @param defStyle The default style.
     */
    public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@inheritDoc} */
    @Override
    public void onDraw(Canvas canvas) {
        // Any exception while drawing is swallowed without logging.
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } catch (final IndexOutOfBoundsException e) {
            Log.d(TAG, "onMeasure FAIL, try to handling...");
            // fixOnMeasure replaces the view's text with a modified copy before measuring again,
            // so a recovery changes what the user sees: extra spaces or, at worst, no spans.
            fixOnMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs the normal EditText handling first so cursor and selection still work, then for
     * ACTION_DOWN and ACTION_UP checks whether the touch lies on a ClickableImageSpan; a hit
     * consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int actionMasked = event.getActionMasked();

        final boolean superResult = super.onTouchEvent(event);

        // After a handled long press the next UP just returns the superclass result, so lifting
        // the finger does not also click a span under it.
        if (mDiscardNextActionUp && actionMasked == MotionEvent.ACTION_UP) {
           mDiscardNextActionUp = false;
           return superResult;
        }

        if (actionMasked == MotionEvent.ACTION_UP ||
                actionMasked == MotionEvent.ACTION_DOWN) {

            Layout layout = getLayout();

            if (isEnabled() && getText() instanceof Spanned && layout != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                final int totalPaddingLeft = getTotalPaddingLeft();
                final int totalPaddingTop = getTotalPaddingTop();

                // Touch coordinates are relative to the view; subtracting the total padding and
                // adding the scroll gives layout coordinates, e.g. x 120, left padding 16, scrollX
                // 0 gives 104.
                final int cuttedX = x - totalPaddingLeft;
                final int cuttedY = y - totalPaddingTop;

                final int finalX = cuttedX + getScrollX();
                final int finalY = cuttedY + getScrollY();

                // getOffsetForHorizontal gives the nearest offset on the line even when the touch
                // is past the text, which is why the span's rectangle is checked below.
                final int line = layout.getLineForVertical(finalY);
                final int off = layout.getOffsetForHorizontal(line, finalX);

                final ClickableImageSpan[] ss =
                        getText().getSpans(off, off, ClickableImageSpan.class);

                boolean isClick = false;

                if (ss.length > 0) {
                    isClick = true;
                    final Spanned text = getText();
                    final int spanStart = text.getSpanStart(ss[0]);
                    final int spanEnd = text.getSpanEnd(ss[0]);

                    final Rect rectSpan = getRectClickedSpan(spanStart, spanEnd);

                    // The span rectangle is in screen coordinates, so the touch point is moved
                    // onto the screen too by adding the view's screen position.
                    final int[] coordinates = {0, 0};
                    getLocationOnScreen(coordinates);

                    final int realX = x +  coordinates[0];
                    final int realY = y + coordinates[1];

                    isClick = rectSpan.contains(realX, realY);

                    // A touch outside the span's rectangle reports the event as unhandled even
                    // though the superclass has already processed it.
                    if (!isClick) {
                        return false;
                    }

                    // DOWN on the span returns true without clicking so the same gesture's UP
                    // reaches this method and fires onClick with the rectangle.
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        ss[0].onClick(this, rectSpan);
                    }

                }

                if (isClick) {
                    return true;
                }
            }
        }

        return superResult;
    }

    @Override
    public boolean performLongClick() {
        // Only a long press the superclass handled arms mDiscardNextActionUp.
        final boolean superResult = super.performLongClick();
        if (superResult) {
           mDiscardNextActionUp = true;
        }
        return superResult;
    }

    /**
     * left and right are character offsets of the span, not pixels; the result is a one-line
     * screen rectangle that onTouchEvent hit-tests and passes to onClick.
     */
    private Rect getRectClickedSpan(double left, double right) {

        final Rect rect = new Rect();

        final Layout layout = getLayout();

        final int startLeftNormal = (int) left;
        double startLeftByPixels = layout.getPrimaryHorizontal(startLeftNormal);

        final int endRightNormal = (int) right;
        double endRightByPixels = layout.getPrimaryHorizontal(endRightNormal);

        final int startLeftLine = layout.getLineForOffset(startLeftNormal);
        final int endRigthLine = layout.getLineForOffset(endRightNormal);
        // inOneLine is true when start and end fall on different lines; the rectangle then covers
        // only one of those lines.
        final boolean inOneLine = startLeftLine != endRigthLine;
        layout.getLineBounds(startLeftLine, rect);

        final int[] coordinates = {0, 0};
        getLocationOnScreen(coordinates);

        // Adding the view's screen y, subtracting the scroll and adding the top compound padding
        // moves the layout line bounds onto the screen.
        final double y = coordinates[1] - getScrollY() + getCompoundPaddingTop();
        rect.top = (int) (rect.top + y);
        rect.bottom = (int) (rect.bottom + y);

        if (inOneLine) {

            final WindowManager windowManager =
                 (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            final int displayHeight = windowManager.getDefaultDisplay().getHeight();

            // With a 1920 px display, top 1200 and bottom 1260 give 1200 > 660, so the start line
            // is kept from the span start to its right edge; otherwise the end line is used from
            // its left edge to the span end.
            final boolean onUpperHalfOfScreen = rect.top > (displayHeight - rect.bottom);

            if (onUpperHalfOfScreen) {
                endRightByPixels = layout.getLineRight(startLeftLine);
            } else {
                rect.set(new Rect());
                layout.getLineBounds(endRigthLine, rect);
                rect.top = (int) (rect.top + y);
                rect.bottom = (int) (rect.bottom + y);

                startLeftByPixels = layout.getLineLeft(endRigthLine);
            }
        }

        final double x = coordinates[0] + getCompoundPaddingLeft() -
                getScrollX();

        rect.left = (int) (rect.left + x + startLeftByPixels);
        // right is computed from the already shifted left, so the width equals the pixel distance
        // between the two horizontal positions.
        rect.right = (int) (rect.left + endRightByPixels - startLeftByPixels);
        rect.top += 3;

        return rect;
    }

    private void fixOnMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final Editable text = getText();
        final boolean isTextSpanned = text instanceof Spanned ||
                text instanceof SpannableString;

        if (!isTextSpanned) {
            Log.d(TAG, "The text isn't a Spanned");
            fallbackToString(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Each setTextAndMeasure attempt installs this copy as the view's text.
            final SpannableStringBuilder textCopy =
                    new SpannableStringBuilder(text);
            fixSpannedWithSpaces(textCopy, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fixSpannedWithSpaces(SpannableStringBuilder text, int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();
        // If adding spaces lets measuring succeed, the extra spaces are pared back; otherwise the
        // spans are dropped entirely.
        final FixingResult result = addSpacesAroundSpansUntilFixed(text, widthMeasureSpec, heightMeasureSpec);

        if (result.fixed) {
            removeUnneededSpaces(widthMeasureSpec, heightMeasureSpec, text, result);
        } else {
            fallbackToString(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Deletes the added spaces one at a time, re-measuring after each deletion and reinserting the
     * space when measuring throws, so only spaces the layout needs remain.
     */
    private void removeUnneededSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder text, FixingResult result) {
        // Try to remove the spaces after
        for (Object span : result.spansWithSpacesAfter) {
            final int end = text.getSpanEnd(span);
            // The space added after a span sits at the span's end offset, so deleting [end, end +
            // 1) removes exactly that character; a leading space sits at start - 1.
            text.delete(end, end + 1);
            try {
                setTextAndMeasure(text, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                // It not possible to remove the space so put it back
                text.insert(end, " ");
            }
        }

        // Try to remove the spaces before
        boolean needReset = true;
        for (Object span : result.spansWithSpacesBefore) {
            final int start = text.getSpanStart(span);
            text.delete(start - 1, start);
            try {
                setTextAndMeasure(text, widthMeasureSpec, heightMeasureSpec);
                needReset = false;
            } catch (IndexOutOfBoundsException e) {
                // It not possible to remove the space so put it back
                needReset = true;
                text.insert(start - 1, " ");
            }
        }

        // needReset is still true if no leading spaces were tried or the last removal failed and
        // was undone; the builder is then set and measured once more so the view shows its final
        // contents.
        if (needReset) {
            setText(text);
            super.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private FixingResult addSpacesAroundSpansUntilFixed(SpannableStringBuilder text, int widthMeasureSpec, int heightMeasureSpec) {
        // Object.class collects spans of every type.
        Object[] spans = text.getSpans(0, text.length(), Object.class);

        final List<Object> spansWithSpacesBefore = new ArrayList<Object>(spans.length);
        final List<Object> spansWithSpacesAfter = new ArrayList<Object>(spans.length);

        // Spaces are added around one span per iteration and the text is re-measured after each,
        // so the loop stops at the first span whose padding lets layout succeed and later spans
        // get none.
        for (Object span : spans) {
            final int spanStart = text.getSpanStart(span);
            // Add a space before if the character is different of a space
            // or if it's the first char (as the first char is represented by a space in the layout)
            if (isNotSpace(text, spanStart - 1)) {
                text.insert(spanStart, " ");
                spansWithSpacesBefore.add(span);
            }

            final int spanEnd = text.getSpanEnd(span);
            if (isNotSpace(text, spanEnd)) {
                text.insert(spanEnd, " ");
                spansWithSpacesAfter.add(span);
            }

            try {
                setTextAndMeasure(text, widthMeasureSpec, heightMeasureSpec);
                // The lists name only spans that actually received a space, which is what
                // removeUnneededSpaces tries to undo.
                return FixingResult.fixed(spansWithSpacesBefore, spansWithSpacesAfter);
            } catch (final IndexOutOfBoundsException e) {
                // text still can't be layout, continue to play with the spaces
            }
        }
        Log.d(TAG, "Could not fix the Spanned by adding spaces around spans");
        return FixingResult.notFixed();
    }

    /**
     * An index outside the text counts as not a space, so a span at offset 0 gets a leading
     * space and a span ending at the text end gets a trailing one.
     */
    private boolean isNotSpace(CharSequence text, int index) {
        return index < 0 || index >= text.length() || text.charAt(index) != ' ';
    }

    /**
     * The text is replaced before measuring, so a failed attempt leaves that text in the view.
     */
    private void setTextAndMeasure(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
        setText(text);
        super.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fallbackToString(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "Fallback to unspanned text");
        // toString() drops every span, leaving plain characters.
        setTextAndMeasure(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    /** {@inheritDoc} */
    @Override
    public void setGravity(final int gravity) {
        try {
            super.setGravity(gravity);
        } catch (final IndexOutOfBoundsException e) {
            // A second failure after the plain-text retry propagates to the caller.
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        try {
            // TextView's setText(CharSequence) forwards to this overload, so every setText call in
            // this class passes through this handling.
            super.setText(text, type);
        } catch (final IndexOutOfBoundsException e) {
            Log.d(TAG, "setText FAIL. Try to handle.");

            // Only SpannableString and SpannableStringBuilder inputs are retried; plain strings
            // and other Spanned types end here with the exception swallowed.
            if (text instanceof Spanned || text instanceof SpannableString) {
                if (text instanceof SpannableString) {
                    final SpannableString modifedEmojiText = (SpannableString) text;
                    // The retry edits a new builder so the caller's text object is left unchanged;
                    // the first StyleSpan is removed only when there are at least two.
                    final SpannableStringBuilder fixedEmojiText =
                            new SpannableStringBuilder(modifedEmojiText);
                    final StyleSpan[] ss = modifedEmojiText.getSpans(0, modifedEmojiText.length(),
                            StyleSpan.class);

                    if (ss.length > 1) {
                        // Remove the first style span
                        fixedEmojiText.removeSpan(ss[0]);
                    }
                    try {
                        super.setText(fixedEmojiText, type);
                    } catch (final IndexOutOfBoundsException e2) {
                        // A second failure is only logged; no further retry is made.
                        Log.e(TAG, "SafeText FAIL(1) to handle android BUG");
                        e2.printStackTrace();
                    }
                } else if (text instanceof SpannableStringBuilder) {
                    final SpannableStringBuilder modifedEmojiText = new SpannableStringBuilder(text);
                    final StyleSpan[] ss = modifedEmojiText.getSpans(0, modifedEmojiText.length(),
                            StyleSpan.class);

                    if (ss.length > 1) {
                        // Remove the first style span
                        modifedEmojiText.removeSpan(ss[0]);
                    }
                    try {
                        super.setText(modifedEmojiText, type);
                    } catch (final IndexOutOfBoundsException e2) {
                        Log.e(TAG, "SafeText FAIL(2) to handle android BUG");
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Outcome of addSpacesAroundSpansUntilFixed: whether measuring succeeded and which spans got a
     * leading or trailing space; notFixed leaves both lists null, and they are read only on the
     * fixed path.
     */
    static class FixingResult {

        public final boolean fixed;
        public final List spansWithSpacesBefore;
        public final List spansWithSpacesAfter;

        private FixingResult(boolean fixed, List spansWithSpacesBefore, List spansWithSpacesAfter) {
            this.fixed = fixed;
            this.spansWithSpacesBefore = spansWithSpacesBefore;
            this.spansWithSpacesAfter = spansWithSpacesAfter;
        }

        public static FixingResult fixed(List spansWithSpacesBefore, List spansWithSpacesAfter) {
            return new FixingResult(true, spansWithSpacesBefore, spansWithSpacesAfter);
        }

        public static FixingResult notFixed() {
            return new FixingResult(false, null, null);
        }
    }
}
