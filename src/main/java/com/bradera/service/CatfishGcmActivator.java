/*
 * Starts the background service when the device finishes booting or a GCM message arrives, but
 * only once the stored preferences report that setup is ready. Each trigger sends its own start
 * action.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradera.intents.CatfishIntents;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class CatfishGcmActivator extends BroadcastReceiver {
	private static final String TAG = "CatfishLibBootActivator";
			

	@Override
	public void onReceive(Context context, Intent intent) {
		// At boot the service starts for a registered account as it does for a GCM message.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			if(new CatfishPreferences(context).isCfprefAlreadyToGo())
				context.startService(CatfishIntents.newIntent(context, "com.bradera.START_AT_BOOT_SERVICE"));
			return;
		}
		// Any broadcast other than boot completion or a GCM receive is ignored.
		if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") == false)
			return;
			
		CatfishPreferences data_storage = new CatfishPreferences(context);
		// A GCM message that arrives before setup is finished is only logged and dropped. Nothing
		// queues it for later.
		if(data_storage.isCfprefAlreadyToGo())
		{
			Log.d(TAG,"**** GCM BOOT ****");
			Intent cf_activator_intent = CatfishIntents.newIntent(context, "com.bradera.START_AT_GCM_SERVICE");
			context.startService(cf_activator_intent);
			
		}
		else
		{
			Log.d(TAG,"**** GCM BOOT PENDING CF PREF NOT READY****");
		}
		 

		
	}

}
