/*
 * Values of the "page" extra that choose which screen the authentication activity shows first.
 */
package com.dornebex.authentication;

public enum AuthenticationType {
    SIGN_UP,
    SIGN_IN,
    VERIFY_ACCOUNT,
    FORGOT_PASSWORD,
    FORGOT_PASSWORD_CODE,
    FORGOT_PASSWORD_VERIFY,
    MIGRATION,
    CHECKING_ACCOUNT,
    PHONE_VERIFICATION,
    PHONE_WAIT_VERIFICATION,
    SET_PROFILE,
    REGISTER_EMAIL,
    CHANGE_PASSWORD
}
