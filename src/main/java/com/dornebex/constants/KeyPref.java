/*
 * Public string constant naming the preference key for email.
 */
package com.dornebex.constants;

public class KeyPref {
    public static final String EMAIL_PREF = "email";
}
