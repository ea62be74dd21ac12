package com.bradera.consts;

/**
 * Message payload type
 */
public enum GPMessage$GPMessageType {
        /**
         * UNDEFINED is first, so its ordinal is 0; reordering entries changes every ordinal.
         */
        UNDEFINED,
        INVITOR_CANCEL_INVITE,
        DECLINE_FRIEND_INVITATION,
        VOICE_CALL,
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
    }
