/*
 * Fills a static table, once, when the class is first loaded. It links each listed
 * CatfishRESTAPI.MessageType ordinal to a case number from 1 to 8, and every type not listed keeps
 * the default 0.
 */
package com.dornebex.fragment;

import com.bradera.service.CatfishRESTAPI;

// Maps message types to switch case numbers used by CommentFragment
class CommentFragment$MessageTypeSwitchMap {
        /**
         * Sized to the enum's value count so every ordinal is a valid index; for example, an enum
         * of 20 values gives 20 slots, with 8 set and 12 left at 0.
         */
        static final int[] SWITCH_MAP_MESSAGE_TYPE = new int[CatfishRESTAPI.MessageType.values().length];

        static
        {
            // Each assignment has its own try, so a constant absent from the MessageType loaded at
            // runtime raises NoSuchFieldError for that slot alone and the remaining slots are
            // still filled.
            try {
                SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal()] = 2;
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
