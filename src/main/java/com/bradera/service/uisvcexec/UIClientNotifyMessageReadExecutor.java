/*
 * Tells the server that the messages between the message's user pin and its recipient have been
 * read. The executor has no binder or client interface. run issues notifyMessagesRead itself and
 * does not call the send hooks, which are empty here. A failed call refreshes the server host and
 * requeues this same instance; any other non-success result is logged.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

public class UIClientNotifyMessageReadExecutor extends CUISendMessageBase implements Runnable {
    public static final String TAG = "UIClientNotifyMessageReadExecutor";

	public UIClientNotifyMessageReadExecutor(CatfishService service, 
		      String svr, 
		      CatfishMessageObject message) {
		// Binder and client interface are passed as null; nothing in this class reports back to a
		// UI client.
		super(null, service, svr, null, message);
	}

	@Override
	protected void onSendSuccess() {

	}
	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage() {
		return null;
	}
	@Override
	protected void onFailToSend() {

	}
	@Override
	public void dropRunnable() {

	}
	@Override
	protected void onNotifyUIClient(CatfishRESTAPI.CatfishResult res) {

	}
	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult res = catfishRestAPI.notifyMessagesRead(mSvr, mMessage.userpin, mMessage.recipient);
        if(res.hasFailure()) {
            mSvr = CatfishService.getServerHost();
            res.cleaningup();
            // Add to Service Queue for ReNotify
            mService.scheduleRunnableToService(this);
        } else if(!res.hasSuccess()) {
            Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");
            res.cleaningup();
        }
		return;
	}

}
