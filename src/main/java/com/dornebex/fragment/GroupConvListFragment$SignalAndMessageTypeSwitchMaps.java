/*
 * Gives each relevant Signal and CatfishRESTAPI.MessageType constant a small int so a switch can
 * branch on the value stored at its ordinal. Both arrays are filled once, in the static
 * initializer, when the class first loads.
 */
package com.dornebex.fragment;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;

/**
 * Lookup tables for switches over Signal and CatfishRESTAPI.MessageType. Each array is indexed by
 * enum ordinal and holds the case number; 0 means the default case.
 */
class GroupConvListFragment$SignalAndMessageTypeSwitchMaps {
    /**
     * The array is sized to the Signal constants that exist at run time, so any ordinal is in
     * range; only GROUP_MESSAGE and GROUP_DELETED get nonzero values.
     */
    static final int[] SWITCH_MAP_SIGNAL = new int[Signal.values().length];
    static final int[] SWITCH_MAP_MESSAGE_TYPE;

    static {
        // Each assignment has its own try block. If a constant is missing at run time,
        // NoSuchFieldError affects only that entry, which stays 0, and the remaining entries are
        // still filled.
        try {
            SWITCH_MAP_SIGNAL[Signal.GROUP_MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP_SIGNAL[Signal.GROUP_DELETED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // This array is created only after the Signal entries, sized to the current MessageType
        // constants. Nine of those constants receive the numbers 1 to 9 in the order written
        // below.
        SWITCH_MAP_MESSAGE_TYPE = new int[CatfishRESTAPI.MessageType.values().length];
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PERSONCONTACT.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.DATASEND_WCOMMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal()] = 5;
        } catch (NoSuchFieldError e7) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO.ordinal()] = 6;
        } catch (NoSuchFieldError e8) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal()] = 7;
        } catch (NoSuchFieldError e9) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL.ordinal()] = 8;
        } catch (NoSuchFieldError e10) {
        }
        try {
            SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.QUOTE.ordinal()] = 9;
        } catch (NoSuchFieldError e11) {
        }
    }
}
