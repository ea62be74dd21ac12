package com.dornebex.util;

/**
 * Hex forms of UTF-8 bytes, as the emoji maps key them: two upper-case digits a byte.
 */
public class UnicodeFormatter {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 0xE2 gives "E2"; 0x0C gives "0C".
     */
    public static String byteToHex(byte b) {
        char[] pair = {HEX_DIGITS[(b >> 4) & 0x0F], HEX_DIGITS[b & 0x0F]};
        return new String(pair);
    }
}
