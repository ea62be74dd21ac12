/*
 * Holds named int constants with the string_ prefix, each storing the number written in
 * hexadecimal in its name, all inside the block starting at 0x7f0f0000 = 2131689472. For example,
 * string_7f0f0046 is 2131689472 + 70 = 2131689542. The entries come in short runs that climb by
 * one per line, but the runs are declared in no numeric order, and several values inside the
 * covered range have no field. The class is final with a private constructor, so the constants are
 * only read statically. Being compile-time constants, they are copied into each class that uses
 * them at build time.
 */
package com.app.res;

public final class StringRes {
    /**
     * First run: 0x0046 through 0x005f, which is 2131689542 to 2131689567, one per line. It
     * continues numerically at string_7f0f0060 much further down, not on the next line.
     */
    public static final int string_7f0f0046 = 2131689542;
    public static final int string_7f0f0047 = 2131689543;
    public static final int string_7f0f0048 = 2131689544;
    public static final int string_7f0f0049 = 2131689545;
    public static final int string_7f0f004a = 2131689546;
    public static final int string_7f0f004b = 2131689547;
    public static final int string_7f0f004c = 2131689548;
    public static final int string_7f0f004d = 2131689549;
    public static final int string_7f0f004e = 2131689550;
    public static final int string_7f0f004f = 2131689551;
    public static final int string_7f0f0050 = 2131689552;
    public static final int string_7f0f0051 = 2131689553;
    public static final int string_7f0f0052 = 2131689554;
    public static final int string_7f0f0053 = 2131689555;
    public static final int string_7f0f0054 = 2131689556;
    public static final int string_7f0f0055 = 2131689557;
    public static final int string_7f0f0056 = 2131689558;
    public static final int string_7f0f0057 = 2131689559;
    public static final int string_7f0f0058 = 2131689560;
    public static final int string_7f0f0059 = 2131689561;
    public static final int string_7f0f005a = 2131689562;
    public static final int string_7f0f005b = 2131689563;
    public static final int string_7f0f005c = 2131689564;
    public static final int string_7f0f005d = 2131689565;
    public static final int string_7f0f005e = 2131689566;
    public static final int string_7f0f005f = 2131689567;
    /**
     * A single low value, 0x000a = 10, giving 2131689482. Similar lone entries 0x000b, 0x000e,
     * 0x000f, 0x0010 and 0x0030 each head a later group of lines.
     */
    public static final int string_7f0f000a = 2131689482;
    /**
     * 0x0072 = 114 gives 2131689586. This short run stops at 0x0074, and 0x0075 appears only after
     * the 0x0068 block.
     */
    public static final int string_7f0f0072 = 2131689586;
    public static final int string_7f0f0073 = 2131689587;
    public static final int string_7f0f0074 = 2131689588;
    /**
     * Out of order within a few lines: 0x007f (2131689599) is declared before 0x007d and 0x007e,
     * so reading the list top to bottom does not give ascending values.
     */
    public static final int string_7f0f007f = 2131689599;
    public static final int string_7f0f007d = 2131689597;
    public static final int string_7f0f007e = 2131689598;
    /**
     * 0x0080 and 0x0081 follow, as 2131689600 and 2131689601; no field here holds 0x0082, which
     * would be 2131689602.
     */
    public static final int string_7f0f0080 = 2131689600;
    public static final int string_7f0f0081 = 2131689601;
    /**
     * 0x0087 = 135 gives 2131689607, again placed ahead of the 0x0083 to 0x0086 run it follows
     * numerically. 0x0088 has no field, and the next run starts at 0x0089.
     */
    public static final int string_7f0f0087 = 2131689607;
    public static final int string_7f0f0083 = 2131689603;
    public static final int string_7f0f0084 = 2131689604;
    public static final int string_7f0f0085 = 2131689605;
    public static final int string_7f0f0086 = 2131689606;
    public static final int string_7f0f0089 = 2131689609;
    public static final int string_7f0f008a = 2131689610;
    public static final int string_7f0f008b = 2131689611;
    public static final int string_7f0f008c = 2131689612;
    public static final int string_7f0f008d = 2131689613;
    public static final int string_7f0f008e = 2131689614;
    public static final int string_7f0f008f = 2131689615;
    /**
     * The same pattern repeats: 0x0095 = 149 gives 2131689621 and is declared before 0x0091 to
     * 0x0094, while 0x0090 has no field.
     */
    public static final int string_7f0f0095 = 2131689621;
    public static final int string_7f0f0091 = 2131689617;
    public static final int string_7f0f0092 = 2131689618;
    public static final int string_7f0f0093 = 2131689619;
    public static final int string_7f0f0094 = 2131689620;
    /**
     * 0x0096 = 2131689622 ends this stretch; 0x0097 picks up at string_7f0f0097 after the 0x00b1
     * block.
     */
    public static final int string_7f0f0096 = 2131689622;
    /**
     * 0x0060 = 96 gives 2131689568, continuing from the first run's 0x005f; these eight lines end
     * at 0x0067.
     */
    public static final int string_7f0f0060 = 2131689568;
    public static final int string_7f0f0061 = 2131689569;
    public static final int string_7f0f0062 = 2131689570;
    public static final int string_7f0f0063 = 2131689571;
    public static final int string_7f0f0064 = 2131689572;
    public static final int string_7f0f0065 = 2131689573;
    public static final int string_7f0f0066 = 2131689574;
    public static final int string_7f0f0067 = 2131689575;
    /**
     * 0x0076 = 118 gives 2131689590, running up to 0x007c. Together with 0x007d to 0x0081 declared
     * above, every value from 0x0076 to 0x0081 is present.
     */
    public static final int string_7f0f0076 = 2131689590;
    public static final int string_7f0f0077 = 2131689591;
    public static final int string_7f0f0078 = 2131689592;
    public static final int string_7f0f0079 = 2131689593;
    public static final int string_7f0f007a = 2131689594;
    public static final int string_7f0f007b = 2131689595;
    public static final int string_7f0f007c = 2131689596;
    /**
     * 0x0068 = 104 gives 2131689576. Inside this block, 0x006e (2131689582) is listed before
     * 0x006b to 0x006d.
     */
    public static final int string_7f0f0068 = 2131689576;
    public static final int string_7f0f0069 = 2131689577;
    public static final int string_7f0f006a = 2131689578;
    public static final int string_7f0f006e = 2131689582;
    public static final int string_7f0f006b = 2131689579;
    public static final int string_7f0f006c = 2131689580;
    public static final int string_7f0f006d = 2131689581;
    public static final int string_7f0f006f = 2131689583;
    public static final int string_7f0f0070 = 2131689584;
    public static final int string_7f0f0071 = 2131689585;
    /**
     * 0x0075 = 2131689589 fills the one gap between the 0x0072 run and the 0x0076 run.
     */
    public static final int string_7f0f0075 = 2131689589;
    /**
     * 0x000b = 11 gives 2131689483, a lone entry like string_7f0f000a.
     */
    public static final int string_7f0f000b = 2131689483;
    /**
     * 0x00b1 = 177 gives 2131689649. The run ends at 0x00ca = 2131689674, and the next value,
     * 0x00cb, is declared after the 0x0155 run.
     */
    public static final int string_7f0f00b1 = 2131689649;
    public static final int string_7f0f00b2 = 2131689650;
    public static final int string_7f0f00b3 = 2131689651;
    public static final int string_7f0f00b4 = 2131689652;
    public static final int string_7f0f00b5 = 2131689653;
    public static final int string_7f0f00b6 = 2131689654;
    public static final int string_7f0f00b7 = 2131689655;
    public static final int string_7f0f00b8 = 2131689656;
    public static final int string_7f0f00b9 = 2131689657;
    public static final int string_7f0f00ba = 2131689658;
    public static final int string_7f0f00bb = 2131689659;
    public static final int string_7f0f00bc = 2131689660;
    public static final int string_7f0f00bd = 2131689661;
    public static final int string_7f0f00be = 2131689662;
    public static final int string_7f0f00bf = 2131689663;
    public static final int string_7f0f00c0 = 2131689664;
    public static final int string_7f0f00c1 = 2131689665;
    public static final int string_7f0f00c2 = 2131689666;
    public static final int string_7f0f00c3 = 2131689667;
    public static final int string_7f0f00c4 = 2131689668;
    public static final int string_7f0f00c5 = 2131689669;
    public static final int string_7f0f00c6 = 2131689670;
    public static final int string_7f0f00c7 = 2131689671;
    public static final int string_7f0f00c8 = 2131689672;
    public static final int string_7f0f00c9 = 2131689673;
    public static final int string_7f0f00ca = 2131689674;
    /**
     * 0x0097 = 151 gives 2131689623, running through 0x00a4. With 0x00a5 to 0x00b0 below and
     * 0x00b1 above, 0x0097 to 0x00ca is one unbroken range spread over several places.
     */
    public static final int string_7f0f0097 = 2131689623;
    public static final int string_7f0f0098 = 2131689624;
    public static final int string_7f0f0099 = 2131689625;
    public static final int string_7f0f009a = 2131689626;
    public static final int string_7f0f009b = 2131689627;
    public static final int string_7f0f009c = 2131689628;
    public static final int string_7f0f009d = 2131689629;
    public static final int string_7f0f009e = 2131689630;
    public static final int string_7f0f009f = 2131689631;
    public static final int string_7f0f00a0 = 2131689632;
    public static final int string_7f0f00a1 = 2131689633;
    public static final int string_7f0f00a2 = 2131689634;
    public static final int string_7f0f00a3 = 2131689635;
    public static final int string_7f0f00a4 = 2131689636;
    /**
     * 0x00aa and 0x00ab (2131689642 and 2131689643) come before 0x00a5 to 0x00a9, another case
     * where declaration order and value order differ.
     */
    public static final int string_7f0f00aa = 2131689642;
    public static final int string_7f0f00ab = 2131689643;
    public static final int string_7f0f00a5 = 2131689637;
    public static final int string_7f0f00a6 = 2131689638;
    public static final int string_7f0f00a7 = 2131689639;
    public static final int string_7f0f00a8 = 2131689640;
    public static final int string_7f0f00a9 = 2131689641;
    public static final int string_7f0f00ac = 2131689644;
    public static final int string_7f0f00ad = 2131689645;
    public static final int string_7f0f00ae = 2131689646;
    public static final int string_7f0f00af = 2131689647;
    public static final int string_7f0f00b0 = 2131689648;
    /**
     * 0x000e = 14 gives 2131689486; this class has no string_7f0f000c or string_7f0f000d.
     */
    public static final int string_7f0f000e = 2131689486;
    /**
     * 0x013c = 316 gives 2131689788. 0x0142 is placed second, and 0x013d to 0x0141 and 0x0143 to
     * 0x0144 fill in around it.
     */
    public static final int string_7f0f013c = 2131689788;
    public static final int string_7f0f0142 = 2131689794;
    public static final int string_7f0f013d = 2131689789;
    public static final int string_7f0f013e = 2131689790;
    public static final int string_7f0f013f = 2131689791;
    public static final int string_7f0f0140 = 2131689792;
    public static final int string_7f0f0141 = 2131689793;
    public static final int string_7f0f0143 = 2131689795;
    public static final int string_7f0f0144 = 2131689796;
    /**
     * 0x0155 = 341 gives 2131689813, running to 0x0165 = 2131689829. 0x0145 to 0x0154 have no
     * field, so this run is separate from the one above.
     */
    public static final int string_7f0f0155 = 2131689813;
    public static final int string_7f0f0156 = 2131689814;
    public static final int string_7f0f0157 = 2131689815;
    public static final int string_7f0f0158 = 2131689816;
    public static final int string_7f0f0159 = 2131689817;
    public static final int string_7f0f015a = 2131689818;
    public static final int string_7f0f015b = 2131689819;
    public static final int string_7f0f015c = 2131689820;
    public static final int string_7f0f015d = 2131689821;
    public static final int string_7f0f015e = 2131689822;
    public static final int string_7f0f015f = 2131689823;
    public static final int string_7f0f0160 = 2131689824;
    public static final int string_7f0f0161 = 2131689825;
    public static final int string_7f0f0162 = 2131689826;
    public static final int string_7f0f0163 = 2131689827;
    public static final int string_7f0f0164 = 2131689828;
    public static final int string_7f0f0165 = 2131689829;
    /**
     * 0x00cb = 203 gives 2131689675, continuing from string_7f0f00ca, and runs to 0x00d1.
     */
    public static final int string_7f0f00cb = 2131689675;
    public static final int string_7f0f00cc = 2131689676;
    public static final int string_7f0f00cd = 2131689677;
    public static final int string_7f0f00ce = 2131689678;
    public static final int string_7f0f00cf = 2131689679;
    public static final int string_7f0f00d0 = 2131689680;
    public static final int string_7f0f00d1 = 2131689681;
    /**
     * 0x0127 = 295 gives 2131689767 and runs up to 0x0134. 0x0135 and 0x0136 are skipped, and the
     * next lines resume at 0x0137 = 2131689783, reaching 0x013b right below string_7f0f013c.
     */
    public static final int string_7f0f0127 = 2131689767;
    public static final int string_7f0f0128 = 2131689768;
    public static final int string_7f0f0129 = 2131689769;
    public static final int string_7f0f012a = 2131689770;
    public static final int string_7f0f012b = 2131689771;
    public static final int string_7f0f012c = 2131689772;
    public static final int string_7f0f012d = 2131689773;
    public static final int string_7f0f012e = 2131689774;
    public static final int string_7f0f012f = 2131689775;
    public static final int string_7f0f0130 = 2131689776;
    public static final int string_7f0f0131 = 2131689777;
    public static final int string_7f0f0132 = 2131689778;
    public static final int string_7f0f0133 = 2131689779;
    public static final int string_7f0f0134 = 2131689780;
    public static final int string_7f0f0137 = 2131689783;
    public static final int string_7f0f0138 = 2131689784;
    public static final int string_7f0f0139 = 2131689785;
    public static final int string_7f0f013a = 2131689786;
    public static final int string_7f0f013b = 2131689787;
    /**
     * 0x000f = 15 gives 2131689487.
     */
    public static final int string_7f0f000f = 2131689487;
    /**
     * 0x0180 = 384 gives 2131689856 and runs through 0x0198. 0x0199 to 0x019f have no field, and
     * 0x01a0 = 2131689888 stands alone on the next line.
     */
    public static final int string_7f0f0180 = 2131689856;
    public static final int string_7f0f0181 = 2131689857;
    public static final int string_7f0f0182 = 2131689858;
    public static final int string_7f0f0183 = 2131689859;
    public static final int string_7f0f0184 = 2131689860;
    public static final int string_7f0f0185 = 2131689861;
    public static final int string_7f0f0186 = 2131689862;
    public static final int string_7f0f0187 = 2131689863;
    public static final int string_7f0f0188 = 2131689864;
    public static final int string_7f0f0189 = 2131689865;
    public static final int string_7f0f018a = 2131689866;
    public static final int string_7f0f018b = 2131689867;
    public static final int string_7f0f018c = 2131689868;
    public static final int string_7f0f018d = 2131689869;
    public static final int string_7f0f018e = 2131689870;
    public static final int string_7f0f018f = 2131689871;
    public static final int string_7f0f0190 = 2131689872;
    public static final int string_7f0f0191 = 2131689873;
    public static final int string_7f0f0192 = 2131689874;
    public static final int string_7f0f0193 = 2131689875;
    public static final int string_7f0f0194 = 2131689876;
    public static final int string_7f0f0195 = 2131689877;
    public static final int string_7f0f0196 = 2131689878;
    public static final int string_7f0f0197 = 2131689879;
    public static final int string_7f0f0198 = 2131689880;
    public static final int string_7f0f01a0 = 2131689888;
    /**
     * 0x0166 = 358 gives 2131689830 and runs to 0x017f. It bridges 0x0165 from the earlier run and
     * 0x0180 above, so 0x0155 to 0x0198 is complete.
     */
    public static final int string_7f0f0166 = 2131689830;
    public static final int string_7f0f0167 = 2131689831;
    public static final int string_7f0f0168 = 2131689832;
    public static final int string_7f0f0169 = 2131689833;
    public static final int string_7f0f016a = 2131689834;
    public static final int string_7f0f016b = 2131689835;
    public static final int string_7f0f016c = 2131689836;
    public static final int string_7f0f016d = 2131689837;
    public static final int string_7f0f016e = 2131689838;
    public static final int string_7f0f016f = 2131689839;
    public static final int string_7f0f0170 = 2131689840;
    public static final int string_7f0f0171 = 2131689841;
    public static final int string_7f0f0172 = 2131689842;
    public static final int string_7f0f0173 = 2131689843;
    public static final int string_7f0f0174 = 2131689844;
    public static final int string_7f0f0175 = 2131689845;
    public static final int string_7f0f0176 = 2131689846;
    public static final int string_7f0f0177 = 2131689847;
    public static final int string_7f0f0178 = 2131689848;
    public static final int string_7f0f0179 = 2131689849;
    public static final int string_7f0f017a = 2131689850;
    public static final int string_7f0f017b = 2131689851;
    public static final int string_7f0f017c = 2131689852;
    public static final int string_7f0f017d = 2131689853;
    public static final int string_7f0f017e = 2131689854;
    public static final int string_7f0f017f = 2131689855;
    /**
     * 0x0010 = 16 gives 2131689488. Together with 0x000a, 0x000b, 0x000e and 0x000f, these are the
     * only values below 0x0030 here.
     */
    public static final int string_7f0f0010 = 2131689488;
    /**
     * These lines hold 0x01b3 and 0x01b4, then 0x01b6 and 0x01b8 (2131689910 and 2131689912).
     * 0x01b5 appears further down, and 0x01b7 does not appear at all.
     */
    public static final int string_7f0f01b3 = 2131689907;
    public static final int string_7f0f01b4 = 2131689908;
    public static final int string_7f0f01b6 = 2131689910;
    public static final int string_7f0f01b8 = 2131689912;
    /**
     * 0x01ed = 493 gives 2131689965, rising to 0x01f8. The lines after jump to 0x01fe and 0x01ff
     * before 0x01f9 to 0x01fd, so 0x01ed to 0x0202 is whole but shuffled.
     */
    public static final int string_7f0f01ed = 2131689965;
    public static final int string_7f0f01ee = 2131689966;
    public static final int string_7f0f01ef = 2131689967;
    public static final int string_7f0f01f0 = 2131689968;
    public static final int string_7f0f01f1 = 2131689969;
    public static final int string_7f0f01f2 = 2131689970;
    public static final int string_7f0f01f3 = 2131689971;
    public static final int string_7f0f01f4 = 2131689972;
    public static final int string_7f0f01f5 = 2131689973;
    public static final int string_7f0f01f6 = 2131689974;
    public static final int string_7f0f01f7 = 2131689975;
    public static final int string_7f0f01f8 = 2131689976;
    public static final int string_7f0f01fe = 2131689982;
    public static final int string_7f0f01ff = 2131689983;
    public static final int string_7f0f01f9 = 2131689977;
    public static final int string_7f0f01fa = 2131689978;
    public static final int string_7f0f01fb = 2131689979;
    public static final int string_7f0f01fc = 2131689980;
    public static final int string_7f0f01fd = 2131689981;
    public static final int string_7f0f0200 = 2131689984;
    public static final int string_7f0f0201 = 2131689985;
    public static final int string_7f0f0202 = 2131689986;
    /**
     * 0x01a1 = 417 gives 2131689889, followed by 0x01a2; they extend string_7f0f01a0 declared
     * earlier.
     */
    public static final int string_7f0f01a1 = 2131689889;
    public static final int string_7f0f01a2 = 2131689890;
    /**
     * 0x01c5 = 453 gives 2131689925, running to 0x01cb. No field holds 0x01b9 to 0x01c4 or 0x01cc
     * to 0x01ec.
     */
    public static final int string_7f0f01c5 = 2131689925;
    public static final int string_7f0f01c6 = 2131689926;
    public static final int string_7f0f01c7 = 2131689927;
    public static final int string_7f0f01c8 = 2131689928;
    public static final int string_7f0f01c9 = 2131689929;
    public static final int string_7f0f01ca = 2131689930;
    public static final int string_7f0f01cb = 2131689931;
    public static final int string_7f0f01a3 = 2131689891;
    public static final int string_7f0f01a4 = 2131689892;
    public static final int string_7f0f01a5 = 2131689893;
    public static final int string_7f0f01a6 = 2131689894;
    public static final int string_7f0f01a7 = 2131689895;
    public static final int string_7f0f01aa = 2131689898;
    public static final int string_7f0f01a8 = 2131689896;
    public static final int string_7f0f01a9 = 2131689897;
    public static final int string_7f0f01ab = 2131689899;
    public static final int string_7f0f01ac = 2131689900;
    public static final int string_7f0f01af = 2131689903;
    public static final int string_7f0f01ad = 2131689901;
    public static final int string_7f0f01ae = 2131689902;
    public static final int string_7f0f01b0 = 2131689904;
    public static final int string_7f0f01b1 = 2131689905;
    public static final int string_7f0f01b2 = 2131689906;
    public static final int string_7f0f01b5 = 2131689909;
    /**
     * 0x0030 = 48 gives 2131689520. The matching run from 0x0031 upward is declared only after the
     * 0x021d and 0x0203 blocks.
     */
    public static final int string_7f0f0030 = 2131689520;
    /**
     * 0x021d = 541 gives 2131690013, running to 0x0236 = 2131690038, the largest value in the
     * class.
     */
    public static final int string_7f0f021d = 2131690013;
    public static final int string_7f0f021e = 2131690014;
    public static final int string_7f0f021f = 2131690015;
    public static final int string_7f0f0220 = 2131690016;
    public static final int string_7f0f0221 = 2131690017;
    public static final int string_7f0f0222 = 2131690018;
    public static final int string_7f0f0223 = 2131690019;
    public static final int string_7f0f0224 = 2131690020;
    public static final int string_7f0f0225 = 2131690021;
    public static final int string_7f0f0226 = 2131690022;
    public static final int string_7f0f0227 = 2131690023;
    public static final int string_7f0f0228 = 2131690024;
    public static final int string_7f0f0229 = 2131690025;
    public static final int string_7f0f022a = 2131690026;
    public static final int string_7f0f022b = 2131690027;
    public static final int string_7f0f022c = 2131690028;
    public static final int string_7f0f022d = 2131690029;
    public static final int string_7f0f022e = 2131690030;
    public static final int string_7f0f022f = 2131690031;
    public static final int string_7f0f0230 = 2131690032;
    public static final int string_7f0f0231 = 2131690033;
    public static final int string_7f0f0232 = 2131690034;
    public static final int string_7f0f0233 = 2131690035;
    public static final int string_7f0f0234 = 2131690036;
    public static final int string_7f0f0235 = 2131690037;
    public static final int string_7f0f0236 = 2131690038;
    /**
     * 0x0203 = 515 gives 2131689987 and runs up to 0x021c, one below string_7f0f021d. It also
     * continues from 0x0202 in the earlier block.
     */
    public static final int string_7f0f0203 = 2131689987;
    public static final int string_7f0f0204 = 2131689988;
    public static final int string_7f0f0205 = 2131689989;
    public static final int string_7f0f0206 = 2131689990;
    public static final int string_7f0f0207 = 2131689991;
    public static final int string_7f0f0208 = 2131689992;
    public static final int string_7f0f0209 = 2131689993;
    public static final int string_7f0f020a = 2131689994;
    public static final int string_7f0f020b = 2131689995;
    public static final int string_7f0f020c = 2131689996;
    public static final int string_7f0f020d = 2131689997;
    public static final int string_7f0f020e = 2131689998;
    public static final int string_7f0f020f = 2131689999;
    public static final int string_7f0f0210 = 2131690000;
    public static final int string_7f0f0211 = 2131690001;
    public static final int string_7f0f0212 = 2131690002;
    public static final int string_7f0f0213 = 2131690003;
    public static final int string_7f0f0214 = 2131690004;
    public static final int string_7f0f0215 = 2131690005;
    public static final int string_7f0f0216 = 2131690006;
    public static final int string_7f0f0217 = 2131690007;
    public static final int string_7f0f0218 = 2131690008;
    public static final int string_7f0f0219 = 2131690009;
    public static final int string_7f0f021a = 2131690010;
    public static final int string_7f0f021b = 2131690011;
    public static final int string_7f0f021c = 2131690012;
    /**
     * These lines hold 0x0031 to 0x0034, then 0x0037 (2131689527) before 0x0036 (2131689526); no
     * field holds 0x0035.
     */
    public static final int string_7f0f0031 = 2131689521;
    public static final int string_7f0f0032 = 2131689522;
    public static final int string_7f0f0033 = 2131689523;
    public static final int string_7f0f0034 = 2131689524;
    public static final int string_7f0f0037 = 2131689527;
    public static final int string_7f0f0036 = 2131689526;
    /**
     * 0x0038 = 56 gives 2131689528, and the class ends at 0x0045 = 2131689541, one below
     * string_7f0f0046 at the top. As a result, 0x0030 to 0x0096 is covered except 0x0035, 0x0082,
     * 0x0088 and 0x0090.
     */
    public static final int string_7f0f0038 = 2131689528;
    public static final int string_7f0f0039 = 2131689529;
    public static final int string_7f0f003a = 2131689530;
    public static final int string_7f0f003b = 2131689531;
    public static final int string_7f0f003c = 2131689532;
    public static final int string_7f0f003d = 2131689533;
    public static final int string_7f0f003e = 2131689534;
    public static final int string_7f0f003f = 2131689535;
    public static final int string_7f0f0040 = 2131689536;
    public static final int string_7f0f0041 = 2131689537;
    public static final int string_7f0f0042 = 2131689538;
    public static final int string_7f0f0043 = 2131689539;
    public static final int string_7f0f0044 = 2131689540;
    public static final int string_7f0f0045 = 2131689541;

    /**
     * Private, so the fields are reached only statically as StringRes members and never through an
     * instance.
     */
    private StringRes() {
    }
}
