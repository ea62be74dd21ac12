package com.dornebex.activity;

/**
 * What a FizzLink handed on for sharing carries. FIZZNERIDER: a plain text (such as a promoted
 * contact) that rides along as the message of a fizzlink, with no file behind it.
 */
public enum FizzPurpose {
    FIZZNERIDER
}
