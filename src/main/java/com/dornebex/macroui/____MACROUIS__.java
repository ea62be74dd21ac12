/*
 * Holds build-time feature switches as static final boolean constants.
 */
package com.dornebex.macroui;

import com.bradera.macro.____MACRO__;

public class ____MACROUIS__ extends ____MACRO__ {
    /**
     * These are compile-time constants, so javac copies their values into every class that reads
     * them. After a change, those classes must be recompiled, and a branch guarded by a false
     * constant can be left out of the compiled code.
     */
    public static final boolean USE_LOCALIZATION_CHANGER = false;
    public static final boolean USE_TEXT_FORMATTER = true;
    /**
     * Only the generic tracker flag is true; every variant for a specific device brand below is
     * false.
     */
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER         = true;
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER_MOTO    = false;
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER_VIVO    = false;
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER_BRANDCODE    = false;
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER_NUU     = false;
    public static final boolean USE_GOOGLE_ANALYTIC_TRACKER_INFINIX = false;

    public static final boolean USE_BRADERA_PAY = false;

    /**
     * Along with MANDATORY_FORCE_USING_PHONE_NUMBER, this is one of the few switches set to true.
     */
    public static final boolean MANDATORY_CHECK_SESSION = true;

    // How many? 6
    public static final boolean ENABLE_SUBSCRIPTION_FEATURE = false;
    public static final boolean ENABLE_LOCATION_ATTACHMENT_FEATURE = false;
    public static final boolean ENABLE_STICKERSTORE_FEATURE = false;
    public static final boolean ENABLE_STICKER_FEATURE = true;
    public static final boolean ENABLE_STICKER_COMMENT = false;
    public static final boolean USE_GALLERY_INTERNAL_FEATURE = false;

    public static final boolean USE_CHANNEL_SHARE_INTERNAL = false;
    public static final boolean USE_CHANNEL_UNSUBSCRIBE = true;

    public static final boolean USE_SPLASH_COVER_PROCESS = false;
    public static final boolean USE_STORE_MENU = false;

    public static final boolean BUILD_MACHINE_HELPER = true;

    public static final boolean MANDATORY_FORCE_USING_PHONE_NUMBER = true;

    public static final boolean USE_NEW_DISCOVERY_TUTORIAL = true;

    public static final boolean USE_GESTURE_BACK = false;

    public static final boolean USE_ADMIN_DELETE_MESSAGE = false;
}
