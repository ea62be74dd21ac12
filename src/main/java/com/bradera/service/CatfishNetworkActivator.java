/*
 * Broadcast receiver that checks for a device ID and the current network state on each broadcast,
 * then starts a service with an intent whose action reports what it found. The possible actions
 * are no network, no connected network, Wi-Fi wakeup or mobile wakeup. It starts nothing when the
 * ID is missing or the network type is not Wi-Fi, WiMAX or mobile.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradera.intents.CatfishIntents;
import com.bradera.util.Log;

public class CatfishNetworkActivator extends BroadcastReceiver {

	private static final String TAG = "CatfishLibNetworkActivator";

        public CatfishNetworkActivator() {
        }

	@Override
	public void onReceive(Context context, Intent intent){
            boolean hasIMEI;
            boolean isFound;
            Intent service = null;
            String uniqueID = CatfishService.getUniqueIDFromDevice(context);
            // An ID that is null or begins with "000" counts as having no device ID. The receiver
            // then only logs and returns.
            hasIMEI = (uniqueID != null) && !uniqueID.startsWith("000");
            if (hasIMEI) {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network. In that case
                // NO_NETWORK is started and the method ends.
                if (activeNetwork == null) {
                    Log.d(TAG, "No Network. NOTIFY CATFISH_NO_NETWORK");
                    service = CatfishIntents.newIntent(context, "com.bradera.net.NO_NETWORK");
                    context.startService(service);
                    return;
                }
                isFound = false;
                // If the default network is not connected, connecting or available, mobile and
                // then Wi-Fi are checked directly. A match replaces activeNetwork, so the switch
                // below picks the wakeup action for that fallback type.
                if (activeNetwork.isConnectedOrConnecting() || activeNetwork.isAvailable()) { 
                    Log.d(TAG, ">>> CatfishNetworkActivator NETWORK AVAILABLE");
                    isFound = true;
                } else {
                    // getNetworkInfo returns null on devices without that network type, hence the
                    // null checks.
                    activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) { 
                        Log.d(TAG, ">>> CatfishNetworkActivator NETWORK : FORCE USING MOBILE");
                        isFound = true;
                    } else {
                        activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) { 
                            Log.d(TAG, ">>> CatfishNetworkActivator NETWORK : FORCE USING WIFI");
                            isFound = true;
                        }
                    }
                }

                if (!isFound) {
                    Log.d(TAG, "No Connection. NOTIFY CATFISH_NO_CONNECTED_NETWORK");
                    service = CatfishIntents.newIntent(context, "com.bradera.net.NO_CONNECTED_NETWORK");
                    context.startService(service);
                    return;
                }
                // Reset so that only Wi-Fi, WiMAX or mobile types lead to a started service. Any
                // other type leaves isFound false and nothing is started.
                isFound = false;
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIMAX:
                    case ConnectivityManager.TYPE_WIFI:
                        // WiMAX and Wi-Fi both use the Wi-Fi wakeup
                        service = CatfishIntents.newIntent(context, "com.bradera.net.NETWORK_WIFI_WAKEUP");
                        isFound=true;
                        Log.d(TAG, "WIFI. Start Service");
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Mobile network
                        service = CatfishIntents.newIntent(context, "com.bradera.net.NETWORK_MOBILE_WAKEUP");
                        isFound=true;
                        Log.d(TAG, "MOBILE. Start Service");
                        break;
                    default:
                        Log.d(TAG, "UNKNOWN. Service not started");
                        break;
                }
            } else {
                Log.e(TAG, "No device ID. ABORT");
                return;
            }
            // Reached only after a network was found. NO_NETWORK and NO_CONNECTED_NETWORK are
            // started earlier, and those paths return before this point.
            if (isFound && service != null) {
                Log.d(TAG, "Starting Service");
                context.startService(service);
            } else {
                Log.d(TAG, "Service not started");
            }
	}
}
