/*
 * Holds the launch screen settings of a theme (background color, bitmap, launch type and logo) as
 * strings in the Element map. Getters return null for keys that are unset or set to null, and
 * setters overwrite earlier values.
 */
package com.dornebex.themes.elements;

import com.bradera.util.Log;

public class LaunchScreenElement extends Element {

    public static final String TAG          = LaunchScreenElement.class.getSimpleName();

    /**
     * Fixed label for this element; this class never reads it.
     */
    public static  final String NAME                        = "launch_screen";

    public static  final String BACKGROUND_COLOR            = "background_color";
    public static  final String BITMAP                      = "bitmap";
    public static  final String LAUNCH_TYPE                 = "launch_type";
    public static  final String LOGO                        = "logo";

    /**
     * Expected values for LAUNCH_TYPE. setLaunchType stores any string, so a reader must handle
     * values other than these two, and null.
     */
    public static  final String LAUNCH_TYPE_BRANDED         = "branded";
    public static  final String LAUNCH_TYPE_CUSTOM          = "custom";

    public String getBackgroundColor() {
        Log.d( TAG, "-- getBackgroundColor() --" );

        return contains( BACKGROUND_COLOR ) ? get( BACKGROUND_COLOR ) : null;
    }

    public String getBitmap() {
        Log.d( TAG, "-- getBitmap() --" );

        return contains( BITMAP ) ? get( BITMAP ) : null;
    }

    /**
     * Returns the raw stored text; for example, before setLaunchType runs it returns null, not
     * LAUNCH_TYPE_BRANDED.
     */
    public String getLaunchType() {
        Log.d( TAG, "-- getLaunchType() --" );

        return contains( LAUNCH_TYPE ) ? get( LAUNCH_TYPE ) : null;
    }

    public String getLogo() {
        Log.d( TAG, "-- getLogo() --" );

        return contains( LOGO ) ? get( LOGO ) : null;
    }

    public void setBackgroundColor( String mBackgroundColor ) {
        Log.d( TAG, "-- setBackgroundColor() --" );

        set( BACKGROUND_COLOR, mBackgroundColor );
    }

    public void setBitmap( String mBitmap ) {
        Log.d( TAG, "-- setBitmap() --" );

        set( BITMAP, mBitmap );
    }

    public void setLaunchType( String mLaunchType ) {
        Log.d( TAG, "-- setLaunchType() --" );

        set( LAUNCH_TYPE, mLaunchType );
    }

    /**
     * Counterpart of getLogo: it writes the LOGO key that getLogo reads.
     */
    public void setlogo( String mLogo ) {
        Log.d( TAG, "-- setLogo() --" );

        set( LOGO, mLogo );
    }
}
