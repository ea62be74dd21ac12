/*
 * Integer codes for message subtypes. Zero means unknown.
 */
package com.bradera.consts;

public class BraderaMsgTypes {

    /**
     * BraderaApp Message Subtypes
     */
    public static final int SUBTYPE_UNKNOWN = 0;
    public static final int NICSUBTYPE_OFFICIAL = 1;
    /**
     * Apart from the official subtype, which is 1, the codes are spaced 1000 apart: 1000, 2000,
     * 3000.
     */
    public static final int NICSUBTYPE_PARTNER = 1000;
    public static final int NICSUBTYPE_COMMUNITY = 2000;
    public static final int NICSUBTYPE_PUBLICANN = 3000;

}
