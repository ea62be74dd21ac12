/*
 * On any broadcast, queues a PinManager operation on the service handler that checks whether the
 * device ID held in CatfishService.mUniqeCFID1 is registered.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CatfishService$InvalidDeviceReceiver extends BroadcastReceiver {

	final CatfishService service;

	CatfishService$InvalidDeviceReceiver(CatfishService service) {
		this.service = service;
	}

		@Override
		public void onReceive(Context context, Intent i) {
			
			// The intent's action and extras are never read.
			service.postToServiceHandler(new PinManager(CatfishService.mServiceInstance,
					PinManager.PinServiceOperation.CHECK_ISDEVICEID_REGISTERED, CatfishService.mUniqeCFID1, null));
		}
}
