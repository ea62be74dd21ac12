package com.bradera.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bradera.util.Log;

class CatfishService$PhoneCallStateListener extends PhoneStateListener {

	final CatfishService service;

	public CatfishService$PhoneCallStateListener(CatfishService service) {
		this.service = service;
	}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
	
			Log.d("CatfishService", "... >> onCallStateChanged: "+state+" "+incomingNumber);
			// implementation of call state transitions
			boolean send_ = true;
			// Only OFFHOOK and RINGING are forwarded to signalPhoneCallEvent. IDLE and any other
			// state just clear mIsOnPhoneCall.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d("CatfishService", "CALL_STATE_IDLE");
				CatfishService.getServiceInstance().mIsOnPhoneCall = false;
				send_ = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d("CatfishService", "CALL_STATE_OFFHOOK");
				CatfishService.getServiceInstance().tryPauseFizzPlayer();
				CatfishService.getServiceInstance().mIsOnPhoneCall = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d("CatfishService", "RING..RING..from: "+incomingNumber);
				// A ringing call is first rejected, then the player is paused, and the device is
				// still flagged as on a call.
				CatfishService.getServiceInstance().tryRejectPhoneCall();
				CatfishService.getServiceInstance().tryPauseFizzPlayer();
				CatfishService.getServiceInstance().mIsOnPhoneCall = true;
				break;
			default:
				CatfishService.getServiceInstance().mIsOnPhoneCall = false;
				send_ = false;
			}
			
			if (send_)
				CatfishService.getServiceInstance().signalPhoneCallEvent(state, incomingNumber);
		}
	}
