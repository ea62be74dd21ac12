/*
 * Builds lookup tables once, when the class is first loaded, that turn the ordinal of a
 * CatfishService.MessageSignalType or BraderaCallState constant into a fixed case number. A switch
 * over these enums can then match on numbers that do not shift when constants are reordered or
 * added. Each table is as long as its enum's values(), so every ordinal is a valid index. Slots
 * for constants that are not listed keep Java's default 0, which matches none of the assigned
 * numbers. Every store sits in its own try, so a constant absent from the enum in use is skipped
 * while the rest are still filled.
 */
package com.bradera.service;

/* package */ class CatfishService$SwitchMaps
{
    /**
     * Case numbers here run from 1 to 63 in listing order, not enum order: if
     * GETMESSAGECONTROL_DONE were declared fifth, slot 4 would hold 1.
     */
    static final int[] SWITCH_MAP_MESSAGE_SIGNAL_TYPE = new int[CatfishService.MessageSignalType.values().length];
    /**
     * Filled at the end of the static block, after all signal entries, with the same scheme for
     * BraderaCallState.
     */
    static final int[] SWITCH_MAP_BRADERA_CALL_STATE;

    static {
        try {
            // Each store is isolated, so a NoSuchFieldError from a missing constant loses only
            // that one entry; the catch leaves the slot at 0 and the next store still runs.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.GETMESSAGECONTROL_DONE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.GETMESSAGE_DONE_NOSCHED.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            // Worked lookup: NETWORK_HAS_CHANGE yields 3 whatever its ordinal is, so a switch
            // keyed on 3 still selects it if constants are inserted before it in the enum.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NETWORK_HAS_CHANGE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            // ONTYPING_SIGNAL and ONTYPING_DONE_SIGNAL get 4 and 5, apart from the SENDING_
            // variants further down at 49 and 50; the two pairs are separate constants with
            // separate slots.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.ONTYPING_SIGNAL.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.ONTYPING_DONE_SIGNAL.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWMESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.FRIEND_HAS_STATUSCOMMENT.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWTHEME.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {}
        try {
            // Numbers are assigned one apart with no gaps, so the count of listed signal constants
            // equals the last number, 63.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASPING.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWFRIENDREQUEST.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWFRIEND.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NEWFRIENDADDED.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.GET_STATUS_COMMENT_NOW.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.GET_MESSAGES_NOW.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.DELETED_BY_FRIEND.ordinal()] = 15;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.DELIVERYSTATUS_UPDATED.ordinal()] = 16;
        } catch (NoSuchFieldError ex) {}
        try {
            // This 17 is a case number, distinct from the raw what codes 1, 2, 4, 5 and 8 that the
            // progress receivers post to mProgressbar_MainThread.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UPDATE_PROGRESS_UPLOAD_DOWNLOAD.ordinal()] = 17;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASFRIENDSTATUSUPDATE.ordinal()] = 18;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASFRIENDNAMEUPDATE.ordinal()] = 19;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.FRIEND_PROFILE_UPDATE.ordinal()] = 20;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASUSERACTIVITYUPDATE.ordinal()] = 21;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UPLOAD_START_SENDING.ordinal()] = 22;
        } catch (NoSuchFieldError ex) {}
        try {
            // IMAGE_FILE_RECEIVED, VOICE_CHAT_RECEIVED and DATAFILE_RECEIVED take 23 to 25;
            // swapping two of these stores would swap which case each constant reaches, even with
            // the enum itself unchanged.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.IMAGE_FILE_RECEIVED.ordinal()] = 23;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.VOICE_CHAT_RECEIVED.ordinal()] = 24;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.DATAFILE_RECEIVED.ordinal()] = 25;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASCOMMENT_ONSTATUS.ordinal()] = 26;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASBCASTRESPONSE.ordinal()] = 27;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NEW_TOPIC_RECEIVE.ordinal()] = 28;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NEW_TOPIC_MSGUPDATED.ordinal()] = 29;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NEW_POOL_MESSAGE_RECEIVE.ordinal()] = 30;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.RESPONSE_POOL_MESSAGE_RECEIVE.ordinal()] = 31;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASRESPONSE_ONCOMENT.ordinal()] = 32;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.POOL_TOPIC_DELETED.ordinal()] = 33;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.TOPIC_MEMBER_UPDATED.ordinal()] = 34;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASRESPONSENETRAL_ONCOMENT.ordinal()] = 35;
        } catch (NoSuchFieldError ex) {}
        try {
            // DEVICEIDREGISTERED and REGISTERDEVICEID are different constants, so each has its own
            // slot and number, 36 and 37.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.DEVICEIDREGISTERED.ordinal()] = 36;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.REGISTERDEVICEID.ordinal()] = 37;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.RESTOREFROMSERVER.ordinal()] = 38;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.SERVER_MESSAGE_RECEIVED.ordinal()] = 39;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.FIZZLINKUPLOAD_SIGNAL.ordinal()] = 40;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.FIZZLINKDOWNLOAD_SIGNAL.ordinal()] = 41;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.BLACKLIST_NIC_NAME_READY.ordinal()] = 42;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.NICMSGRECIPIENTNAMEREADY.ordinal()] = 43;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWOBJECTCOMMENT.ordinal()] = 44;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASNEWNICMESSAGE.ordinal()] = 45;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASOFFICIALMESSAGE.ordinal()] = 46;
        } catch (NoSuchFieldError ex) {}
        try {
            // If TOAST_SIGNAL were missing from the enum, its try would catch the error and the
            // next store would still give HAS_TOPIC_NEED_TO_NOTIF 48, since the numbers are fixed
            // literals, not a running counter.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.TOAST_SIGNAL.ordinal()] = 47;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HAS_TOPIC_NEED_TO_NOTIF.ordinal()] = 48;
        } catch (NoSuchFieldError ex) {}
        // These are the two signals CatfishService$TypingReceiver posts, with ordinal() as the message code. A
        // switch through this table sees them as 49 and 50.
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.SENDING_ONTYPING_SIGNAL.ordinal()] = 49;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.SENDING_ONTYPING_DONE_SIGNAL.ordinal()] = 50;
        } catch (NoSuchFieldError ex) {}
        try {
            // Numbering resumes at 51 after the two typing entries, so the sequence stays
            // unbroken.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UPDATES_INCOMING.ordinal()] = 51;
        } catch (NoSuchFieldError ex) {}
        try {
            // The call-related signals take 52 to 55, while the separate BraderaCallState table
            // below restarts its own numbering at 1.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.INCOMING_VOICE_CALL.ordinal()] = 52;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UPDATE_CALL_STATE.ordinal()] = 53;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HANG_DONE_CALL.ordinal()] = 54;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.PHONE_CALL_EVENT.ordinal()] = 55;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.RESTORE_DATA_PROGRESS.ordinal()] = 56;
        } catch (NoSuchFieldError ex) {}
        try {
            // UI_REGISTER_ERROR through UI_TO_UPGRADE occupy 57 to 60 in the order listed.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UI_REGISTER_ERROR.ordinal()] = 57;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UI_REGISTER_COMPLETE.ordinal()] = 58;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UI_TO_LOGIN.ordinal()] = 59;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.UI_TO_UPGRADE.ordinal()] = 60;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HASCONTACTTOSYNC.ordinal()] = 61;
        } catch (NoSuchFieldError ex) {}
        try {
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HAS_SUGGESTION_CONTACT.ordinal()] = 62;
        } catch (NoSuchFieldError ex) {}
        try {
            // HAS_DECLINE_INVITATION closes the list at 63; a new MessageSignalType constant added
            // without a store here keeps 0 and so matches none of 1 to 63.
            SWITCH_MAP_MESSAGE_SIGNAL_TYPE[CatfishService.MessageSignalType.HAS_DECLINE_INVITATION.ordinal()] = 63;
        } catch (NoSuchFieldError ex) {}
        // Sized by BraderaCallState.values(), not by the signal enum, so the two tables can differ
        // in length and their indices must not be mixed.
        SWITCH_MAP_BRADERA_CALL_STATE = new int[CatfishService.BraderaCallState.values().length];
        try {
            // NONE gets 1, not 0, so it is told apart from unlisted states, which keep the default
            // 0.
            SWITCH_MAP_BRADERA_CALL_STATE[CatfishService.BraderaCallState.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            // HANG_DONE gets 2 and any other BraderaCallState constant stays 0; for example, if
            // HANG_DONE were at ordinal 3, slot 3 would hold 2 whatever comes before it.
            SWITCH_MAP_BRADERA_CALL_STATE[CatfishService.BraderaCallState.HANG_DONE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
    }
}
