/*
 * Holds five named int constants from the block at 0x7f0a0000 (2131361792), each equal to the
 * hexadecimal suffix of its name; for example, 2131361802 is 0x7f0a000a.
 */
package com.app.res;

public final class IntegerRes {
    public static final int integer_7f0a0000 = 2131361792;
    public static final int integer_7f0a0001 = 2131361793;
    public static final int integer_7f0a0004 = 2131361796;
    public static final int integer_7f0a0005 = 2131361797;
    public static final int integer_7f0a000a = 2131361802;

    private IntegerRes() {
    }
}
