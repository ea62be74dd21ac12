/*
 * Wraps three MediaPlayer methods that the public SDK does not expose, looking each one up by name
 * on the player's runtime class and invoking it reflectively. The wrappers are independent and
 * turn lookup, access and invocation failures into a null or false result instead of throwing.
 */
package com.dornebex.media.videoplayer.internal;

import android.media.MediaPlayer;
import android.media.Metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Calls hidden MediaPlayer methods through reflection
public class MediaPlayerInternals {

	public static Metadata getMetadata(MediaPlayer obj, final boolean update_only, final boolean apply_filter) {
		Metadata rslt = null;
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, so a player that lacks
			// this method lands in the catch and the caller gets null.
			method = obj.getClass().getMethod("getMetadata", boolean.class, boolean.class);
			rslt = (Metadata) method.invoke(obj, update_only, apply_filter);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			rslt = null;
		}
		return rslt;
	}
	
	public static boolean resume(MediaPlayer obj) {
		boolean rslt = false;
		Method method;
		try {
			method = obj.getClass().getMethod("resume");
			// The cast unboxes the returned Boolean, so a false from the player and a failed call
			// look the same to the caller.
			rslt = (boolean) method.invoke(obj);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			rslt = false;
		}
		return rslt;
	}
	
	public static boolean suspend(MediaPlayer obj) {
		boolean rslt = false;
		Method method;
		try {
			method = obj.getClass().getMethod("suspend");
			rslt = (boolean) method.invoke(obj);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			rslt = false;
		}
		return rslt;
	}
}
