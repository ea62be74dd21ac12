package com.dornebex.util;

/**
 * Keys of the extras that screens hand back to each other.
 */
public class IntentIdentifier {

    /** The message that sends an image, returned by the profile image viewer. */
    public static final String KEY_TO_SEND_IMAGE = "key_to_send_image";
}
