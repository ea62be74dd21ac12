/*
 * Extends TextView so that IndexOutOfBoundsException thrown while measuring, setting text or
 * changing gravity is caught and worked around, and adds tap handling for ClickableImageSpan. When
 * onMeasure fails, fixOnMeasure copies the spanned text into a builder.
 * addSpacesAroundSpansUntilFixed then pads spans with spaces until a measure passes, and
 * removeUnneededSpaces takes back each space that is not needed to pass. If padding never passes,
 * or the text has no spans, fallbackToString shows the plain string and sets mOnFallback, which
 * blocks later repairs. onTouchEvent hit-tests spans against screen rectangles built by
 * getRectClickedSpan, and performLongClick arms a flag that drops the ACTION_UP ending a long
 * click.
 */
package com.bradera.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradera.clickablespan.ClickableImageSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SafeTextView extends TextView {

    private static final String TAG = "SafeTextView";

    /**
     * Set by a consumed long click and cleared by the next ACTION_UP, which then skips span
     * hit-testing.
     */
    private boolean mDiscardNextActionUp = false;
    /**
     * Only fallbackToString sets this to true and no method sets it back, so after one fallback
     * onMeasure stops attempting repairs.
     */
    private boolean mOnFallback = false;

    public SafeTextView(Context context) {
        super(context);
        mOnFallback = false;
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnFallback = false;
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOnFallback = false;
    }

    /**
     * Visits spans in getSpans order and pads each one with a space on any side that does not
     * already touch a space, remeasuring after each span. Returns fixed at the first passing
     * measure, so later spans stay unpadded. The lists hold only spans that really got a space.
     * With no spans the loop never runs and the result is notFixed.
     */
    private FixingResult addSpacesAroundSpansUntilFixed(SpannableStringBuilder builder, int wSpec, int hSpec) {
        int end = builder.length();

        Object[] arrayOfObject = builder.getSpans(0, end, Object.class);
        List<Object> spansWithSpacesBefore = new ArrayList<Object>(arrayOfObject.length);
        List<Object> spansWithSpacesAfter = new ArrayList<Object>(arrayOfObject.length);

        int spansLength = arrayOfObject.length;

        for (int i = 0; i < spansLength; i++) {
            Object span = arrayOfObject[i];
            int spanStart = builder.getSpanStart(span);

            if (isNotSpace(builder, spanStart - 1)) {
                builder.insert(spanStart, " ");
                spansWithSpacesBefore.add(span);
            }

            // Re-read after the insert above, because adding text before the span can shift its
            // end.
            int spanEnd = builder.getSpanEnd(span);

            if (isNotSpace(builder, spanEnd)) {
                builder.insert(spanEnd, " ");
                spansWithSpacesAfter.add(span);
            }

            // A failed measure keeps this span's padding and moves on, so padding accumulates
            // across spans.
            try {
                setTextAndMeasure(builder, wSpec, hSpec);
                return FixingResult.fixed(spansWithSpacesBefore, spansWithSpacesAfter);
            } catch (IndexOutOfBoundsException exception) {
            }
        }
        Log.d(TAG, "Could not fix the Spanned by adding spaces around spans");
        return FixingResult.notFixed();
    }

    /**
     * mOnFallback is set first so that the measure triggered here cannot start another repair from
     * onMeasure.
     */
    private void fallbackToString(int wSpec, int hSpec) {
        Log.d(TAG, "Fallback to unspanned text");
        mOnFallback = true;
        setTextAndMeasure(getText().toString(), wSpec, hSpec);
    }

    /**
     * Tries the padding repair on a copy of spanned text, and falls back to plain text if the
     * repair throws or the text is not spanned. fixSpannedWithSpaces handles its own unfixed case,
     * so the early return covers that path too.
     */
    private void fixOnMeasure(int wSpec, int hSpec) {
        CharSequence text = getText();

        if (text instanceof Spanned || text instanceof SpannableString) {
            try {
                fixSpannedWithSpaces(new SpannableStringBuilder(text), wSpec, hSpec);
                return;
            } catch (IndexOutOfBoundsException exception) {

            }
            Log.d(TAG, "fixSpannedWithSpaces FAIL, try to fallback to text...");
        }
        else {
            Log.d(TAG, "The text isn't a Spanned");
        }

        fallbackToString(wSpec , hSpec);
    }

    private void fixSpannedWithSpaces(SpannableStringBuilder builder, int wSpec, int hSpec) {
        long beginMs = System.currentTimeMillis();

        FixingResult result = addSpacesAroundSpansUntilFixed(builder, wSpec , hSpec);

        if (result.fixed) {
            removeUnneededSpaces(wSpec, hSpec, builder, result);
        } else {
            fallbackToString(wSpec , hSpec);
        }
    }

    /**
     * Return rectangle span ClickableImageSpan within boss TextView
     *
     * @param start start position of ClickableImageSpan
     * @param end end position of ClickableImageSpan
     * @return rectangle
     */
    private Rect getRectClickedSpan(double start, double end) {

        Rect rect = new Rect();

        Layout layout = getLayout();

        // The offsets arrive as doubles and are truncated to int text offsets.
        int startOffset = (int) start;
        int endOffset   = (int) end;

        double startXCoord ;
        double endXCoord   ;

        startXCoord = layout.getPrimaryHorizontal(startOffset);
        endXCoord   = layout.getPrimaryHorizontal(endOffset);

        int startLine = layout.getLineForOffset(startOffset);
        int endLine   = layout.getLineForOffset(endOffset);

        // determine if ClickableSpan located in one line or take several lines
        boolean multiline = startLine != endLine;

        // Starts from the first line's bounds in layout coordinates, which the steps below shift
        // into screen coordinates.
        layout.getLineBounds(startLine, rect);

        int location[] = {0,0};
        getLocationOnScreen(location);

        // Vertical layout-to-screen shift: the view's screen y, minus scrollY, plus the top
        // padding. For example, screen y 200, scrollY 0 and padding 8 give 208, so a line spanning
        // 0..40 becomes 208..248.
        double delta = (double)(location[1] - getScrollY() + getCompoundPaddingTop());
        rect.top += (int) delta;
        rect.bottom += (int) delta;

        if (multiline) {

            // Display Height
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = display.getHeight();

            // For a span that crosses lines, the first line is kept when the display has more room
            // above it than below it, and the rectangle stretches to that line's right end.
            // Otherwise the last line is used, starting from its left end.
            boolean bAbove = rect.top > (height - rect.bottom) ? true : false;

            if (bAbove) {

                endXCoord = layout.getLineRight(startLine);

            } else {

                rect = new Rect();
                layout.getLineBounds(endLine, rect);

                rect.top += (int) delta;
                rect.bottom += (int) delta;

                startXCoord = layout.getLineLeft(endLine);
            }
        }

        // Horizontal shift, narrowed to int by the compound assignment. For example, screen x 10,
        // start x 30, scrollX 0 and padding 5 add 45, and an end x of 90 makes the width 60.
        rect.left
                += location[0] + startXCoord - getScrollX() + getCompoundPaddingLeft();

        rect.right = (int) (rect.left + endXCoord - startXCoord);
        rect.top += 3;

        return rect;
    }

    /**
     * Negative indices and indices at or past the text length count as not a space.
     */
    private boolean isNotSpace(CharSequence text, int i) {
        if((i < 0)||(i >= text.length())||(text.charAt(i) != ' '))
            return true;
        return false;
    }

    /**
     * Deletes each added space, trailing ones first, and remeasures after each deletion. When
     * measuring throws, the space is put back, so only the spaces needed for a passing measure
     * remain. Positions are re-read from the builder every time because earlier edits shift
     * offsets.
     */
    private void removeUnneededSpaces(int wSpec, int hSpec, SpannableStringBuilder builder, FixingResult result) {
        for (Object object : result.spansWithSpacesAfter) {
            int spanEnd = builder.getSpanEnd(object);
            builder.delete(spanEnd, spanEnd + 1);
            try {
                setTextAndMeasure(builder, wSpec, hSpec);
            } catch (IndexOutOfBoundsException exception) {
                builder.insert(spanEnd, " ");
            }
        }

        Iterator<Object> beforeIterator = result.spansWithSpacesBefore.iterator();
        // true while the text currently set does not match the builder
        boolean setText = true;

        while (beforeIterator.hasNext()) {
            Object next = beforeIterator.next();
            int spanStart = builder.getSpanStart(next);
            builder.delete(spanStart - 1, spanStart);
            try {
                setTextAndMeasure(builder, wSpec, hSpec);
                setText = false;
            } catch (IndexOutOfBoundsException exception) {
                builder.insert(spanStart - 1, " ");
                setText = true;
            }
        }

        // True when the last leading-space deletion failed or the leading list was empty, so a
        // space put back above is shown and measured again.
        if (setText) {
            setText(builder);
            super.measure(wSpec, hSpec);
        }
    }

    /**
     * setText here goes through the overridden setText(CharSequence, BufferType), and measure runs
     * this class's onMeasure.
     */
    private void setTextAndMeasure(CharSequence toSet, int wSpec, int hSpec) {
        setText(toSet);
        super.measure(wSpec, hSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any exception thrown while drawing is dropped and the draw pass just ends.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public void onMeasure(int wSpec, int hSpec) {
        try {
            // Only IndexOutOfBoundsException starts a repair, and only before any fallback and
            // when neither spec is 0 (UNSPECIFIED with size 0). Every other exception is dropped.
            super.onMeasure(wSpec, hSpec);
        } catch (IndexOutOfBoundsException exception) {
            Log.d(TAG, "onMeasure FAIL, try to handling...");
            if (!mOnFallback && wSpec != 0 && hSpec != 0)
                fixOnMeasure(wSpec, hSpec);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        // Default TextView handling always runs first; span handling can only turn its result into
        // true.
        boolean returnValue = super.onTouchEvent(event);

        // If mDiscardNextActionUp was set true by performLongClick,
        // this resets it to false if action == ACTION_UP.

        if (mDiscardNextActionUp && action == MotionEvent.ACTION_UP) {
            mDiscardNextActionUp = false;
            return returnValue;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            // Whether following the click, onTouchEvent should return true.
            boolean returnOnTouchEventAsTrue = false;
            Layout layout = getLayout();

            if (isEnabled() && getText() instanceof Spanned && layout != null) {

                // These coordinates include padding
                int x = (int) event.getX();
                int y = (int) event.getY();

                // These coordinates are not offset by the padding
                int textX = x - getTotalPaddingLeft();
                int textY = y - getTotalPaddingTop();

                // These coordinates are also offset by the TextView's scroll position
                textX += getScrollX();
                textY += getScrollY();

                // Maps the text-space point to a line and then to the nearest character offset.
                // Only the first ClickableImageSpan covering that offset is considered.
                int line = layout.getLineForVertical(textY);
                int off = layout.getOffsetForHorizontal(line, textX);
                ClickableImageSpan[] spans = ((Spanned) getText()).getSpans(off, off, ClickableImageSpan.class);

                if (spans.length > 0) {
                    Spanned spanned = (Spanned) getText();

                    // Build Rectangle span
                    Rect rectangle = getRectClickedSpan(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0]));

                if (rectangle.left > rectangle.right) {
                    Log.d(TAG, "Rectangle coordinat is right to left orientation: swap");
                    int tmp = rectangle.left;
                    rectangle.left = rectangle.right;
                    rectangle.right = tmp;
                }

                // Searching position
                int location[] = new int[2];
                getLocationOnScreen(location);

                // The offset lookup returns the nearest character even for taps past a line's end,
                // so the tap's screen point must also fall inside the span's screen rectangle.
                if (rectangle.contains((location[0] + x) , (location[1] + y))) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click fires only on ACTION_UP. Returning true on ACTION_DOWN as well
                        // keeps the rest of the gesture coming to this view.
                        spans[0].onClick(this,rectangle);
                    }

                    // Set touch event handled (return true even if ACTION_DOWN)
                    returnOnTouchEventAsTrue = true;
                }
            }

                // Return for the code block above
                if (returnOnTouchEventAsTrue) { return true; }
            }
        }

        return returnValue;
    }

    /**
     * Set this TextView to ignore the next ACTION_UP event. This can be used
     * to prevent a canceled long-click from triggering onClick.
     */
    @Override
    public boolean performLongClick() {
        final boolean returnValue = super.performLongClick();
        if (returnValue) {
            mDiscardNextActionUp = true;
        }
        return returnValue;
    }

    /* On failure, falls back to the plain text before applying the gravity again */
    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // On IndexOutOfBoundsException, SpannableString or SpannableStringBuilder text is copied,
        // and when there are at least two StyleSpans the first one returned is removed. The copy
        // is then set once more, and a second failure is only logged. Other Spanned types and
        // plain text are not retried.
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException exception) {
            Log.d(TAG, "setText FAIL. Try to handle.");

            // String : substituziona il bloco con nuovo metodo senza primo stylespan
            if((text instanceof Spanned) || (text instanceof SpannableString)) {

                if(text instanceof SpannableString){
                    SpannableString spannableString = (SpannableString) text;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
                    StyleSpan[] typefaceSpans = spannableString.getSpans(0, spannableString.length(), StyleSpan.class);

                    // With zero or one StyleSpan nothing is removed, so the retry sets the same
                    // text again.
                    if(typefaceSpans.length > 1) {
                        spannableStringBuilder.removeSpan(typefaceSpans[0]);
                    }

                    try {
                        super.setText(spannableStringBuilder, type);
                    } catch (IndexOutOfBoundsException exception2) {
                        Log.e(TAG, "SafeText FAIL(1) to handle android BUG");
                        exception2.printStackTrace();
                    }

                } else if(text instanceof SpannableStringBuilder) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    StyleSpan[] typefaceSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), StyleSpan.class);

                    if(typefaceSpans.length > 1) {
                        spannableStringBuilder.removeSpan(typefaceSpans[0]);
                    }

                    try {
                        super.setText(spannableStringBuilder, type);
                    } catch (IndexOutOfBoundsException exception2) {
                        Log.e(TAG, "SafeText FAIL(2) to handle android BUG");
                        exception2.printStackTrace();
                    }

                }
            }
        }


    }

    /**
     * Outcome of the padding step. Both span lists are null when fixed is false, so callers read
     * them only after checking fixed.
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
            return new FixingResult(true , spansWithSpacesBefore, spansWithSpacesAfter);
        }

        public static FixingResult notFixed() {
            return new FixingResult(false , null, null);
        }
    }
}
