/*
 * Holds named int constants with the id_ prefix whose decimal values equal the hexadecimal number
 * in each name, all in the block starting at 0x7f090000, which is 2131296256. For example,
 * id_7f0900ac is 2131296256 + 172 = 2131296428. Unlike the drawable constants these are sparse,
 * with many unused low-half values between entries, and they are listed out of numeric order. As
 * compile-time constants they are inlined into users and can serve as case labels in a switch, so
 * editing a value requires rebuilding the classes that depend on it.
 */
package com.app.res;

public final class IdRes {
    /**
     * Pairs such as 0x00ac and 0x00ad are adjacent in value, but most neighbours differ by more
     * than one; 0x00ad followed by 0x00c9 is a jump of 28.
     */
    public static final int id_7f0900ac = 2131296428;
    public static final int id_7f0900ad = 2131296429;
    public static final int id_7f0900c9 = 2131296457;
    public static final int id_7f0900d8 = 2131296472;
    public static final int id_7f0900d9 = 2131296473;
    public static final int id_7f0900e9 = 2131296489;
    public static final int id_7f0900ea = 2131296490;
    public static final int id_7f090112 = 2131296530;
    public static final int id_7f090117 = 2131296535;
    public static final int id_7f090133 = 2131296563;
    public static final int id_7f090135 = 2131296565;
    public static final int id_7f090158 = 2131296600;
    public static final int id_7f09017f = 2131296639;
    public static final int id_7f0901b7 = 2131296695;
    public static final int id_7f0901b8 = 2131296696;
    public static final int id_7f0901bb = 2131296699;
    public static final int id_7f0901c4 = 2131296708;
    public static final int id_7f0901c7 = 2131296711;
    /**
     * 0x0263 = 611, so 2131296256 + 611 = 2131296867. The two lines after it skip 0x0265 and then
     * 0x0267 through 0x026a.
     */
    public static final int id_7f090263 = 2131296867;
    public static final int id_7f090264 = 2131296868;
    public static final int id_7f090266 = 2131296870;
    public static final int id_7f09026b = 2131296875;
    public static final int id_7f090347 = 2131297095;
    public static final int id_7f090356 = 2131297110;
    public static final int id_7f090364 = 2131297124;
    public static final int id_7f090376 = 2131297142;
    /**
     * A single low entry, 0x000a = 2131296266, sits between the 0x03xx and 0x04xx groups; the
     * other low values start at id_7f09000b further down.
     */
    public static final int id_7f09000a = 2131296266;
    /**
     * 0x04bd = 1213 gives 2131297469. This group runs up to 0x064f = 2131297871, the largest value
     * in the class, before the listing drops back to 0x0377.
     */
    public static final int id_7f0904bd = 2131297469;
    public static final int id_7f0904c2 = 2131297474;
    public static final int id_7f0904c3 = 2131297475;
    public static final int id_7f0904c4 = 2131297476;
    public static final int id_7f0904c5 = 2131297477;
    public static final int id_7f0904c7 = 2131297479;
    public static final int id_7f0904c9 = 2131297481;
    public static final int id_7f0904ca = 2131297482;
    public static final int id_7f0904e5 = 2131297509;
    public static final int id_7f0904ef = 2131297519;
    public static final int id_7f0904f0 = 2131297520;
    public static final int id_7f0904f1 = 2131297521;
    public static final int id_7f0904f2 = 2131297522;
    public static final int id_7f0904f9 = 2131297529;
    public static final int id_7f0904fb = 2131297531;
    public static final int id_7f0904fc = 2131297532;
    public static final int id_7f0904fd = 2131297533;
    public static final int id_7f090503 = 2131297539;
    public static final int id_7f090614 = 2131297812;
    public static final int id_7f090615 = 2131297813;
    public static final int id_7f09064f = 2131297871;
    /**
     * Numerically these follow id_7f090376 (2131297142) directly, since 0x0377 gives 2131297143,
     * even though several other groups are declared in between.
     */
    public static final int id_7f090377 = 2131297143;
    public static final int id_7f090378 = 2131297144;
    public static final int id_7f090379 = 2131297145;
    public static final int id_7f09037a = 2131297146;
    public static final int id_7f090381 = 2131297153;
    public static final int id_7f0903a7 = 2131297191;
    public static final int id_7f0903a8 = 2131297192;
    public static final int id_7f0903ad = 2131297197;
    public static final int id_7f0903c7 = 2131297223;
    public static final int id_7f0903c8 = 2131297224;
    /**
     * 0x048a = 1162 gives 2131297418. This group stops at 0x04ad = 2131297453, below the 0x04bd
     * group listed earlier.
     */
    public static final int id_7f09048a = 2131297418;
    public static final int id_7f09048c = 2131297420;
    public static final int id_7f09048d = 2131297421;
    public static final int id_7f09048e = 2131297422;
    public static final int id_7f090494 = 2131297428;
    public static final int id_7f090495 = 2131297429;
    public static final int id_7f090496 = 2131297430;
    public static final int id_7f090497 = 2131297431;
    public static final int id_7f090498 = 2131297432;
    public static final int id_7f09049a = 2131297434;
    public static final int id_7f09049b = 2131297435;
    public static final int id_7f09049c = 2131297436;
    public static final int id_7f09049d = 2131297437;
    public static final int id_7f09049e = 2131297438;
    public static final int id_7f0904a3 = 2131297443;
    public static final int id_7f0904ad = 2131297453;
    /**
     * From 0x000b = 2131296267 the values rise by one per line through 0x001a, skip 0x001b, and go
     * on from 0x001c = 2131296284 to 0x001f, so no field here holds 2131296283.
     */
    public static final int id_7f09000b = 2131296267;
    public static final int id_7f09000c = 2131296268;
    public static final int id_7f09000d = 2131296269;
    public static final int id_7f09000e = 2131296270;
    public static final int id_7f09000f = 2131296271;
    public static final int id_7f090010 = 2131296272;
    public static final int id_7f090011 = 2131296273;
    public static final int id_7f090012 = 2131296274;
    public static final int id_7f090013 = 2131296275;
    public static final int id_7f090014 = 2131296276;
    public static final int id_7f090015 = 2131296277;
    public static final int id_7f090016 = 2131296278;
    public static final int id_7f090017 = 2131296279;
    public static final int id_7f090018 = 2131296280;
    public static final int id_7f090019 = 2131296281;
    public static final int id_7f09001a = 2131296282;
    public static final int id_7f09001c = 2131296284;
    public static final int id_7f09001d = 2131296285;
    public static final int id_7f09001e = 2131296286;
    public static final int id_7f09001f = 2131296287;
    /**
     * The last entries thin out again: 0x0025, 0x002c, 0x003e, 0x007f and 0x0084, which is
     * 2131296256 + 132 = 2131296388.
     */
    public static final int id_7f090025 = 2131296293;
    public static final int id_7f09002c = 2131296300;
    public static final int id_7f09003e = 2131296318;
    public static final int id_7f09007f = 2131296383;
    public static final int id_7f090084 = 2131296388;

    /**
     * Private so the class cannot be instantiated; its fields are read statically.
     */
    private IdRes() {
    }
}
