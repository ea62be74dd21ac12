/*
 * A SpannableStringBuilder whose five-argument replace catches any exception and returns this
 * builder instead of throwing. The constructors only forward to the superclass.
 */
package com.bradera.util;

import android.text.SpannableStringBuilder;

public class SafeSpannableStringBuilder extends SpannableStringBuilder {

    public SafeSpannableStringBuilder() {
        super("");
    }

    public SafeSpannableStringBuilder(CharSequence charsequence) {
        // Calls length() on the argument, so a null CharSequence throws NullPointerException here.
        super(charsequence, 0, charsequence.length());
    }

    public SafeSpannableStringBuilder(CharSequence charsequence,
                                      int i, int j) {
        super(charsequence, i, j);
    }

    public SpannableStringBuilder replace(int i, int j, CharSequence charsequence,
                                          int k, int l) {

        try {
            return super.replace(i, j, charsequence, k, l);
        } catch (Exception exception) {
            return this;
        }
    }
}
