package com.bradera.consts;

/**
 * Forward mode for a message: common or channel.
 */
public enum GPMessage$GPForwardType {
        COMMON, CHANNEL
    }
