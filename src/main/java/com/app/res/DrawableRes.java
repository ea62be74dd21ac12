/*
 * Holds 97 named int constants with the drawable_ prefix. Each one stores, in decimal, the
 * hexadecimal number written in its name, so drawable_7f080021 holds 0x7f080021, which is
 * 2131230753. Callers read them only as static fields; the class has no methods and cannot be
 * instantiated or extended. Each field is a compile-time constant, so javac copies its value into
 * every class that uses it. A changed value therefore reaches those classes only when they are
 * recompiled as well.
 */
package com.app.res;

/**
 * Declared final with only a private constructor, so no subclass or instance can exist and the
 * static fields are the whole interface.
 */
public final class DrawableRes {
    /**
     * All values share the upper half 0x7f08, which is 2131230720, and differ only in the low
     * sixteen bits; here 2131230720 + 0x21 (33) gives 2131230753. Fields are not sorted by value,
     * and lookups go by name, so declaration order carries no meaning.
     */
    public static final int drawable_7f080021 = 2131230753;
    public static final int drawable_7f080022 = 2131230754;
    public static final int drawable_7f080023 = 2131230755;
    public static final int drawable_7f080024 = 2131230756;
    public static final int drawable_7f080025 = 2131230757;
    public static final int drawable_7f080026 = 2131230758;
    public static final int drawable_7f080027 = 2131230759;
    public static final int drawable_7f080028 = 2131230760;
    public static final int drawable_7f080029 = 2131230761;
    public static final int drawable_7f08002a = 2131230762;
    public static final int drawable_7f08002b = 2131230763;
    public static final int drawable_7f08002c = 2131230764;
    public static final int drawable_7f08002d = 2131230765;
    public static final int drawable_7f08002e = 2131230766;
    public static final int drawable_7f08002f = 2131230767;
    public static final int drawable_7f080030 = 2131230768;
    public static final int drawable_7f080031 = 2131230769;
    public static final int drawable_7f080032 = 2131230770;
    public static final int drawable_7f080033 = 2131230771;
    public static final int drawable_7f080034 = 2131230772;
    public static final int drawable_7f080035 = 2131230773;
    public static final int drawable_7f080036 = 2131230774;
    public static final int drawable_7f080037 = 2131230775;
    public static final int drawable_7f080038 = 2131230776;
    public static final int drawable_7f080039 = 2131230777;
    public static final int drawable_7f08003a = 2131230778;
    /**
     * A lone low entry, 0x7f080007 = 2131230720 + 7 = 2131230727, placed between two runs.
     * Together with the runs above and below it, the low sixteen bits cover 0x0007 through 0x0059
     * with no gap, 83 fields in all.
     */
    public static final int drawable_7f080007 = 2131230727;
    public static final int drawable_7f080055 = 2131230805;
    public static final int drawable_7f080056 = 2131230806;
    public static final int drawable_7f080057 = 2131230807;
    public static final int drawable_7f080058 = 2131230808;
    public static final int drawable_7f080059 = 2131230809;
    /**
     * A separate block far above the others: 0x9f5 is 2549, so this value is 2131230720 + 2549 =
     * 2131233269, and the run climbs by one per line to 0x0a00 = 2131233280. Nothing between
     * 0x0059 and 0x09f5 is declared here, so neighbouring values cannot be found by adding one
     * across that jump.
     */
    public static final int drawable_7f0809f5 = 2131233269;
    public static final int drawable_7f0809f6 = 2131233270;
    public static final int drawable_7f0809f7 = 2131233271;
    public static final int drawable_7f0809f8 = 2131233272;
    public static final int drawable_7f0809f9 = 2131233273;
    public static final int drawable_7f0809fa = 2131233274;
    public static final int drawable_7f0809fb = 2131233275;
    public static final int drawable_7f0809fc = 2131233276;
    public static final int drawable_7f0809fd = 2131233277;
    public static final int drawable_7f0809fe = 2131233278;
    public static final int drawable_7f0809ff = 2131233279;
    public static final int drawable_7f080a00 = 2131233280;
    /**
     * Two more values after a gap: 0xa24 = 2596 gives 2131233316, then 2131233317; 0x0a01 to
     * 0x0a23 have no field.
     */
    public static final int drawable_7f080a24 = 2131233316;
    public static final int drawable_7f080a25 = 2131233317;
    /**
     * Resumes the low run right after drawable_7f08003a: 0x3b = 59 gives 2131230779, rising by one
     * per line to 0x54 = 84, which is 2131230804 and meets drawable_7f080055 above.
     */
    public static final int drawable_7f08003b = 2131230779;
    public static final int drawable_7f08003c = 2131230780;
    public static final int drawable_7f08003d = 2131230781;
    public static final int drawable_7f08003e = 2131230782;
    public static final int drawable_7f08003f = 2131230783;
    public static final int drawable_7f080040 = 2131230784;
    public static final int drawable_7f080041 = 2131230785;
    public static final int drawable_7f080042 = 2131230786;
    public static final int drawable_7f080043 = 2131230787;
    public static final int drawable_7f080044 = 2131230788;
    public static final int drawable_7f080045 = 2131230789;
    public static final int drawable_7f080046 = 2131230790;
    public static final int drawable_7f080047 = 2131230791;
    public static final int drawable_7f080048 = 2131230792;
    public static final int drawable_7f080049 = 2131230793;
    public static final int drawable_7f08004a = 2131230794;
    public static final int drawable_7f08004b = 2131230795;
    public static final int drawable_7f08004c = 2131230796;
    public static final int drawable_7f08004d = 2131230797;
    public static final int drawable_7f08004e = 2131230798;
    public static final int drawable_7f08004f = 2131230799;
    public static final int drawable_7f080050 = 2131230800;
    public static final int drawable_7f080051 = 2131230801;
    public static final int drawable_7f080052 = 2131230802;
    public static final int drawable_7f080053 = 2131230803;
    public static final int drawable_7f080054 = 2131230804;
    /**
     * 0x7f080008 = 2131230728 starts the run that fills 0x0008 to 0x0020. It ends at 2131230752,
     * just below drawable_7f080021 at the top of the class.
     */
    public static final int drawable_7f080008 = 2131230728;
    public static final int drawable_7f080009 = 2131230729;
    public static final int drawable_7f08000a = 2131230730;
    public static final int drawable_7f08000b = 2131230731;
    public static final int drawable_7f08000c = 2131230732;
    public static final int drawable_7f08000d = 2131230733;
    public static final int drawable_7f08000e = 2131230734;
    public static final int drawable_7f08000f = 2131230735;
    public static final int drawable_7f080010 = 2131230736;
    public static final int drawable_7f080011 = 2131230737;
    public static final int drawable_7f080012 = 2131230738;
    public static final int drawable_7f080013 = 2131230739;
    public static final int drawable_7f080014 = 2131230740;
    public static final int drawable_7f080015 = 2131230741;
    public static final int drawable_7f080016 = 2131230742;
    public static final int drawable_7f080017 = 2131230743;
    public static final int drawable_7f080018 = 2131230744;
    public static final int drawable_7f080019 = 2131230745;
    public static final int drawable_7f08001a = 2131230746;
    public static final int drawable_7f08001b = 2131230747;
    public static final int drawable_7f08001c = 2131230748;
    public static final int drawable_7f08001d = 2131230749;
    public static final int drawable_7f08001e = 2131230750;
    public static final int drawable_7f08001f = 2131230751;
    public static final int drawable_7f080020 = 2131230752;

    /**
     * Private and empty so that no instance is ever created; the class serves only as a namespace
     * for its constants.
     */
    private DrawableRes() {
    }
}
