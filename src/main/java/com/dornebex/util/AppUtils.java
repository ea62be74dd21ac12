package com.dornebex.util;

/**
 * Small helpers for ids shown in lists.
 */
public class AppUtils {

    /**
     * An id without the invisible characters (zero-width and other format characters, white
     * space) that can come with it; null when nothing is left.
     */
    public static String removeInvisibleChecker(String id) {
        if (id == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(id.length());
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (Character.getType(c) != Character.FORMAT && !Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
