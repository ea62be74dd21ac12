/*
 * Public string constants naming the page, dialog and email keys.
 */
package com.dornebex.constants;

public class KeyDefault {
    public static final String PAGE = "page";
    public static final String DIALOG = "dialog";
    public static final String EMAIL = "email";
}
