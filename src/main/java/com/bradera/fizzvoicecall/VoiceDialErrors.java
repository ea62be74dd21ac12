/*
 * Negative codes that VoiceDialCall reports through OnDialCallListener.onDialCallError when a
 * dialing step fails.
 */
package com.bradera.fizzvoicecall;

public class VoiceDialErrors {
    public static final int NETWORK_NOTAVAILABLE    = -1;
    public static final int DIALING_ERROR           = -2;
    public static final int DIALING_TIMEOUT         = -3;
    public static final int INVALID_SESSIONURI      = -4;
    public static final int LINE_BUSY               = -5;
    public static final int ACCEPTDIAL_ERROR        = -6;
    public static final int INVALID_CALLSIGN        = -7;
    public static final int ACCEPTCALL_ERROR        = -8;
}
