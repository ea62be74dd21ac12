package com.dornebex.activity;

import com.bradera.service.CatfishRESTAPI;

/* synthetic */ class ProfileFriendActivity$MessageTypeSwitchMap {
    /**
     * Maps each MessageType ordinal to a dense case number for a switch over message types. Slots
     * left at 0 match no case.
     */
    static final /* synthetic */ int[] $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType = new int[CatfishRESTAPI.MessageType.values().length];

    static {
        // Each entry has its own try. A constant missing from the enum at run time then skips only
        // that case, and class initialisation still succeeds.
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTIMAGESTATUS.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
    }
}
