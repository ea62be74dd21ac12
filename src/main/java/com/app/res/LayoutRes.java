/*
 * Holds named int constants with the layout_ prefix, each equal to the hexadecimal number in its
 * name, within the block beginning at 0x7f0b0000 = 2131427328. The class is final, has a private
 * constructor and exposes nothing but these static fields. Because they are compile-time
 * constants, javac inlines them into the code that reads them.
 */
package com.app.res;

public final class LayoutRes {
    /**
     * 0x001e = 30 gives 2131427358. It closes the run from 0x0004 to 0x001d declared at the
     * bottom, so the low values form one unbroken stretch of 27.
     */
    public static final int layout_7f0b001e = 2131427358;
    /**
     * 0x01b0 = 432 gives 2131427760, rising by one per line to 0x01be. The next group restarts at
     * 0x01c6, leaving 0x01bf to 0x01c5 without fields.
     */
    public static final int layout_7f0b01b0 = 2131427760;
    public static final int layout_7f0b01b1 = 2131427761;
    public static final int layout_7f0b01b2 = 2131427762;
    public static final int layout_7f0b01b3 = 2131427763;
    public static final int layout_7f0b01b4 = 2131427764;
    public static final int layout_7f0b01b5 = 2131427765;
    public static final int layout_7f0b01b6 = 2131427766;
    public static final int layout_7f0b01b7 = 2131427767;
    public static final int layout_7f0b01b8 = 2131427768;
    public static final int layout_7f0b01b9 = 2131427769;
    public static final int layout_7f0b01ba = 2131427770;
    public static final int layout_7f0b01bb = 2131427771;
    public static final int layout_7f0b01bc = 2131427772;
    public static final int layout_7f0b01bd = 2131427773;
    public static final int layout_7f0b01be = 2131427774;
    public static final int layout_7f0b01c6 = 2131427782;
    public static final int layout_7f0b01c7 = 2131427783;
    public static final int layout_7f0b01c8 = 2131427784;
    public static final int layout_7f0b01c9 = 2131427785;
    /**
     * 0x01ce = 462 gives 2131427790, the highest value here; 0x01ca to 0x01cd are skipped.
     */
    public static final int layout_7f0b01ce = 2131427790;
    /**
     * 0x0004 = 2131427332 begins the run that reaches 0x001d = 2131427357, one below
     * layout_7f0b001e.
     */
    public static final int layout_7f0b0004 = 2131427332;
    public static final int layout_7f0b0005 = 2131427333;
    public static final int layout_7f0b0006 = 2131427334;
    public static final int layout_7f0b0007 = 2131427335;
    public static final int layout_7f0b0008 = 2131427336;
    public static final int layout_7f0b0009 = 2131427337;
    public static final int layout_7f0b000a = 2131427338;
    public static final int layout_7f0b000b = 2131427339;
    public static final int layout_7f0b000c = 2131427340;
    public static final int layout_7f0b000d = 2131427341;
    public static final int layout_7f0b000e = 2131427342;
    public static final int layout_7f0b000f = 2131427343;
    public static final int layout_7f0b0010 = 2131427344;
    public static final int layout_7f0b0011 = 2131427345;
    public static final int layout_7f0b0012 = 2131427346;
    public static final int layout_7f0b0013 = 2131427347;
    public static final int layout_7f0b0014 = 2131427348;
    public static final int layout_7f0b0015 = 2131427349;
    public static final int layout_7f0b0016 = 2131427350;
    public static final int layout_7f0b0017 = 2131427351;
    public static final int layout_7f0b0018 = 2131427352;
    public static final int layout_7f0b0019 = 2131427353;
    public static final int layout_7f0b001a = 2131427354;
    public static final int layout_7f0b001b = 2131427355;
    public static final int layout_7f0b001c = 2131427356;
    public static final int layout_7f0b001d = 2131427357;

    private LayoutRes() {
    }
}
