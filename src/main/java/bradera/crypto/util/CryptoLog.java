/*
 * Routes log calls to android.util.Log. Only error and errorWithCause write anything, at error
 * level; verbose, debug, info, warn and warnWithCause have empty bodies and drop their messages.
 */
package bradera.crypto.util;

import android.util.Log;

public class CryptoLog
{
	
	
	private static final boolean DEBUG_ENABLED = false;
	
	
	public static void verbose( String tag, String message )
	{		
	}
	
	public static void errorWithCause( String tag, String message, Throwable e )
	{
		Log.e( tag, message, e );
	}
	
	public static void error( String tag, String message )
	{
		Log.e( tag, message );
	}
	
	public static void warnWithCause( String tag, String message, Throwable e )
	{
	}
	
	public static void warn( String tag, String message )
	{
	}
	
	public static void debug( String tag, String message )
	{
	}
	
	public static void info( String tag, String message )
	{
	}
}
