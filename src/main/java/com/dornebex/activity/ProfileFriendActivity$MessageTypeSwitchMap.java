/*
 * Lookup table from each message type's ordinal to a small case number from 1 to 8. This lets a
 * switch over message types index by ordinal. Any type not listed here keeps the default value 0.
 * The array is filled once, when the class is initialised.
 */
package com.dornebex.activity;

import com.bradera.service.CatfishRESTAPI;

/* synthetic */ class ProfileFriendActivity$MessageTypeSwitchMap {
    /**
     * The array is sized from the enum's current constant count, so every ordinal is a valid
     * index.
     */
    static final /* synthetic */ int[] SWITCH_MAP_MESSAGE_TYPE = new int[CatfishRESTAPI.MessageType.values().length];

    static {
        // Each assignment sits in its own try block. If a named constant is missing from the enum
        // at runtime, the NoSuchFieldError skips only that entry and class initialisation still
        // succeeds.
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
