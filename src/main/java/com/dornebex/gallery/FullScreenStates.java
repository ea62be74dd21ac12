/*
 * Holds static flags for the full-screen layout and caption visibility.
 */
package com.dornebex.gallery;

public class FullScreenStates {


    public  static boolean UPPER_LAYOUT = true;
    public static boolean CAPTION_VISIBLE;
}
