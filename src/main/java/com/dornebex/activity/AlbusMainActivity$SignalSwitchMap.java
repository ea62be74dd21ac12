/*
 * Maps each Signal ordinal to a case number from 1 to 6, so a switch over signals can index this
 * array. Signals that are not listed keep 0.
 */
package com.dornebex.activity;

import com.bradera.signal.Signal;

// Ordinal lookup table for switching over Signal values
class AlbusMainActivity$SignalSwitchMap {
    /**
     * Sized from Signal.values(), so every constant present at run time has a slot.
     */
    static final int[] SWITCH_MAP_SIGNAL = new int[Signal.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError and leaves only that slot at 0.
        try {
            SWITCH_MAP_SIGNAL[Signal.GROUP_NEW_INVITATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP_SIGNAL[Signal.USER_FRIEND_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP_SIGNAL[Signal.INVITATION_DECLINE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP_SIGNAL[Signal.FRIEND_ADDED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP_SIGNAL[Signal.STATUS_COMMENT_RESPONSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP_SIGNAL[Signal.STATUS_COMMENT_MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
