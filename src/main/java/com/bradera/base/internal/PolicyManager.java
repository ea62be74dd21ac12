/*
 * Builds an Android Window through reflection on hidden platform classes. When Utils.hasM()
 * returns true, it constructs PhoneWindow directly through its one-argument Context constructor.
 * Otherwise it looks up a makeNewWindow-style method on the older PolicyManager class and calls
 * it. Any reflection failure reaches the caller as one of the declared checked exceptions.
 */
package com.bradera.base.internal;

import android.content.Context;
import android.view.Window;

import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PolicyManager {

    private static final String TAG = "bradera.android.internals.PolicyManager";

    private static final String POLICYMANAGER_CLASS_NAME = "com.android.internal.policy.PolicyManager";
    private static final String PHONEWINDOW_CLASS_NAME = "com.android.internal.policy.PhoneWindow";

    /**
     * Looks up the class by name and calls the public constructor that takes exactly one Context,
     * then casts the new object to Window.
     */
    private static Window makePhoneWindowInstead(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        Class<?> clsPolicyManager = Class.forName(PHONEWINDOW_CLASS_NAME);
        Constructor<?> ctor = clsPolicyManager.getConstructor(Context.class);
        return (Window) ctor.newInstance(context);
    }
    public static Window makenewwindow(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        if (Utils.hasM()) {
            return makePhoneWindowInstead(context);
        }else {

            Class<?> clsPolicyManager = Class.forName(POLICYMANAGER_CLASS_NAME);
            Log.i(TAG, clsPolicyManager.toString());
            Method methodMakeNewWindow = null;
            // getMethods lists only public methods, including inherited ones, so the match below
            // must be public.
            Method[] methods = clsPolicyManager.getMethods();
            for (int i = 0; i < methods.length; i++) {
                // If several methods match both the name suffix and the single parameter, the last
                // one in the array wins, because the loop keeps overwriting.
                if (methods[i].getName().endsWith("makeNewWindow") && methods[i].getParameterTypes().length == 1) {
                    methodMakeNewWindow = methods[i];
                }
            }

            Log.i(TAG, methodMakeNewWindow.toString());

            // The null receiver makes this a static call, with the context as its only argument.
            Window window = (Window) methodMakeNewWindow.invoke(null, context);
            return window;
        }
    }
}
