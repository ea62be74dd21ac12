package com.bradera.channel;

public enum MsgChannelType {
    // channel message types
    T_TEXT,
    T_FILE,
    T_VIDEO,
    T_AUDIO,
    T_IMAGE,
    T_TEXT_OLD,
    T_NEWS,
    T_QUOTE,
    T_MULTIMEDIA_NEWS,
    T_WELCOME_MESSAGE,
    /**
     * End marker, not a type. Its ordinal, 10, equals the number of types above it, so add new
     * types before it.
     */
    T_COUNT       // it is an end flag !

}
