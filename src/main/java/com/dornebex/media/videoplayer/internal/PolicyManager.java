/*
 * Builds a Window without an Activity by reaching platform-internal classes through reflection.
 * When Utils.hasM() reports true, makenewwindow constructs the phone window class directly through
 * its Context constructor. Otherwise it searches the internal policy manager class for a static
 * factory and invokes that. Every reflective failure reaches the caller as a checked exception.
 */
package com.dornebex.media.videoplayer.internal;

import android.content.Context;
import android.view.Window;

import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PolicyManager {
	private static final String TAG = "bradera.android.internals.PolicyManager";
	private static final String PHONEWINDOW_CLASS_NAME = "com.android.internal.policy.PhoneWindow";
	private static final String POLICYMANAGER_CLASS_NAME = "com.android.internal.policy.PolicyManager";
	
	private static Window makePhoneWindowInstead(Context ctx) 
			throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		
		@SuppressWarnings("unchecked")
		Class<? extends Window> PhoneWindowCls = (Class<? extends Window>) Class.forName(PHONEWINDOW_CLASS_NAME);
		Constructor<? extends Window> ctor = PhoneWindowCls.getConstructor(Context.class);
		
		return ctor.newInstance(ctx);
	}
	
    public static Window makenewwindow(Context ctx) 
    		throws ClassNotFoundException, IllegalAccessException, InstantiationException, 
    		NoSuchMethodException, InvocationTargetException {
    	
    	if(Utils.hasM()) return makePhoneWindowInstead(ctx);
    	
    	Class<?> policy_manager_class = Class.forName(POLICYMANAGER_CLASS_NAME);
    	
    	Log.i(TAG, policy_manager_class.toString());
    	
    	Method[] policy_methods = policy_manager_class.getMethods();
    	Method target_method = null;

    	for (int i = 0; i < policy_methods.length; i++) {
    		// Any public method whose name ends with makeNewWindow and takes one parameter
    		// matches, and when several match, the last one in getMethods order is kept.
    		if(policy_methods[i].getName().endsWith("makeNewWindow") && policy_methods[i].getParameterTypes().length == 1) {
    			target_method = policy_methods[i];
    		}
    	}
    	
    	// If nothing matched, target_method is still null and this line throws
    	// NullPointerException, not one of the declared checked exceptions.
    	Log.i(TAG, target_method.toString());
    	
    	// The null receiver relies on the matched method being static, and ctx is passed as its
    	// single argument.
    	return (Window) target_method.invoke(null, ctx);
    }
	
}
