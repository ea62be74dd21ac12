/*
 * String tags and nested enums that describe message payloads. The three strings name the
 * cancel-invite, declined-friend and voice-call payloads. GPMessageType lists each payload kind,
 * and its SUB_ entries are placed right after the call type they refine.
 */
package com.bradera.consts;

public class GPMessage {
    // String values
    public static final String STR_INVITOR_CANCEL_INVITE = "invitor_cancel_invite";
    public static final String STR_DECLINE_FRIEND_INVITATION = "decline_friends_invitation";
    public static final String STR_VOICECALL = "voice_call";


/**
 * Nested enums are implicitly static, so this is used as GPMessage.GPForwardType.
 */
public enum GPForwardType {
        COMMON, CHANNEL
    }

/**
 * Message payload type
 */
public enum GPMessageType {
        /**
         * UNDEFINED is declared first, so its ordinal is 0.
         */
        UNDEFINED,
        INVITOR_CANCEL_INVITE,
        DECLINE_FRIEND_INVITATION,
        VOICE_CALL,
        /**
         * The four voice sub-kinds cover outgoing, incoming, missed outgoing and missed incoming
         * calls; the video entries below repeat the same order.
         */
        SUB_VOICE_CALL_OUT,
        SUB_VOICE_CALL_IN,
        SUB_VOICE_CALL_MISSED_OUT,
        SUB_VOICE_CALL_MISSED_IN,
        VIDEO_CALL,
        SUB_VIDEO_CALL_OUT,
        SUB_VIDEO_CALL_IN,
        SUB_VIDEO_CALL_MISSED_OUT,
        SUB_VIDEO_CALL_MISSED_IN,
        LINE_CALL_IS_BUSY,
        CALL_HANG_DONE,
        NEW_FRIEND,
        NEW_GROUP_INVITATION,
        NEW_GROUP_JOINED
    }}
