/*
 * Holds three result action strings for picking or capturing pool files and photos; the class has
 * no methods or state.
 */
package com.bradera.intents;

public class PoolIntents {
	//Add new pool
    public static final String ACTION_UI_SELECTPOOLFILE_RESULT = "com.bradera.ui.SELECTPOOLFILEKAMERA";
    public static final String ACTION_UI_TAKEPOOLFOTOKAMERA_RESULT = "com.bradera.ui.TAKEPOOLFOTOKAMERA";
    public static final String ACTION_UI_SELECTPOOLFOTOKAMERA_RESULT = "com.bradera.ui.SELECTPOOLFOTOKAMERA";
}
