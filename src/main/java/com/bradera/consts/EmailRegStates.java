/*
 * Integer result codes for an email registration. They run without gaps from 0 for success to 7
 * for already activated, so callers can switch on them.
 */
package com.bradera.consts;

public class EmailRegStates {

    // BRADERA_REGISTER_STATUS
    public static final int REGISTRATION_SUCCESS = 0;
    public static final int REGISTRATION_GENERAL_ERROR = 1;
    public static final int REGISTRATION_ALREADY_REGISTERED = 2;
    public static final int REGISTRATION_NOT_REGISTERED = 3;
    public static final int REGISTRATION_INVALID_REGISTER = 4;
    public static final int REGISTRATION_INVALID_ORGANIZATION_ID = 5;
    public static final int REGISTRATION_AUTHENTICATION_ERROR = 6;
    /**
     * This is the highest code defined here.
     */
    public static final int REGISTRATION_ALREADY_ACTIVATED = 7;

}
