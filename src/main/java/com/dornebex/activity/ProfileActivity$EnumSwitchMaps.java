/*
 * Static lookup tables that translate enum ordinals into small fixed case numbers: one table for
 * signal kinds, one for message types. They are filled once when the class is first loaded. A
 * switch on the stored number selects the same case even if the enums are reordered, because only
 * the table entry, not the ordinal, is compared.
 */
package com.dornebex.activity;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;

// Maps enum ordinals to the case indices used by the switches in ProfileActivity.
class ProfileActivity$EnumSwitchMaps {
    /**
     * The table is sized from the enum's value count at load time, so every ordinal has a slot.
     * Any constant not assigned below keeps the default 0, which matches none of the case numbers
     * here.
     */
    static final int[] SWITCH_MAP_SIGNAL = new int[Signal.values().length];
    static final int[] SWITCH_MAP_MESSAGE_TYPE;

    static {
        try {
            // Each assignment is guarded on its own. A constant missing at run time
            // (NoSuchFieldError) only leaves its slot at 0, instead of failing class
            // initialisation, and the other entries are still filled.
            SWITCH_MAP_SIGNAL[Signal.STATUS_COMMENT_RESPONSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_SIGNAL[Signal.STATUS_COMMENT_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Example: if PROMOTECONTACT has ordinal k, then SWITCH_MAP_MESSAGE_TYPE[k] is 2, wherever
        // that constant sits in the enum.
        SWITCH_MAP_MESSAGE_TYPE = new int[CatfishRESTAPI.MessageType.values().length];
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTIMAGESTATUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
