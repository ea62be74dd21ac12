/*
 * Stores the core color settings of a theme as string values under the key constants below, in the
 * map its Element base holds. Each getter checks contains and then get for one key, so it yields
 * null when that key was never set or was set to null. Each setter overwrites the value under its
 * key without checking its format. The map is the only state, so calls can come in any order, and
 * a getter called before its setter simply returns null.
 */
package com.dornebex.themes.elements;

import com.bradera.util.Log;

/**
 * Each instance has its own map, so two CoreElement objects never share values even though they
 * use the same keys.
 */
public class CoreElement extends Element {

    /**
     * Log tag, the plain class name, passed with every getter and setter call below.
     */
    public static final String TAG          = CoreElement.class.getSimpleName();

    /**
     * Fixed label for this element; no code in this class reads it.
     */
    public static  final String NAME                            = "core";

    /**
     * Key strings for the map. The values stored under them are plain strings that this class
     * never parses or checks as colors.
     */
    public static  final String COLOR_ACCENT                    = "color_accent";
    public static  final String COLOR_ACCENT_ALTERNATIVE        = "color_accent_alternative";
    public static  final String COLOR_EDITTEXT_HINT_TEXT        = "color_edittext_hint_text";
    /**
     * The map key is this literal string, not the constant's name, so any data read into this
     * element must use the same spelling for this getter and setter to find it.
     */
    public static  final String COLOR_EDITTEXT_HIGHLIGHT_TEXT   = "color_edittext_hightlight_text";
    public static  final String COLOR_EDITTEXT_TEXT             = "color_edittext_text";
    public static  final String COLOR_PRIMARY                   = "color_primary";
    public static  final String COLOR_PRIMARY_ALTERNATIVE       = "color_primary_alternative";
    public static  final String COLOR_PRIMARY_DARK              = "color_primary_dark";
    public static  final String COLOR_PRIMARY_DARK_ALTERNATIVE  = "color_primary_dark_alternative";
    public static  final String COLOR_TEXT_PRIMARY              = "color_text_primary";
    public static  final String COLOR_TEXT_SECONDARY            = "color_text_secondary";
    public static  final String COLOR_WINDOW_BACKGROUND         = "color_window_background";
    /**
     * Key for the core type, whose expected values are the two constants that follow.
     */
    public static  final String CORE_TYPE                       = "core_type";

    /**
     * Expected values for CORE_TYPE. setCoreType does not enforce them, so any string, including
     * other casing such as "Dark", is stored as given.
     */
    public static  final String CORE_TYPE_DARK                  = "dark";
    public static  final String CORE_TYPE_LIGHT                 = "light";

    /**
     * Works like every getter here: with nothing set it returns null, and after
     * setColorAccent("#FF0000") it returns "#FF0000". After setColorAccent(null), contains is true
     * yet null comes back, so the result cannot tell an unset key from a null one.
     */
    public String getColorAccent() {
        Log.d( TAG, "-- getColorAccent() --" );

        return contains( COLOR_ACCENT ) ? get( COLOR_ACCENT ) : null;
    }

    public String getColorAccentAlternative() {
        Log.d( TAG, "-- getColorAccentAlternative() --" );

        return contains( COLOR_ACCENT_ALTERNATIVE ) ? get( COLOR_ACCENT_ALTERNATIVE ) : null;
    }

    public String getColorEdittextHighlightText() {
        Log.d( TAG, "-- getColorEdittextHighlightText() --" );

        return contains( COLOR_EDITTEXT_HIGHLIGHT_TEXT ) ? get( COLOR_EDITTEXT_HIGHLIGHT_TEXT ) : null;
    }

    public String getColorEdittextHintText() {
        Log.d( TAG, "-- getColorEdittextHintText() --" );

        return contains( COLOR_EDITTEXT_HINT_TEXT ) ? get( COLOR_EDITTEXT_HINT_TEXT ) : null;
    }

    public String getColorEdittextText() {
        Log.d( TAG, "-- getColorEdittextText() --" );

        return contains( COLOR_EDITTEXT_TEXT ) ? get( COLOR_EDITTEXT_TEXT ) : null;
    }

    public String getColorPrimary() {
        Log.d( TAG, "-- getColorPrimary() --" );

        return contains( COLOR_PRIMARY ) ? get( COLOR_PRIMARY ) : null;
    }

    public String getColorPrimaryAlternative() {
        Log.d( TAG, "-- getColorPrimaryAlternative() --" );

        return contains( COLOR_PRIMARY_ALTERNATIVE ) ? get( COLOR_PRIMARY_ALTERNATIVE ) : null;
    }

    public String getColorPrimaryDark() {
        Log.d( TAG, "-- getColorPrimaryDark() --" );

        return contains( COLOR_PRIMARY_DARK ) ? get( COLOR_PRIMARY_DARK ) : null;
    }

    public String getColorPrimaryDarkAlternative() {
        Log.d( TAG, "-- getColorPrimaryDarkAlternative() --" );

        return contains( COLOR_PRIMARY_DARK_ALTERNATIVE ) ? get( COLOR_PRIMARY_DARK_ALTERNATIVE ) : null;
    }

    public String getColorTextPrimary() {
        Log.d( TAG, "-- getColorTextPrimary() --" );

        return contains( COLOR_TEXT_PRIMARY ) ? get( COLOR_TEXT_PRIMARY ) : null;
    }

    public String getColorTextSecondary() {
        Log.d( TAG, "-- getColorTextSecondary() --" );

        return contains( COLOR_TEXT_SECONDARY ) ? get( COLOR_TEXT_SECONDARY ) : null;
    }

    public String getColorWindowBackground() {
        Log.d( TAG, "-- getColorWindowBackground() --" );

        return contains( COLOR_WINDOW_BACKGROUND ) ? get( COLOR_WINDOW_BACKGROUND ) : null;
    }

    /**
     * Returns the raw stored text, so a caller comparing it with CORE_TYPE_DARK or CORE_TYPE_LIGHT
     * must handle null and any other value.
     */
    public String getCoreType() {
        Log.d( TAG, "-- getCoreType() --" );

        return contains( CORE_TYPE ) ? get( CORE_TYPE ) : null;
    }

    /**
     * Works like every setter here: a second call replaces the first value, and null is stored as
     * a value rather than removing the key.
     */
    public void setColorAccent( String colorAccent ) {
        Log.d( TAG, "-- setColorAccent() --" );

        set( COLOR_ACCENT, colorAccent );
    }

    public void setColorAccentAlternative( String colorAccentAlternative ) {
        Log.d( TAG, "-- setColorAccentAlternative() --" );

        set( COLOR_ACCENT_ALTERNATIVE, colorAccentAlternative );
    }

    public void setColorEdittextHighlightText( String colorEdittextHighlightText ) {
        Log.d( TAG, "-- setColorEdittextHighlightText() --" );

        set( COLOR_EDITTEXT_HIGHLIGHT_TEXT, colorEdittextHighlightText );
    }

    public void setColorEdittextHintText( String colorEdittextHintText ) {
        Log.d( TAG, "-- setColorEdittextHintText() --" );

        set( COLOR_EDITTEXT_HINT_TEXT, colorEdittextHintText );
    }

    public void setColorEdittextText( String colorEdittextText ) {
        Log.d( TAG, "-- setColorEdittextText() --" );

        set( COLOR_EDITTEXT_TEXT, colorEdittextText );
    }

    public void setColorPrimary( String colorPrimary ) {
        Log.d( TAG, "-- setColorPrimary() --" );

        set( COLOR_PRIMARY, colorPrimary );
    }

    public void setColorPrimaryAlternative( String colorPrimaryAlternative ) {
        Log.d( TAG, "-- setColorPrimaryAlternative() --" );

        set( COLOR_PRIMARY_ALTERNATIVE, colorPrimaryAlternative );
    }

    public void setColorPrimaryDark( String colorPrimaryDark ) {
        Log.d( TAG, "-- setColorPrimaryDark() --" );

        set( COLOR_PRIMARY_DARK, colorPrimaryDark );
    }

    public void setColorPrimaryDarkAlternative( String colorPrimaryDarkAlternative ) {
        Log.d( TAG, "-- setColorPrimaryDarkAlternative() --" );

        set( COLOR_PRIMARY_DARK_ALTERNATIVE, colorPrimaryDarkAlternative );
    }

    public void setColorTextPrimary( String colorTextPrimary ) {
        Log.d( TAG, "-- setColorTextPrimary() --" );

        set( COLOR_TEXT_PRIMARY, colorTextPrimary );
    }

    public void setColorTextSecondary( String colorTextSecondary ) {
        Log.d( TAG, "-- setColorTextSecondary() --" );

        set( COLOR_TEXT_SECONDARY, colorTextSecondary );
    }

    public void setColorWindowBackground( String colorWindowBackground ) {
        Log.d( TAG, "-- setColorWindowBackground() --" );

        set( COLOR_WINDOW_BACKGROUND, colorWindowBackground );
    }

    /**
     * Stores the value without checking it against CORE_TYPE_DARK or CORE_TYPE_LIGHT.
     */
    public void setCoreType( String coreType ) {
        Log.d( TAG, "-- setCoreType() --" );

        set( CORE_TYPE, coreType );
    }
}
