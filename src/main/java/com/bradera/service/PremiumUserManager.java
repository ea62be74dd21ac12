/*
 * Reads the self user's premium status from the service's preferences through two static helpers,
 * and defines a Runnable that holds a client, service, message and action code.
 * isSelfPremiumHasChecked maps the stored checked flag to one of two status codes, and
 * getSelfPremiumState calls it before reading the stored premium flag. Both helpers need a running
 * service instance with preferences and return USER_NOT_YET_CHECKED_STATUS when either is missing.
 */
package com.bradera.service;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class PremiumUserManager implements Runnable {
	/**
	 * Indicated the action request type. 
	 */
	private int mAction=-1;
	public static final int ACTION_TYPE_UNKNOWN=-1;
	private ICatfishClientInterface mClient=null;
	private CatfishMessageObject mMsg=null;
	private CatfishService mService=null;
	/*
	 * -1: Not yet check if self-user is premium
	 * 0 : Indicating self-premium status check state has a value
	 */
	public static final int USER_NOT_YET_CHECKED_STATUS=-1;
	/**
	 * The first two codes come from isSelfPremiumHasChecked, the last two from
	 * getSelfPremiumState.
	 */
	public static final int USER_HAS_CHECKED_STATUS=0;
	public static final int USER_IS_NOT_PREMIUM=1;
	public static final int USER_IS_PREMIUM=2;

	public static final String PREFS_PREMIUM_USER_CHECKED="prefs_premium_user_checked";
	public static final String PREFS_IS_SELF_PREMIUM_USER="prefs_is_self_premium_user";
	
	public static final String TAG=PremiumUserManager.class.getSimpleName();
	public PremiumUserManager(ICatfishClientInterface client, CatfishService serv, CatfishMessageObject msg, int action){
		mClient = client;
		mMsg = msg;
		mService=serv;
		mAction = action;
		Log.d(TAG, "~~~~~ PremiumUserManager:"+mAction);
	}
    
	
	/**
	 * When isSelfPremiumHasChecked returns anything but USER_HAS_CHECKED_STATUS, the premium flag
	 * (default false) maps to USER_IS_NOT_PREMIUM or USER_IS_PREMIUM; otherwise it returns
	 * USER_NOT_YET_CHECKED_STATUS.
	 */
	public static int getSelfPremiumState(){
        CatfishService service=CatfishService.getServiceInstance();
        if (service==null){
        	return USER_NOT_YET_CHECKED_STATUS;
        }
  	    service = CatfishService.getServiceInstance();
  	    CatfishPreferences catfishprefs=CatfishService.getCatfishPreferences();
  	    if (catfishprefs == null) {
  	    	// FATAL THIS SHOULD NOT HAVE A PROBLEM AT THIS POINT
  	    	return USER_NOT_YET_CHECKED_STATUS;
  	    }
  	    if (isSelfPremiumHasChecked() != USER_HAS_CHECKED_STATUS) {
  	    	boolean ispremium = catfishprefs.getBoolean(PREFS_IS_SELF_PREMIUM_USER, false);
  	    	Log.d(TAG, "~~~~~ getSelfPremiumState != USER_HAS_CHECKED_STATUS, premium: "+ispremium);
  	    	if (!ispremium)
  	    		return USER_IS_NOT_PREMIUM;
  	    	return USER_IS_PREMIUM;
  	    }
  	    return USER_NOT_YET_CHECKED_STATUS;
	}


	/**
	 * Returns USER_HAS_CHECKED_STATUS only when the stored checked flag is true; a missing flag
	 * counts as false.
	 */
	public static int isSelfPremiumHasChecked(){
        CatfishService service=CatfishService.getServiceInstance();
        if (service==null){
        	return USER_NOT_YET_CHECKED_STATUS;
        }
  	    service = CatfishService.getServiceInstance();
  	    CatfishPreferences catfishprefs=CatfishService.getCatfishPreferences();
  	    if (catfishprefs == null) {
  	    	// FATAL THIS SHOULD NOT HAVE A PROBLEM AT THIS POINT
  	    	return USER_NOT_YET_CHECKED_STATUS;
  	    }
  	    boolean checked = catfishprefs.getBoolean(PREFS_PREMIUM_USER_CHECKED, false);
  	    Log.d(TAG, "~~~~~ isSelfPremiumHasChecked:"+checked);
  	    if (!checked)
  	    	return USER_NOT_YET_CHECKED_STATUS;
  	    return USER_HAS_CHECKED_STATUS;
	}

	
	@Override
	public void run() {
		switch (mAction){
		}
	}
}
