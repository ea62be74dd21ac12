/*
 * Process-wide mutable flags for barcode decoding formats, front light and image reversal, held as
 * static fields; the private constructor prevents instances.
 */
package com.dornebex.util;

public class Preferences {
    private Preferences() {
    }

    public static boolean KEY_DECODE_1D = true;
    public static boolean KEY_DECODE_QR = true;
    public static boolean KEY_DECODE_DATA_MATRIX = true;
    public static boolean KEY_FRONT_LIGHT = false;
    public static boolean KEY_REVERSE_IMAGE = false;
}
