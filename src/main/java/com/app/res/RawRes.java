/*
 * Holds named int constants with the raw_ prefix whose values equal the hexadecimal numbers in
 * their names, based at 0x7f0e0000 = 2131623936. The fields are compile-time constants read
 * statically, and no instance of the class can be created.
 */
package com.app.res;

public final class RawRes {
    /**
     * 0x002c = 44 gives 2131623980. With the run from 0x0012 below, the low values cover 0x0012 to
     * 0x0030 without a gap, 31 fields in all.
     */
    public static final int raw_7f0e002c = 2131623980;
    public static final int raw_7f0e002d = 2131623981;
    public static final int raw_7f0e002e = 2131623982;
    public static final int raw_7f0e002f = 2131623983;
    public static final int raw_7f0e0030 = 2131623984;
    /**
     * Two outliers sit far above the run: 0x03e3 = 995 gives 2131624931, and 0x041a = 1050 gives
     * 2131624986.
     */
    public static final int raw_7f0e03e3 = 2131624931;
    public static final int raw_7f0e041a = 2131624986;
    public static final int raw_7f0e0012 = 2131623954;
    public static final int raw_7f0e0013 = 2131623955;
    public static final int raw_7f0e0014 = 2131623956;
    public static final int raw_7f0e0015 = 2131623957;
    public static final int raw_7f0e0016 = 2131623958;
    public static final int raw_7f0e0017 = 2131623959;
    public static final int raw_7f0e0018 = 2131623960;
    public static final int raw_7f0e0019 = 2131623961;
    public static final int raw_7f0e001a = 2131623962;
    public static final int raw_7f0e001b = 2131623963;
    public static final int raw_7f0e001c = 2131623964;
    public static final int raw_7f0e001d = 2131623965;
    public static final int raw_7f0e001e = 2131623966;
    public static final int raw_7f0e001f = 2131623967;
    public static final int raw_7f0e0020 = 2131623968;
    public static final int raw_7f0e0021 = 2131623969;
    public static final int raw_7f0e0022 = 2131623970;
    public static final int raw_7f0e0023 = 2131623971;
    public static final int raw_7f0e0024 = 2131623972;
    public static final int raw_7f0e0025 = 2131623973;
    public static final int raw_7f0e0026 = 2131623974;
    public static final int raw_7f0e0027 = 2131623975;
    public static final int raw_7f0e0028 = 2131623976;
    public static final int raw_7f0e0029 = 2131623977;
    public static final int raw_7f0e002a = 2131623978;
    public static final int raw_7f0e002b = 2131623979;

    private RawRes() {
    }
}
