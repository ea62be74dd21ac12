package com.dornebex.activity;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;

// Maps enum ordinals to the case indices used by the switches in ProfileActivity.
class ProfileActivity$EnumSwitchMaps {
    /**
     * Each array is sized to the enum's constant count. Constants not assigned below keep 0, which
     * selects the switch's default branch.
     */
    static final int[] $SwitchMap$com$bradera$signal$Signal = new int[Signal.values().length];
    static final int[] $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType;

    static {
        // Each assignment sits in its own try. If a constant no longer exists at runtime, only
        // that mapping is skipped, and the class still loads.
        try {
            $SwitchMap$com$bradera$signal$Signal[Signal.STATUS_COMMENT_RESPONSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$signal$Signal[Signal.STATUS_COMMENT_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Built after the first table, inside the same static block, so both are ready before any
        // switch uses them.
        $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType = new int[CatfishRESTAPI.MessageType.values().length];
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTIMAGESTATUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
