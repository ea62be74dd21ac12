package com.bradera.consts;

/**
 * String values for invite cancel, declined friend invite and voice call messages.
 */
public class GPMessage {
    // String values
    public static final String STR_INVITOR_CANCEL_INVITE = "invitor_cancel_invite";
    public static final String STR_DECLINE_FRIEND_INVITATION = "decline_friends_invitation";
    public static final String STR_VOICECALL = "voice_call";

}
